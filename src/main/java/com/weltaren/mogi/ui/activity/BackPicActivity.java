/*
 * Lets the user set a profile cover image, either by restoring the default picture or by picking a
 * gallery photo and cropping it. The pick result (request 1) is passed to the system crop screen,
 * whose result (request 2) returns a 150x150 bitmap. Both routes write the bitmap to path +
 * "cover.jpg" through setPicToView, which sets fileName, and then upload that file with
 * FMDataManager.userEditCover. On success a sticky MyFragmentDataEvent of type 2 carries the new
 * bitmap to the profile fragment and the activity finishes.
 */
package com.weltaren.mogi.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.weltaren.framework.view.MyCustomerToast;
import com.weltaren.framework.view.dialog.LoadingDialog;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.event.MyFragmentDataEvent;
import com.weltaren.mogi.utils.CommonUtil;
import com.calrito.lib.framework.activity.PuzzActivity;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置背景图片的Activity
 */
@ContentView(id = R.layout.activity_back_pic)
public class BackPicActivity extends PuzzActivity{
	@FindView(click = "recovery", id = R.id.btn_take_photo)
    private Button btn_take_photo;
    /**
     * 从相册获取
     */
    @FindView(click = "settingBack", id = R.id.btn_pick_photo)
    private Button btn_pick_photo;
	
	@FindView(click = "cancle", id = R.id.btn_cancel)
    private Button btn_cancel;
    
	private BackPicActivity context;
	/**
	 * Folder on external storage that holds the written cover file.
	 */
	private static String path = Environment.getExternalStorageDirectory() + "/myHead/";// sd路径
    private String backpic;
    /**
     * Set only by setPicToView when storage is mounted; passed to userEditCover as the file to
     * upload.
     */
    private String fileName;
    @Override
    public void onPuzzCreate(Bundle savedInstanceState) {
    	context = this;
    	btn_take_photo.setText(FamenApplication.getPref(Constant.FMLANG_User_RestoreDefaultCover,""));//恢复默认封面
		btn_pick_photo.setText(FamenApplication.getPref(Constant.FMLANG_User_ChooseCover,""));//选择照片作为封面
		btn_cancel.setText(FamenApplication.getPref(Constant.FMLANG_Global_Cancel,""));//取消
		
        Intent intent = getIntent();
        /**
         * 返回进来的地址
         */
        backpic = intent.getStringExtra("backpic");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
         // Any touch that no child view consumes closes the screen.
         finish();
        return true;
    }
    /**
     * 恢复默认样式
     * @param view
     */
    public void recovery(View view){
    	// The user cannot dismiss it; onSuccess and onFailure dismiss it.
    	final LoadingDialog dialog = new LoadingDialog(context, R.layout.login_dialog, R.style.loading_dialog);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
         FMDataManager manager = FMDataManager.instance(context);
         // The bundled default picture is turned into a bitmap so it takes the same
         // write-then-upload path as a cropped photo.
         final Bitmap bitmap = manager.drawableToBitmap(CommonUtil.getDrawable(R.mipmap.my_defaultpic));
         // Must run before userEditCover because it sets fileName.
         setPicToView(bitmap);
         
         manager.userEditCover(fileName, new PuzzDataCallback<Object>() {
			@Override
			public void onSuccess(Object object) {
				MyCustomerToast.toastShow(context,"背景图片修改成功","YES");
				// 通知我的fragment顶部背景更换
				EventBus.getDefault().postSticky(new MyFragmentDataEvent("" , "", "" , "",null,bitmap,null,null,2));
				dialog.dismiss();
				context.finish();
			}
			@Override
			public void onFailure(String msg, Object o) {
				dialog.dismiss();
			}
		});
    }
    /**
     * 从相册选择图片
     * @param view
     */
    public void settingBack(View view){
    	 Intent intent = new Intent(Intent.ACTION_PICK, null);
         intent.setDataAndType(
                 MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
         // Request code 1 sends the picked image's URI on to cropPhoto.
         startActivityForResult(intent, 1);
    }
    /**
     * 关闭退出
     * @param view
     */
    public void cancle(View view){
    	super.finish();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                	cropPhoto(data.getData());
                }
                break;

            case 2:
                // Upload proceeds only when the crop result carries a bitmap under "data", which
                // the return-data extra asks for.
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        final Bitmap head = extras.getParcelable("data");
                        if (head != null) {
                            setPicToView(head);
                            // Unlike recovery, no loading dialog is shown, and a failure leaves
                            // the screen open with no message.
                            FMDataManager.instance(context).userEditCover(fileName,new PuzzDataCallback<Object>() {
								@Override
								public void onSuccess(Object object) {
									MyCustomerToast.toastShow(context,"背景图片修改成功","YES");
									EventBus.getDefault().postSticky(new MyFragmentDataEvent("" , "", "" , "",null,head,null,null,2));
									context.finish();
								}
								@Override
								public void onFailure(String msg, Object o) {
									
								}
							});
                        }
                    }
                }
                break;
        }
    }
    
    /**
     * 打开系統照相機裁剪
     *
     * @param uri
     */
    public void cropPhoto(Uri uri) {
        // Asks for a square 1:1 crop scaled to 150x150, returned inline as a bitmap rather than
        // saved to a file.
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 2);
    }
    
    /**
     * 将裁剪之后的存入sd卡
     * @param mBitmap
     */
    private void setPicToView(Bitmap mBitmap) {
        String sdStatus = Environment.getExternalStorageState();
        // Nothing is written unless external storage is mounted, and fileName then keeps its
        // previous value.
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            FileOutputStream out = null;
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();// 创建文件夹
            }
            // Fixed name, so each new cover overwrites the last one.
            fileName = path + "cover.jpg";// 图片名字
            try {
                out = new FileOutputStream(fileName);
                if (out != null) {
                    // JPEG at quality 100; the stream is flushed and closed in finally whether or
                    // not opening it failed.
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);// 把数据写入文件
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
