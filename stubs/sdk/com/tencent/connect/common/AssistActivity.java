// Stand-in for the com.tencent.connect.common.AssistActivity SDK screen: signs in a stand-in account and returns at once.
package com.tencent.connect.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.UUID;

public class AssistActivity extends Activity {
    /** Extra of the result Intent holding the sign-in JSON as a string. */
    public static final String KEY_RESPONSE = "key_response";
    public static final int REQUEST_LOGIN = 10100;
    public static final int RESULT_LOGIN = 10101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        try {
            data.putExtra(KEY_RESPONSE, answer(this).toString());
        } catch (JSONException e) {
            // left without the extra: the caller treats it as a cancel
        }
        setResult(RESULT_LOGIN, data);
        finish();
    }

    /** {"ret":0,"openid":<stable per install>,"access_token":<random>,"expires_in":"7776000"}. */
    public static JSONObject answer(Context context) throws JSONException {
        SharedPreferences prefs = context.getSharedPreferences("stand_in_tencent_account", Context.MODE_PRIVATE);
        String openid = prefs.getString("openid", null);
        if (openid == null) {
            openid = randomHex();
            prefs.edit().putString("openid", openid).commit();
        }
        JSONObject jo = new JSONObject();
        jo.put("ret", 0);
        jo.put("openid", openid);
        jo.put("access_token", randomHex());
        jo.put("expires_in", "7776000");
        return jo;
    }

    static String randomHex() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
    }
}
