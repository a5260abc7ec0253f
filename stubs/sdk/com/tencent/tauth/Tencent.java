// Stand-in for the com.tencent.tauth.Tencent SDK class: keeps the session and runs the stand-in sign-in screen.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.AssistActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private String accessToken;
    private String openId;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Starts AssistActivity for result 10100; its answer comes back through handleResultData. */
    public void login(Activity activity, String scope, IUiListener listener) {
        activity.startActivityForResult(new Intent(activity, AssistActivity.class), AssistActivity.REQUEST_LOGIN);
    }

    public void reAuth(Activity activity, String scope, IUiListener listener) {
        try {
            JSONObject jo = AssistActivity.answer(activity);
            setAccessToken(jo.getString("access_token"), jo.getString("expires_in"));
            listener.onComplete(jo);
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage(), null));
        }
    }

    public static void handleResultData(Intent data, IUiListener listener) {
        String raw = data == null ? null : data.getStringExtra(AssistActivity.KEY_RESPONSE);
        if (raw == null) {
            listener.onCancel();
            return;
        }
        try {
            listener.onComplete(new JSONObject(raw));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage(), raw));
        }
    }

    /** The last share's parameters, kept for the tests to check what a share passed. */
    public static Bundle lastShare;

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastShare = params;
        listener.onComplete(new JSONObject());
    }

    public void setAccessToken(String token, String expiresIn) {
        accessToken = token;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public boolean isSessionValid() {
        return accessToken != null;
    }

    public QQToken getQQToken() {
        return accessToken == null ? null : new QQToken(accessToken);
    }

    public void logout(Context context) {
        accessToken = null;
        openId = null;
    }
}
