/*
 * Builds a share sheet for one spell, offering a WeChat timeline post, a WeChat chat message, a QQ
 * share and a cancel row. The constructor reads the share URL, icon, title and description
 * template from preferences once and fills the template with the spell's name and read count.
 * creat() must run before any click, because onClick dismisses the dialog it stores. WeChat
 * requests are sent on the calling thread, while the QQ share runs on a new worker thread that
 * reads its parameters from shareParams.
 */
package com.weltaren.framework.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.dto.UserSpellDto;
import com.weltaren.mogi.wxapi.Util;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class ShareSpellDialog implements View.OnClickListener {
    private CustomDialog dialog;
    private Context context;
    private UserSpellDto userSpellDto;
    private final String wap_url;
    private final String wap_icon;
    private final String wap_title;
    private String wap_desciption;
    /**
     * WX_APP_ID is used both to create the WeChat API object and to register the app with it;
     * QQ_APP_ID creates the Tencent instance in shareQQ.
     */
    public static final String WX_APP_ID="YOUR_WX_APP_ID";
    public static final String QQ_APP_ID="YOUR_QQ_APP_ID";
    private IWXAPI api;
    /**
     * Hand-off from shareQQ to shareThread; it is written before Thread.start, so the worker
     * thread sees the new bundle.
     */
    Bundle shareParams=null;
    private IUiListener loginListener;
    private Tencent mTencent;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so the
     * dialog must be constructed on a thread that has one, such as the main thread.
     */
    Handler shareHandler=new Handler(){
        @Override
        public void handleMessage(final Message msg) {
        }
    };

    /**
     * Runs on the worker thread started by shareQQ, then posts an empty message to shareHandler
     * once the share call returns.
     */
    Runnable shareThread=new Runnable() {
        @Override
        public void run() {
            doShareToQQ(shareParams);
            Message msg=shareHandler.obtainMessage();
            shareHandler.sendMessage(msg);
        }
    };

    /**
     * Reads the four share preferences with empty-string defaults, so a missing key yields empty
     * text rather than null.
     */
    public ShareSpellDialog(Context context, UserSpellDto userSpellDto){
        this.context=context;
        this.userSpellDto = userSpellDto;
        this.wap_url=FamenApplication.getPref(Constant.SHARE_WAP_URL,"");
        this.wap_icon=FamenApplication.getPref(Constant.SHARE_WAP_ICON,"");
        this.wap_title=FamenApplication.getPref(Constant.SHARE_WAP_TITLE,"");
        this.wap_desciption = FamenApplication.getPref(Constant.SHARE_WAP_DESCRIPTION,"");
        // "#%@#" is replaced before the bare "%@", since the broader replace below would otherwise
        // also fill this placeholder; for example "Read #%@# %@ times" with name X becomes "Read
        // #X# " plus the string changeNumToString returns for the total, plus " times".
        wap_desciption=wap_desciption.replace("#%@#","#"+userSpellDto.getSpell_name()+"#");
        wap_desciption=wap_desciption.replace("%@", FMDataManager.instance(context).changeNumToString(String.valueOf(userSpellDto.getWhole_total_read())));

    }

    /**
     * Inflates the sheet, routes all four rows to this listener, and resizes the window to full
     * width and wrapped height with a vertical offset equal to the screen height; context must be
     * an Activity or the cast throws ClassCastException.
     */
    public CustomDialog creat(){
        dialog=new CustomDialog(context, R.style.share_dialog);
        View view = View.inflate(context, R.layout.share_dialog, null);
        RelativeLayout wechat_rl=(RelativeLayout)view.findViewById(R.id.wechat_rl);
        RelativeLayout wechatfriends_rl=(RelativeLayout)view.findViewById(R.id.wechatfriends_rl);
        RelativeLayout wechatqq_rl=(RelativeLayout)view.findViewById(R.id.wechatqq_rl);
        TextView share_cancle=(TextView)view.findViewById(R.id.share_cancle);
        wechat_rl.setOnClickListener(this);
        wechatfriends_rl.setOnClickListener(this);
        wechatqq_rl.setOnClickListener(this);
        share_cancle.setOnClickListener(this);
        dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Each share row sends its request first and then dismisses; dialog is only non-null after
        // creat().
        switch (v.getId()) {
            case R.id.wechat_rl:
                ShareTextWX(0);
                dialog.dismiss();
                break;
            case R.id.wechatfriends_rl:
                ShareTextWX(1);
                dialog.dismiss();
                break;
            case R.id.wechatqq_rl:
                shareQQ();
                dialog.dismiss();
                break;
            case R.id.share_cancle:
                dialog.dismiss();
                break;
            default:
                break;
        }

    }

    public void shareQQ(){
        // mTencent is assigned before the thread starts because doShareToQQ reads it from the
        // worker thread.
        mTencent= Tencent.createInstance(QQ_APP_ID, this.context);
        Bundle bundle=getShareBundle();
        if(bundle!=null){

            shareParams=bundle;
            Thread thread=new Thread(shareThread);
            thread.start();
        }
    }

    /**
     * type 0 posts to the WeChat timeline and any other value sends to a chat session; the
     * thumbnail is the app icon resource converted to bytes by Util.bmpToByteArray.
     */
    public void ShareTextWX(int type){
        api= WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        //初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = wap_url;
        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title=wap_title;
        msg.description = wap_desciption;
        Bitmap thumb = BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.icon76);
        msg.thumbData = Util.bmpToByteArray(thumb, true);
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        if(type==0){
            req.scene=SendMessageToWX.Req.WXSceneTimeline;
        }else{
            req.scene=SendMessageToWX.Req.WXSceneSession;
        }
        //调用api接口发送数据到微信
        api.sendReq(req);
    }

    /**
     * Makes the request's transaction id from the type and the current milliseconds, e.g.
     * "webpage" followed by the millisecond digits; a null type gives the digits alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Converts dp to pixels using the display density and truncates, e.g. 10 dp at density 2.0
     * gives 20 px.
     */
    private int dp2px(int dp){

        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Packs the shared fields under the keys passed to shareToQQ; title, image, target link and
     * summary come from the preferences read in the constructor.
     */
    private Bundle getShareBundle() {

        Bundle bundle = new Bundle();
        bundle.putString("title", wap_title);
        bundle.putString("imageUrl", wap_icon);
        bundle.putString("targetUrl", wap_url);
        bundle.putString("summary", wap_desciption);
        bundle.putString("site", "2222");
        bundle.putString("appName", "八万四千");

        return bundle;
    }
    private void doShareToQQ(final Bundle params) {
        // Casts context to Activity, so a non-Activity context fails here on the worker thread.
        mTencent.shareToQQ((Activity)context, params, new BaseUiListener() {

            protected void doComplete(JSONObject values) {

            }
        });
    }
    /**
     * Implements all three QQ callbacks with empty bodies, so results, errors and cancels are
     * ignored.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {

        }

        @Override
        public void onError(UiError e) {

        }
        @Override
        public void onCancel() {
        }
    }
}
