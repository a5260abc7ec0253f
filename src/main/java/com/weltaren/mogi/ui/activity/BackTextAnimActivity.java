/*
 * Shows a summary card for a finished spell, built from the SpellLogDTo passed in the intent and
 * the user stored in preferences, then shares a snapshot of the back_content layout. Each share
 * button first renders that layout to a bitmap. The WeChat paths send the bitmap in memory as an
 * image message with a 120x150 thumbnail. The QQ path first writes it to a JPEG file on external
 * storage and passes that file's path to the QQ SDK. Every share button finishes the activity
 * right after starting its share.
 */
package com.weltaren.mogi.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.dto.SpellLogDTo;
import com.weltaren.mogi.dto.UserDto;
import com.weltaren.mogi.utils.CommonUtil;
import com.weltaren.mogi.utils.LogUtil;
import com.weltaren.mogi.utils.StringUtils;
import com.weltaren.mogi.wxapi.Util;
import com.calrito.lib.framework.activity.PuzzActivity;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@ContentView(id = R.layout.back_txt_shared_activity)
public class BackTextAnimActivity extends PuzzActivity {
    @FindView(id = R.id.task_back_time)
    private TextView task_back_time;
    @FindView(id = R.id.task_back_nickname)
    private TextView task_back_nickname;
    @FindView(id = R.id.task_back_spellname)
    private TextView task_back_spellname;
    @FindView(id = R.id.task_back_spellnum)
    private TextView task_back_spellnum;
    @FindView(id = R.id.task_back_txt)
    private TextView task_back_txt;
    @FindView(id = R.id.back_content)
    private LinearLayout back_content;
    //微信API ID
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /**
     * Self reference, used as the Context for SDK calls and to finish the activity from the click
     * handlers.
     */
    private BackTextAnimActivity context;
    private SpellLogDTo spellLog;
    @FindView(click = "shareWechat",id = R.id.taskdetail_wechat)
    private ImageView taskdetail_wechat;
    @FindView(click = "shareWechatfriends",id = R.id.taskdetail_wechatfriends)
    private ImageView taskdetail_wechatfriends;
    @FindView(click = "shareQQ",id = R.id.taskdetail_qq)
    private ImageView taskdetail_qq;
    @FindView(click = "goback",id = R.id.task_back_close)
    private ImageView task_back_close;
    @Override
    public void onPuzzCreate(Bundle savedInstanceState) {
        this.context=this;
        Bundle bundle=this.getIntent().getExtras();
        if (bundle.containsKey(Constant.INTENT_COUNTNUM)){
            // spellLog is only set when this extra is present, and every line below reads it.
            spellLog=(SpellLogDTo) bundle.getSerializable(Constant.INTENT_COUNTNUM);
        }
        //总助人次数
        task_back_spellnum.setText(FMDataManager.instance(context).changeNumToString(String.valueOf(spellLog.getRead_total()))+FamenApplication.getPref(Constant.FMLANG_TaskDetail_Count_Unit,""));
        // The logged-in user is read back from preferences under the key "com.mogi.user", and only
        // its nickname is shown.
        UserDto user= FamenApplication.getPrefObject("com.mogi.user",UserDto.class);
        task_back_nickname.setText(user.getNickname()+ " 完成");
        task_back_spellname.setText(spellLog.getSpell_name());
        // Appending "000" to the time's string form multiplies it by 1000 as text before it goes
        // to friendly_time, so 12345 becomes "12345000".
        task_back_time.setText(StringUtils.friendly_time(spellLog.getCreate_time().toString()+"000"));
        task_back_txt.setText(spellLog.getAround_txt());
        LogUtil.logI(spellLog.getAround_txt());
    }
    public void shareWechat(View view){
        // Flag 0 selects the timeline scene in ShareTextWX.
        ShareTextWX(0);
        context.finish();
    }
    public void shareWechatfriends(View view){
        // Any non-zero flag, here 1, falls into the else branch and selects the chat session
        // scene.
        ShareTextWX(1);
        context.finish();
    }
    public void shareQQ(View view){
        // setPicToView must run before share because it is what sets fileName; if external storage
        // is not mounted it returns early and fileName keeps its previous value, which is null on
        // the first share.
        Bitmap bitmap= CommonUtil.getViewBitmap(back_content);
        setPicToView(bitmap);
        share(fileName);
        context.finish();
    }
    public void goback(View view){
        super.finish();
    }
    public void ShareTextWX(int flag){
        Bitmap bitmap=CommonUtil.getViewBitmap(back_content);
        bitmap=compressBmp(bitmap);
        IWXAPI api= WXAPIFactory.createWXAPI(context, WX_APP_ID,false);
        // The API object is registered with the same id it was created with before any request is
        // sent.
        api.registerApp(WX_APP_ID);
        WXImageObject imageObject=new WXImageObject(bitmap);
        WXMediaMessage msg=new WXMediaMessage();
        msg.mediaObject=imageObject;
        //设置缩略图
        Bitmap newBitMap = Bitmap.createScaledBitmap(bitmap, 120, 150, true);
        // The scaled thumbnail copy is taken before recycle, since a recycled bitmap can no longer
        // be scaled or drawn.
        bitmap.recycle();
        msg.thumbData = Util.bmpToByteArray(newBitMap, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        //向朋友圈分享
        if (flag==0){
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        //向好友分享
        else{

            req.scene = SendMessageToWX.Req.WXSceneSession;
        }

        api.sendReq(req);
    }
    /**
     * Builds the transaction id from the type plus the current milliseconds, so "img" and 12345
     * give "img12345"; a null type yields just the milliseconds.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    private Tencent mTencent;
    /**
     * QQ分享
     */
    public  void share(String fileName){
        // A new Tencent instance is created on every share and kept in mTencent.
        mTencent=Tencent.createInstance(QQ_APP_ID, context);
        Bundle params = new Bundle();
        params.putString("imageLocalUrl",fileName);
        params.putString("appName","八万四千");
        params.putInt("req_type", 5);
        // All three listener callbacks are empty, so completion, error and cancel are not acted
        // on.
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
    private String fileName;
    /**
     * Static, so it is computed once from the external storage root when the class loads.
     */
    private static String path = Environment.getExternalStorageDirectory() + "/myHead/";
    private void setPicToView(Bitmap mBitmap) {
        String sdStatus = Environment.getExternalStorageState();
        // Without mounted external storage nothing is written and fileName is left unchanged.
        if(!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        FileOutputStream out = null;
        File file = new File(path);
        file.mkdirs();
        // The name is fixed, so each share overwrites the previous snapshot.
        fileName = path+ "sharecontent.jpg";
        try {
            out = new FileOutputStream(fileName);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);// 把数据写入文件

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    //关闭流
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public Bitmap compressBmp(Bitmap bitmap){
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        // The quality starts at 80 and drops by 10 per pass while the encoded size exceeds 32 KB
        // by integer division, so 40 KB at 80 leads to a retry at 70, while 33791 bytes divides to
        // 32 and stops the loop.
        int options=80;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//质量压缩方法，把压缩后的数据存放到baos中
        while (baos.toByteArray().length/1024>32) {    //循环判断压缩后图片是否超过32kb,不超过就跳出
            baos.reset();//清空baos
            options -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//每次都减少10
        }
        return bitmap;
    }
}
