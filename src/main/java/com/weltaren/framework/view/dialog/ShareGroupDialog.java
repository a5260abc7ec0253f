/*
 * Builds share text for a group from its link, cover and name, the stored user's nickname, and
 * localized templates, then shows a share dialog with three targets and a cancel row. Both WeChat
 * targets send one web-page message through the WeChat API, differing only in scene. The QQ target
 * builds a parameter Bundle and calls the Tencent SDK from a new background thread. Each target
 * click starts its share and then dismisses the dialog.
 */
package com.weltaren.framework.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.dto.GroupInfoDto;
import com.weltaren.mogi.dto.UserDto;
import com.weltaren.mogi.wxapi.Util;
import com.calrito.lib.kit.network.PuzzNetworkService;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class ShareGroupDialog extends AlertDialog implements
        View.OnClickListener {
    /**
     * Passed to Tencent.createInstance in shareQQ.
     */
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /**
     * Used both to create the WeChat API and to register the app before each send.
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private Context context;

    /**
     * Read from preferences in the constructor; getNickname is called on it, so it must be
     * present.
     */
    private final UserDto userDto;
    private final String wap_url;
    private final String wap_icon;
    private final String wap_title;
    private String wap_desciption;
    private GroupInfoDto groupDto;
    private IWXAPI api;
    private Tencent mTencent;

    /**
     * All share text is built once, here. groupDto.getGroup() must be non-null, since its link,
     * cover and name are read.
     */
    public ShareGroupDialog(Context context, GroupInfoDto groupDto) {
        super(context, R.style.share_dialog);
        this.context = context;
        this.groupDto =groupDto;
        userDto = FamenApplication.getPrefObject("com.mogi.user", UserDto.class);
        String share_title=FamenApplication.getPref(Constant.FMLANG_Share_ShareTitle,"");
        String share_subtitle=FamenApplication.getPref(Constant.FMLANG_Share_ShareSubTitle,"");
        wap_url =groupDto.getGroup().getGroup_link();
        wap_icon = groupDto.getGroup().getCover();
        // The group name takes the place of %s as it is. Example: nickname "nick" with template
        // " invites you to %s" and group "Morning" gives "nick invites you to Morning".
        wap_title = userDto.getNickname()+share_title.replace("%s", groupDto.getGroup().getGroup_name());
        // String.replace substitutes every "%s" in the subtitle template, not just the first.
        wap_desciption = share_subtitle.replace("%s", groupDto.getGroup().getGroup_name());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_person);
        RelativeLayout wechat_rl = (RelativeLayout) findViewById(R.id.wechat_rl);
        RelativeLayout wechatfriends_rl = (RelativeLayout) findViewById(R.id.wechatfriends_rl);
        RelativeLayout wechatqq_rl = (RelativeLayout) findViewById(R.id.wechatqq_rl);
        LinearLayout share_cancle = (LinearLayout) findViewById(R.id.share_cancle);

        ImageView share_group_img = (ImageView) findViewById(R.id.share_group_img);

        TextView share_group_title = (TextView) findViewById(R.id.share_group_title);
        TextView share_content = (TextView) findViewById(R.id.share_content);
        TextView cancle_txt = (TextView) findViewById(R.id.cancle_txt);
        TextView wechat_txt = (TextView) findViewById(R.id.wechat_txt);
        TextView wechatfriends_txt = (TextView) findViewById(R.id.wechatfriends_txt);
        TextView wechatqq_txt = (TextView) findViewById(R.id.wechatqq_txt);
        wechat_txt.setText(FamenApplication.getPref(Constant.FMLANG_SHARE_WX_Circle_of_friends, ""));
        wechatfriends_txt.setText(FamenApplication.getPref(Constant.FMLANG_SHARE_WX_Friends, ""));
        wechatqq_txt.setText(FamenApplication.getPref(Constant.FMLANG_Share_QQFriends, ""));
        // Loads the group cover URL into the header image.
        PuzzNetworkService.instance(context).load(wap_icon).into(share_group_img);
        share_group_title.setText(FamenApplication.getPref(Constant.FMLANG_Group_InvitationFriends, ""));
        cancle_txt.setText(FamenApplication.getPref(Constant.FMLANG_cancel,""));
        // Joins nickname, label and group name directly, with no separator added, unlike
        // wap_title, which fills a template.
        share_content.setText(userDto.getNickname()+FamenApplication.getPref(Constant.FMLANG_Group_InvitationYou, "")+ groupDto.getGroup().getGroup_name());
        wechat_rl.setOnClickListener(this);
        wechatfriends_rl.setOnClickListener(this);
        wechatqq_rl.setOnClickListener(this);
        share_cancle.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        // The dialog width is 90% of the display width, truncated. Example: a 1080-pixel display
        // gives 972. The cast needs context to be an Activity.
        Window dialogWindow = getWindow();
        WindowManager wm = ((Activity) context).getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = (int)(width*0.9); // 宽度
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wechat_rl:
                // 0 selects the timeline scene; any other value selects a chat session.
                this.ShareTextWX(0);
                dismiss();
                break;
            case R.id.wechatfriends_rl:
                this.ShareTextWX(1);
                dismiss();
                break;
            case R.id.wechatqq_rl:
                this.shareQQ();
                dismiss();
                break;
            case R.id.share_cancle:
                dismiss();
                break;
            default:
                break;
        }
    }
    /**
     * Written by shareQQ before the worker thread starts and read by shareThread; Thread.start
     * makes the write visible to that thread.
     */
    Bundle shareParams=null;
    public void shareQQ(){
        // Each call replaces mTencent, which doShareToQQ then uses.
        mTencent = Tencent.createInstance(QQ_APP_ID, context);
        Bundle bundle = getShareBundle();
        if(bundle!=null){
            shareParams = bundle;
            Thread thread = new Thread(shareThread);
            thread.start();
        }
    }
    /**
     * Each call creates and registers a fresh API object. The thumbnail is the bundled app icon,
     * not the group cover, and type picks the scene.
     */
    public void ShareTextWX(int type) {
        api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = wap_url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = wap_title;
        msg.description = wap_desciption;
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon76);
        msg.thumbData = Util.bmpToByteArray(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The tag is the type followed by the current milliseconds. Example: "webpage" at millis
        // 12345 gives "webpage12345".
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        if (type==0){
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }else{
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }

        api.sendReq(req);

    }

    private String buildTransaction(String type) {
        // A null type yields the millisecond digits alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Keys are the share parameters passed to shareToQQ. They carry the same title, cover URL,
     * link and subtitle as the WeChat message, plus fixed site and appName values.
     */
    private Bundle getShareBundle() {

        Bundle bundle = new Bundle();
        bundle.putString("title",wap_title);

        bundle.putString("imageUrl",wap_icon);
        bundle.putString("targetUrl",wap_url);

        bundle.putString("summary",wap_desciption);
        bundle.putString("site", "2222");
        bundle.putString("appName","八万四千");
        return bundle;
    }


    /**
     * 点击通过QQ分享执行该方法
     */
    private void doShareToQQ(Bundle params) {
        // Called from shareThread on a background thread, and it needs context to be an Activity.
        mTencent.shareToQQ((Activity) context, params, new BaseUiListener() {
            protected void doComplete(JSONObject values) {
            }

            @Override
            public void onError(UiError e) {
            }

            @Override
            public void onCancel() {
            }
        });
    }
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that builds the
     * dialog. shareThread sends it one message after each QQ share call.
     */
    Handler shareHandler = new Handler() {

        @Override

        public void handleMessage(Message msg)

        {

        }

    };

    /**
     * Shares with the current shareParams, then sends a message to shareHandler.
     */
    Runnable shareThread = new Runnable() {

        @Override

        public void run() {

            doShareToQQ(shareParams);

            Message msg = shareHandler.obtainMessage();

            shareHandler.sendMessage(msg);

        }

    };
    /**
     * QQ分享回调
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError e) {
        }

        @Override
        public void onCancel() {
        }

    }

    private int dp2px(int dp) {

        // Converts dp to pixels with the display density. Example: 16 dp at density 3.0 gives 48.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());

    }
}
