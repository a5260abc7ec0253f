/*
 * Receives WeChat's answer to the authorization request sent by LoginActivity.wxLogin. On success
 * it copies the code into LoginActivity.WX_CODE and starts LoginActivity.loadWXUserInfo; every
 * path finishes the activity.
 */
package com.weltaren.mogi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weltaren.mogi.utils.LogUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates its own IWXAPI from this class's WX_APP_ID, while onNewIntent uses the static
        // LoginActivity.api.
        IWXAPI api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        // 处理微信回调的intent
        api.handleIntent(getIntent(), this);
        LogUtil.logI("回调成功");

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Needs LoginActivity.api to have been created by wxLogin in this process.
        LoginActivity.api.handleIntent(intent, this);
        finish();
    }

    @Override
    // 微信发送请求到第三方应用时，会回调到该方法
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    public void onResp(BaseResp resp) {
        // Only ERR_OK is processed; every other code, including cancel or denial, is just logged.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                LoginActivity.isWXLogin = true;
                // 保存授权code，用来换取access_token
                if (LoginActivity.isWXLogin) {
                    // The cast assumes the response answers the SendAuth request from wxLogin.
                    SendAuth.Resp authResp = (SendAuth.Resp) resp;
                    LoginActivity.WX_CODE = authResp.code;
                    LogUtil.logI("登陆成功   " + LoginActivity.WX_CODE);
                    LoginActivity.isWXLogin = true;
                    if (LoginActivity.isWXLogin) {
                        LoginActivity.loadWXUserInfo();
                    }
                    //关闭该Activity
                    finish();
                }
                break;
            default:
                LogUtil.logI("登陆失败");
                break;
        }
        finish();
    }

}
