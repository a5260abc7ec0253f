// Stand-in for the com.tencent.connect.UserInfo SDK class: answers the profile of the stand-in account.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    /** Answers synchronously with {"ret":0,"nickname":...,"gender":"男","figureurl_qq_2":""}. */
    public void getUserInfo(IUiListener listener) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("ret", 0);
            jo.put("nickname", "QQ用户");
            jo.put("gender", "男");
            jo.put("figureurl_qq_2", "");
            listener.onComplete(jo);
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage(), null));
        }
    }
}
