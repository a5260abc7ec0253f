// Stand-in for the com.tencent.mm.sdk.openapi.WXAPIFactory SDK class: makes an IWXAPI that answers auth requests itself.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.UUID;

public class WXAPIFactory {
    /** The last request sent, kept for the tests to check what a share passed. */
    public static BaseReq lastReq;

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

        public boolean isWXAppInstalled() {
            return true;
        }

        /** An auth request is answered with a random code at the app's WXEntryActivity; a share just succeeds. */
        public boolean sendReq(BaseReq req) {
            lastReq = req;
            if (req instanceof SendAuth.Req) {
                String pkg = context.getPackageName();
                Intent intent = new Intent();
                intent.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
                intent.putExtra(EXTRA_TYPE, TYPE_AUTH);
                intent.putExtra(EXTRA_ERR_CODE, 0);
                intent.putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""));
                intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }
            return req instanceof SendMessageToWX.Req;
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
