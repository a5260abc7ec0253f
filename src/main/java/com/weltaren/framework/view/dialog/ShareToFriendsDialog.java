/*
 * Shows a full-screen dialog that shares one bundled image to WeChat Moments, to a WeChat chat, or
 * to QQ. Each button click goes through onClick to a share method. That method loads and
 * compresses the sharetofriends mipmap, hands it to the matching SDK and then dismisses the
 * dialog. The WeChat route sends the bitmap from memory. The QQ route first writes it to a JPEG on
 * external storage through setPicToView, which stores the path in the fileName field that share
 * then reads, so those two calls must run in that order.
 */
package com.weltaren.framework.view.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.weltaren.mogi.R;
import com.weltaren.mogi.utils.CommonUtil;
import com.weltaren.mogi.wxapi.Util;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareToFriendsDialog extends AlertDialog implements View.OnClickListener {

    /**
     * App IDs passed to WXAPIFactory.createWXAPI and registerApp in ShareTextWX, and to
     * Tencent.createInstance in share.
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    /**
     * Hosting Activity, given to the WeChat and QQ SDK calls as their context.
     */
    private final Activity context;
    /**
     * Replaced on every call to share, the only method that uses it.
     */
    private Tencent mTencent;
    /**
     * Static, so the directory is resolved once when the class loads, not once per dialog; it ends
     * in a slash so a file name can be appended directly.
     */
    private static String path = Environment.getExternalStorageDirectory() + "/myHead/";// sd路径
    /**
     * Full path of the JPEG written by setPicToView; it stays null if storage was not mounted when
     * that method ran, and share then receives null.
     */
    private String fileName;

    public ShareToFriendsDialog(Activity context) {
        // The style supplies the dialog theme; the window size is set later, in onCreate.
        super(context, R.style.count_spell_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_to_friends);
        ImageView task_back_close = (ImageView) findViewById(R.id.task_back_close);
        ImageView share_img = (ImageView) findViewById(R.id.share_img);
        ImageView taskdetail_wechat = (ImageView) findViewById(R.id.taskdetail_wechat);
        ImageView taskdetail_wechatfriends = (ImageView) findViewById(R.id.taskdetail_wechatfriends);
        ImageView taskdetail_qq = (ImageView) findViewById(R.id.taskdetail_qq);

        task_back_close.setOnClickListener(this);
        taskdetail_wechat.setOnClickListener(this);
        taskdetail_wechatfriends.setOnClickListener(this);
        taskdetail_qq.setOnClickListener(this);
        // Touches outside the dialog do not close it, so the close icon is the visible way out.
        setCanceledOnTouchOutside(false);

        // These attributes are applied after setContentView; MATCH_PARENT in both directions makes
        // the dialog window cover the whole screen.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        //设置宽高
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialogWindow.setAttributes(lp);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's ID; any ID not listed falls into default and is
        // ignored.
        switch (v.getId()) {
            case R.id.task_back_close:
                this.dismiss();
                break;
            case R.id.taskdetail_wechat:
                shareWechat();
                break;
            case R.id.taskdetail_wechatfriends:
                shareWechatfriends();
                break;
            case R.id.taskdetail_qq:
                shareQQ();
                break;
            default:
                break;
        }
    }

    /**
     * 微信朋友圈分享
     */
    public void shareWechat() {
        // 0 selects the Moments scene in ShareTextWX; the dialog closes as soon as the request is
        // sent, without waiting for a result.
        ShareTextWX(0);
        this.dismiss();
    }

    /**
     * 微信好友分享
     */
    public void shareWechatfriends() {
        // Any value other than 0 selects the chat scene.
        ShareTextWX(1);
        this.dismiss();
    }

    /**
     * 手机QQ分享
     */
    public void shareQQ() {
        // The cast assumes the mipmap loads as a BitmapDrawable; any other drawable type throws
        // ClassCastException here.
        Drawable d = CommonUtil.getDrawable(R.mipmap.sharetofriends);
        Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
        bitmap = CommonUtil.compressImage(bitmap);
        // Must run before share, because it is what sets fileName.
        setPicToView(bitmap);
        share(fileName);
        this.dismiss();
    }

    /**
     * Builds and sends one image message to WeChat; type 0 posts to Moments and any other value
     * posts to a chat, and the API object is created and registered again on each call.
     */
    public void ShareTextWX(int type) {
        Drawable d = CommonUtil.getDrawable(R.mipmap.sharetofriends);
        Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
        bitmap = CommonUtil.compressImage(bitmap);

        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID, false);
        api.registerApp(WX_APP_ID);
        WXImageObject imageObject = new WXImageObject(bitmap);

        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = imageObject;

        //创建缩略图对象
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap,50 * 12 / 5, 50 * 15 / 5, true);
        // Recycling must come after the scaled copy is made, because a recycled bitmap can no
        // longer be read.
        bitmap.recycle();
        //设置缩略图对象
        mediaMessage.thumbData = Util.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A fresh tag for each request identifies it in the reply WeChat sends back.
        req.transaction = buildTransaction("img");
        req.message = mediaMessage;

        if (type ==0){
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // With type "img" at 12345 ms this returns "img12345"; a null type gives just "12345".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public void share(String fileName) {
        // 通过 控制器 分享
        mTencent = Tencent.createInstance(QQ_APP_ID, context);
        final Bundle params = new Bundle();
        // The path is passed as it is; if setPicToView skipped writing, this value is null.
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, fileName);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "八万四千");
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        // All three callbacks are empty, so success, error and cancel are all ignored.
        mTencent.shareToQQ(context, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {

            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void setPicToView(final Bitmap bitmap) {
        String sdStatus = Environment.getExternalStorageState();
        // The folder is made and the path set only when external storage is mounted; otherwise
        // nothing is written and fileName keeps its earlier value.
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
            FileOutputStream out = null;
            File file = new File(path);
            // The result is ignored; if the folder already exists, this call simply returns false.
            file.mkdirs();// 创建文件夹
            // The name is fixed, so every share overwrites the same file.
            fileName = path + "share_to_friends" + ".jpg";// 图片名字

            try {
                out = new FileOutputStream(fileName);
                // JPEG at quality 100, the highest setting; the boolean that compress returns is
                // not checked.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);// 把数据写入文件
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // out stays null if opening the stream failed, and then there is nothing to flush
                // or close.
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
