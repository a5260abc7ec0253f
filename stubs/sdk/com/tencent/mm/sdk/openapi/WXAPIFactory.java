// Stand-in for the com.tencent.mm.sdk.openapi.WXAPIFactory SDK class: makes an IWXAPI that answers auth requests itself.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.UUID;

public class WXAPIFactory {
    /** The last share request sent, for tests to read. */
    public static SendMessageToWX.Req lastShare;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context);
    }

    private static class StandInApi implements IWXAPI {
        // Extras of the Intent that carries an answer to <package>.wxapi.WXEntryActivity.
        private static final String EXTRA_TYPE = "wx_stand_in_type";
        private static final String EXTRA_ERR_CODE = "wx_stand_in_err_code";
        private static final String EXTRA_CODE = "wx_stand_in_code";
        private static final String EXTRA_STATE = "wx_stand_in_state";
        private static final String TYPE_AUTH = "auth";

        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        public boolean registerApp(String appId) {
            return true;
        }

        /**
         * Always true in this stub, whatever is installed, unlike the SDK, which reports whether
         * the WeChat app is present on the device.
         */
        public boolean isWXAppInstalled() {
            return true;
        }

        /** An auth request is answered at the app's WXEntryActivity with a one-time code carrying this install's account; a share just succeeds. */
        public boolean sendReq(BaseReq req) {
            // An auth request never reaches WeChat here: the stub starts the app's own
            // WXEntryActivity directly with a made-up code, where the SDK hands the request to the
            // WeChat app and its user.
            if (req instanceof SendAuth.Req) {
                String pkg = context.getPackageName();
                Intent intent = new Intent();
                intent.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
                intent.putExtra(EXTRA_TYPE, TYPE_AUTH);
                intent.putExtra(EXTRA_ERR_CODE, 0);
                intent.putExtra(EXTRA_CODE, account() + "-" + randomHex());
                intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }
            if (req instanceof SendMessageToWX.Req) lastShare = (SendMessageToWX.Req) req;
            return req instanceof SendMessageToWX.Req;
        }

        /** The stand-in WeChat account of this install, made once and kept. */
        private String account() {
            SharedPreferences prefs = context.getSharedPreferences("stand_in_wechat_account", Context.MODE_PRIVATE);
            String account = prefs.getString("account", null);
            if (account == null) {
                account = randomHex();
                prefs.edit().putString("account", account).commit();
            }
            return account;
        }

        private static String randomHex() {
            return UUID.randomUUID().toString().replace("-", "");
        }

        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !TYPE_AUTH.equals(intent.getStringExtra(EXTRA_TYPE))) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
            resp.code = intent.getStringExtra(EXTRA_CODE);
            resp.state = intent.getStringExtra(EXTRA_STATE);
            handler.onResp(resp);
            return true;
        }
    }
}
