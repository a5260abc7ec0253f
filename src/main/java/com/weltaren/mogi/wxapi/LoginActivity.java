/*
 * Signs the user in through QQ (Tencent SDK) or WeChat (OAuth SDK), sends the resulting profile to
 * FMDataManager.login, and on success opens MainFMActivity and finishes itself. Each flow is split
 * across calls. A button handler starts authorization and writes the provider under the "login"
 * preference. A listener, or WXEntryActivity for WeChat, stores the token or code. onResume or
 * loadWXUserInfo then fetches the profile. State is shared through static fields (api, WX_CODE,
 * context, wxLoginDialog) and preferences such as Constant.ISQQLOGIN and the qq_openid/wx_openid
 * pair, where a successful step sets one id and clears the other.
 */
package com.weltaren.mogi.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weltaren.framework.manager.AppManager;
import com.weltaren.framework.view.dialog.CustomDialog;
import com.weltaren.framework.view.dialog.LoadingDialog;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.dto.LoginDto;
import com.weltaren.mogi.ui.activity.MainFMActivity;
import com.weltaren.mogi.utils.CommonUtil;
import com.weltaren.mogi.utils.LogUtil;
import com.weltaren.mogi.utils.SharePrefUtil;
import com.weltaren.mogi.utils.ToastUtil;
import com.calrito.lib.framework.activity.PuzzActivity;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout comes from the ContentView annotation, and the FindView fields name their click
 * handlers as strings ("qqLogin", "wxLogin"), so those methods must keep exactly these names and
 * the (View) signature.
 */
@ContentView(id = R.layout.activity_login)
public class LoginActivity extends PuzzActivity {
    //微信登陆code
    public static String WX_CODE = "snsapi_userinfo";
    /**
     * Set to true by WXEntryActivity when WeChat answers ERR_OK; this class itself never reads it.
     */
    public static boolean isWXLogin = false;
    /**
     * Mirrored into the Constant.ISQQLOGIN preference when the QQ login listener sees ret "0";
     * onResume reads the preference, not this field.
     */
    public boolean isQQLogin = false;
    /**
     * Used both to register with WeChat and as the appid parameter of the token exchange;
     * WXEntryActivity declares its own copy, so the two values must match.
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * Read only when building the access_token URL in loadWXUserInfo.
     */
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    // IWXAPI 是第三方app和微信通信的openapi接口
    public static IWXAPI api;
    @FindView(id = R.id.qq_login, click = "qqLogin")
    private ImageView qq;
    @FindView(id = R.id.weixin_login, click = "wxLogin")
    private ImageView weixin;
    /**
     * Passed to Tencent.createInstance each time initData runs.
     */
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /**
     * Waiting dialog for the QQ flow; onStop dismisses it.
     */
    private CustomDialog dialog;
    /**
     * Static so the one-second timer thread in wxLogin can dismiss it.
     */
    public static CustomDialog wxdialog;
    /**
     * Static because loadWXUserInfo is static and passes this dialog to gotoMainActivity after the
     * server login succeeds.
     */
    private static LoadingDialog wxLoginDialog;
    private LoadingDialog qqLoginDialog;
    /**
     * Assigned in onPuzzCreate and used by the static WeChat path and by the dialog builders,
     * which cast it to Activity, so onPuzzCreate must run before any login starts.
     */
    private static Context context;

    @Override
    public void onPuzzCreate(Bundle savedInstanceState) {
        // Registers with AppManager and stores this instance as the shared context; the "firstadd"
        // flag is written as true on every creation.
        AppManager.getAppManager().addActivity(this);
        context = this;
        SharePrefUtil.saveBoolean(LoginActivity.this, "firstadd", true);
    }

    /**
     * QQ登录按钮的点击事件
     *
     * @param view 被点击的View
     */
    public void qqLogin(View view) {
        // creatLoadding does more than build the dialog: it also creates the Tencent instance and
        // starts the QQ login, so authorization is requested before the dialog is shown.
        dialog = creatLoadding();
        dialog.show();
    }

    /**
     * 微信登录按钮的点击事件
     *
     * @param view 被点击的View
     */
    public void wxLogin(View view) {
        wxdialog = creatWXLoadding();
        wxdialog.show();

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        // 将应用的appId注册到微信
        api.registerApp(WX_APP_ID);
        // The provider is recorded as "wx" before the install check, so the preference is written
        // even when WeChat is missing.
        SharePrefUtil.saveString(context, "login", "wx");
        if (!api.isWXAppInstalled()) {
            ToastUtil.showToast("您还未安装微信客户端");
        } else {
            // send oauth request
            SendAuth.Req req = new SendAuth.Req();
            // Asks for profile scope; the state value is a fixed string that WXEntryActivity does
            // not check.
            req.scope = "snsapi_userinfo";
            req.state = "diandi_wx_login";
            // The answer arrives in WXEntryActivity.onResp, which stores the code in WX_CODE and
            // calls loadWXUserInfo.
            api.sendReq(req);
            // Dismisses wxdialog after 1000 ms on a plain worker thread, whatever the WeChat
            // result is by then.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 一秒后关闭等待对话框
                    SystemClock.sleep(1000);
                    wxdialog.dismiss();
                }
            }).start();
        }
    }

    /**
     * 创建QQ登录等待对话框并发起QQ登录
     *
     * @return CustomDialog 返回对话框
     */
    public CustomDialog creatLoadding() {
        // Besides building the dialog, this runs initData and login(), so every QQ click creates
        // new listeners and either starts a login or ends a valid session.
        CustomDialog dialog = new CustomDialog(context, R.style.regtdialog);
        View view = View.inflate(context, R.layout.login_dialog, null);
        WindowManager m = ((Activity) context).getWindowManager();
        Display d = m.getDefaultDisplay();
        // Width and height both use 0.3 of the display width, so the dialog is square: on a
        // 1080-pixel-wide display each side is (int)(1080*0.3)=324.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 宽度设置为屏幕宽度的0.3
        params.width = (int) (d.getWidth() * 0.3);
        // 高度设置为屏幕宽度的0.3
        params.height = (int) (d.getWidth() * 0.3);
        view.setLayoutParams(params);
        // 将对话框的布局设置进对话框
        dialog.setContentView(view, params);
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.setCanceledOnTouchOutside(false);
        //初始化数据
        initData();
        //记录本次使用的是qq登陆还是wx登录
        SharePrefUtil.saveString(context, "login", "qq");
        //此方法登录授权
        login();
        return dialog;
    }

    /**
     * 创建微信登录等待对话框
     *
     * @return CustomDialog 返回对话框
     */
    public CustomDialog creatWXLoadding() {
        // Same square 30% layout as creatLoadding, but with no side effects; wxLogin sends the
        // WeChat request itself.
        CustomDialog dialog = new CustomDialog(context, R.style.regtdialog);
        View view = View.inflate(context, R.layout.login_dialog, null);
        WindowManager m = ((Activity) context).getWindowManager();
        Display d = m.getDefaultDisplay();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = (int) (d.getWidth() * 0.3);
        params.height = (int) (d.getWidth() * 0.3);
        view.setLayoutParams(params);
        dialog.setContentView(view, params);
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the QQ click dialog is dismissed here; the WeChat dialogs and qqLoginDialog are
        // left to their own paths.
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Tencent类是SDK的主要实现类，开发者可通过Tencent类访问腾讯开放的OpenAPI。
     */
    private Tencent mTencent;
    /**
     * loginListener is handed to mTencent.login and to Tencent.handleResultData in
     * onActivityResult.
     */
    private IUiListener loginListener;
    private IUiListener userInfoListener;
    /**
     * openID and accessToken are filled in by the login listener and later copied into the
     * LoginDto built in userInfoListener, so the profile step relies on the login step having run
     * in this same instance.
     */
    private String openID;
    private String accessToken;
    private String scope;

    private void initData() {
        // 第一个参数是应用的APP ID，第二个参数是应用的Context上下文
        mTencent = Tencent.createInstance(QQ_APP_ID, this.getApplicationContext());
        // 申请全部权限
        scope = "all";
        // Handles the login result. On ret "0" it persists the flag and openid, then sets token
        // and openid on mTencent. Any other ret, a missing key or a non-JSONObject value ends
        // silently in the empty catch.
        loginListener = new IUiListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete(Object value) {
                if (value == null) {
                    return;
                }

                try {
                    JSONObject jo = (JSONObject) value;
                    String ret = jo.getString("ret");
                    if (ret.equals("0")) {
                        isQQLogin = true;
                        // Persisting ISQQLOGIN is what makes onResume fetch the QQ profile once
                        // the activity is back in the foreground.
                        SharePrefUtil.saveBoolean(LoginActivity.this, Constant.ISQQLOGIN, isQQLogin);
                        openID = jo.getString("openid");
                        LogUtil.logI("openid:" + openID);
                        //保存qq的openID
                        SharePrefUtil.saveString(getBaseContext(), "qq_openid", openID);
                        // Clears the WeChat id, so after a QQ login only qq_openid holds a value.
                        SharePrefUtil.saveString(getBaseContext(), "wx_openid", "");
                        accessToken = jo.getString("access_token");
                        String expires = jo.getString("expires_in");
                        // 这一步很关键，是下面获取qq个人信息成功的前提，不然后面的get方法获取不到值
                        mTencent.setAccessToken(accessToken, expires);
                        mTencent.setOpenId(openID);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(UiError e) {

            }
        };
        //获取用户个人信息
        userInfoListener = new IUiListener() {

            @Override
            public void onCancel() {
                Looper.loop();
            }

            @Override
            public void onComplete(Object response) {
                if (response == null) {
                    return;
                }
                try {
                    JSONObject jo = (JSONObject) response;
                    int ret = jo.getInt("ret");
                    LogUtil.logI("jsonsssssss=" + jo);
                    // The reauthorization case: reAuth must run on the UI thread, and its listener
                    // ignores every outcome, so the profile is not requested again from here.
                    if (ret == 100030) {
                        // 需要重新授权
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                mTencent.reAuth(LoginActivity.this, "all",
                                        new IUiListener() {

                                            @Override
                                            public void onCancel() {

                                            }

                                            @Override
                                            public void onComplete(Object response) {

                                            }

                                            @Override
                                            public void onError(UiError error) {

                                            }
                                        });
                            }
                        };
                        CommonUtil.runUIThread(r);
                    } else {
                        // Any ret other than 100030 is treated as success; a missing field throws
                        // and is only printed by the catch below.
                        String nickName = jo.getString("nickname");
                        String gender = jo.getString("gender");
                        LogUtil.logI(nickName + "     " + gender + "   " + jo.toString());
                        String headimgurl = jo.getString("figureurl_qq_2");
                        LoginDto loginDto = new LoginDto();
                        loginDto.setNickname(nickName);
                        loginDto.setAccessToken(accessToken);
                        loginDto.setOpenid(openID);
                        loginDto.setAvatar(headimgurl);
                        loginDto.setVendor("qq");
                        // Maps the Chinese gender text to the server's values: "男" gives male, "女"
                        // gives female, and anything else, including an empty string, gives
                        // "secret".
                        if (gender.equals("男")) {
                            loginDto.setGender("male");
                        } else if (gender.equals("女")) {
                            loginDto.setGender("female");
                        } else {
                            loginDto.setGender("secret");
                        }
                        // On success gotoMainActivity finishes this activity and dismisses
                        // qqLoginDialog; onFailure is empty, so the dialog stays shown after a
                        // failed server login.
                        FMDataManager.instance(context).login(loginDto, new PuzzDataCallback<Object>() {
                            @Override
                            public void onSuccess(Object data) {
                                gotoMainActivity(context, qqLoginDialog);
                            }

                            @Override
                            public void onFailure(String message, Object data) {

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(UiError e) {
            }
        };
    }

    /**
     * QQ登录，调用SDK已经封装好的接口时,如果需要回调,需要实现类似IUiListener的监听器去接受回调
     */
    private void login() {
        // 用qq的登录，这个scope是一个字符串，需要的权限用逗号分隔开来就行了
        if (!mTencent.isSessionValid()) {
            // When a valid session already exists, this call only logs out and starts no
            // authorization.
            mTencent.login(this, scope, loginListener);
        } else {
            mTencent.logout(this);
        }
    }

    /**
     * QQ登陆成功回调接口
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only requestCode 10100 with resultCode 10101 is dispatched; for any other requestCode,
        // super.onActivityResult is not reached.
        if (requestCode == 10100) {
            if (resultCode == 10101) {
                if (loginListener != null) {
                    // handleResultData parses the returned intent and calls loginListener, which
                    // stores the token as described in initData.
                    Tencent.handleResultData(data, loginListener);
                } else {
                    // Fallback when initData has not run in this instance: it starts a new login
                    // with an inline listener that does the same work as loginListener.
                    mTencent.login(this, scope, new IUiListener() {
                        @Override
                        public void onError(UiError error) {

                        }

                        /**** 登陆成功 ****/
                        @Override
                        public void onComplete(Object value) {
                            if (value == null) {
                                return;
                            }

                            try {
                                JSONObject jo = (JSONObject) value;
                                String ret = jo.getString("ret");
                                if (ret.equals("0")) {
                                    isQQLogin = true;
                                    SharePrefUtil.saveBoolean(LoginActivity.this, Constant.ISQQLOGIN, isQQLogin);
                                    openID = jo.getString("openid");
                                    LogUtil.logI("openid:" + openID);
                                    //保存qq的openID
                                    SharePrefUtil.saveString(getBaseContext(), "qq_openid", openID);
                                    SharePrefUtil.saveString(getBaseContext(), "wx_openid", "");

                                    accessToken = jo.getString("access_token");
                                    String expires = jo.getString("expires_in");
                                    // 这一步很关键，是下面获取qq个人信息成功的前提，不然后面的get方法获取不到值
                                    mTencent.setAccessToken(accessToken, expires);
                                    mTencent.setOpenId(openID);
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        // Profile loading is driven from here because both SDKs return control by resuming this
        // activity; the preference flags decide which provider, if any, to finish.
        super.onResume();
        //从QQ或微信授权返回时获取该用户的个人信息
        boolean qqlogin = SharePrefUtil.getBoolean(LoginActivity.this, Constant.ISQQLOGIN, false);
        boolean wxlogin = SharePrefUtil.getBoolean(LoginActivity.this, Constant.ISWXLOGIN, false);
        if (qqlogin) {
            qqLoginDialog = new LoadingDialog(context, R.layout.login_dialog, R.style.loading_dialog);
            qqLoginDialog.setCancelable(false);
            qqLoginDialog.setCanceledOnTouchOutside(false);
            qqLoginDialog.show();
            // Without a token nothing is requested, yet the flag is still cleared below and
            // qqLoginDialog stays shown.
            if (mTencent.getQQToken() == null) {
                System.out.println("qqtoken == null");
            } else {
                // Saves the current access token under Constant.QQTOKEN before requesting the
                // profile with the same token.
                SharePrefUtil.saveString(LoginActivity.this, Constant.QQTOKEN, mTencent.getQQToken().getAccessToken());
                UserInfo userInfo = new UserInfo(LoginActivity.this,
                        mTencent.getQQToken());
                userInfo.getUserInfo(userInfoListener);
            }
            // Clearing ISQQLOGIN keeps the next onResume from repeating the profile fetch.
            qqlogin = false;
            SharePrefUtil.saveBoolean(LoginActivity.this, Constant.ISQQLOGIN, qqlogin);
        }
        // ISWXLOGIN is only read here and is never written in this class, unlike ISQQLOGIN.
        if (wxlogin) {
            wxLoginDialog = new LoadingDialog(context, R.layout.login_dialog, R.style.loading_dialog);
            wxLoginDialog.setCancelable(false);
            wxLoginDialog.setCanceledOnTouchOutside(false);
            wxLoginDialog.show();
            wxLoginDialog.show();
            loadWXUserInfo();
        }

    }

    /**
     * 用微信code换取access_token并获取用户信息，然后登录服务器
     */
    public static void loadWXUserInfo() {
        // Runs two blocking HTTP GETs on a new thread. The first trades WX_CODE for access_token
        // and openid; the second fetches the user profile. WX_CODE must already hold the code
        // stored by WXEntryActivity. Before that, it still holds its initializer value.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 用code换取access_token
                String accessTokenUrl = FamenApplication.getPref("api_weixin", "https://api.weixin.qq.com") + "/sns/oauth2/access_token?appid="
                        + WX_APP_ID
                        + "&secret="
                        + WX_APP_SECRET
                        + "&code="
                        + WX_CODE + "&grant_type=authorization_code";
                // A null response from the token exchange ends the thread silently, leaving any
                // loading dialog shown.
                String accessTokenResult = HttpUtil.get(accessTokenUrl);
                if (accessTokenResult == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(accessTokenResult);
                    String accessToken = jsonObject.getString("access_token");
                    // Clears qq_openid and stores the WeChat openid, the reverse of what the QQ
                    // listener does.
                    String openID = jsonObject.getString("openid");
                    /**清空QQ的openid**/
                    SharePrefUtil.saveString(context, "qq_openid", "");
                    /**将得来的微信的openid保存下来**/
                    SharePrefUtil.saveString(context, "wx_openid", openID);
                    // 这里是获取微信的个人信息
                    String getUserInfoUrl = FamenApplication.getPref("api_weixin", "https://api.weixin.qq.com") + "/sns/userinfo?access_token="
                            + accessToken + "&openid=" + openID;
                    // This second response is not null-checked; any failure while logging or
                    // parsing it lands in the generic catch.
                    String result = HttpUtil.get(getUserInfoUrl);
                    Log.i("xjs", result);
                    JSONObject json = new JSONObject(result);
                    // The openid from the profile response replaces the one from the token
                    // response.
                    openID = json.getString("openid");
                    String nickname = json.getString("nickname");
                    // sex 1 maps to male and 2 to female; any other value, for example 0, maps to
                    // "secret".
                    int sex = json.getInt("sex");
                    String headimgurl = json.getString("headimgurl");
                    // A profile without unionid throws JSONException here and the server login is
                    // never attempted.
                    String unionid = json.getString("unionid");
                    // Each call runs on a fresh thread, so Looper.prepare is not called twice on
                    // one thread, which would throw; it lets code reached from here create a
                    // Handler on this thread.
                    Looper.prepare();


                    LoginDto loginDto = new LoginDto();
                    loginDto.setNickname(nickname);
                    if (sex == 1) {
                        loginDto.setGender("male");
                    } else if (sex == 2) {
                        loginDto.setGender("female");
                    } else {
                        loginDto.setGender("secret");
                    }
                    loginDto.setAccessToken(accessToken);
                    loginDto.setOpenid(openID);
                    loginDto.setVendor("weixin");
                    loginDto.setAvatar(headimgurl);
                    loginDto.setUnionid(unionid);
                    // Success sends the static context and wxLoginDialog to gotoMainActivity;
                    // onFailure is empty.
                    FMDataManager.instance(context).login(loginDto, new PuzzDataCallback<Object>() {
                        @Override
                        public void onSuccess(Object data) {
                            gotoMainActivity(context, wxLoginDialog);
                        }

                        @Override
                        public void onFailure(String message, Object data) {

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }).start();
    }

    /**
     * 跳转到主界面并且关闭登录界面
     *
     * @param context 上下文
     */
    protected static void gotoMainActivity(Context context, LoadingDialog loginDialog) {
        // context must be an Activity because of the cast below; the dialog is dismissed only
        // after the activity has been told to finish.
        Intent intent = new Intent(context, MainFMActivity.class);
        context.startActivity(intent);
        ((Activity) context).finish();
        if (loginDialog != null)
            loginDialog.dismiss();
    }
}
