/*
 * Receives JSON object responses and reads "success", "message" and "data" as strings. When
 * success is "true", ignoring case, the data is routed by StringUtil.getJSONType to the object,
 * array or string onSuccess overload. Otherwise the whole envelope goes to onFailure. A malformed
 * envelope or a transport failure shows a dialog when an activity of this app is in the
 * foreground, then calls onFailure. Subclasses must implement the object success and failure
 * methods, while the array and string overloads do nothing unless overridden.
 */
package com.weltaren.mogi.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.framework.view.dialog.SystomDialog;
import com.calrito.lib.framework.manage.ActivityStackMgr;
import com.calrito.lib.kit.application.PuzzApplication;
import com.calrito.lib.kit.network.PuzzNetworkService;
import com.calrito.lib.kit.network.action.JsonRequestCallback;
import com.calrito.lib.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unwraps the {success, message, data} envelope.
 */
public abstract class PuzzJsonCallback extends JsonRequestCallback {

    public void onSuccess(String message, JSONArray data) {
    }

    public void onSuccess(String message, String data) {
    }

    public abstract void onSuccess(String message, JSONObject data);

    public abstract void onFailure(String message, JSONObject data);

    @Override
    public void onSuccess(String s, PuzzNetworkService.LoadedFrom loadedFrom) {
    }

    @Override
    public void onSuccess(JSONArray jsonArray, PuzzNetworkService.LoadedFrom loadedFrom) {

    }

    @Override
    public void onSuccess(JSONObject jsonObject, PuzzNetworkService.LoadedFrom loadedFrom) {
        try {
            // getString throws when a key is missing, so an envelope without "data" fails even
            // when success is "true". A non-string value comes back as its JSON text, which
            // getJSONType then classifies.
            String success = jsonObject.getString("success");
            String message = jsonObject.getString("message");
            String datastr = jsonObject.getString("data");
            // Any other value, such as "false" or "1", counts as failure.
            if (success.equalsIgnoreCase("true")) {
                StringUtil.JsonType jsonType = StringUtil.getJSONType(datastr);
                if (jsonType == StringUtil.JsonType.OBJECT) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    onSuccess(message, data);
                } else if (jsonType == StringUtil.JsonType.ARRAY) {
                    JSONArray jsonArr = jsonObject.getJSONArray("data");
                    onSuccess(message, jsonArr);
                } else if (jsonType == StringUtil.JsonType.STRING) {
                    onSuccess(message, datastr);
                } else {
                    // Data of any other kind also reaches the string overload as raw text.
                    onSuccess(message, datastr);
                }
            } else {
                onFailure(message, jsonObject);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // An unreadable envelope shows a dialog, as onFailure() does only when an activity of
            // this app is in the foreground, and still reports the failure with the raw response.
            Activity activity = ActivityStackMgr.getInstance().currentActivity();
            if (activity != null && isRunningForeground(PuzzApplication.context(),activity)){
                new SystomDialog(activity, "请求超时!").show();
            }
            onFailure("Decode Response Error!", jsonObject);
        }
    }

    @Override
    public void onFailure() {
        Activity activity = ActivityStackMgr.getInstance().currentActivity();
        if (activity != null && isRunningForeground(PuzzApplication.context(),activity)){
            new SystomDialog(activity, "网络不给力！").show();
        }
        onFailure("Decode Response Error!", null);
    }

    /**
     * True when the top activity of the most recent running task is in the same package as the
     * given activity.
     */
    private boolean isRunningForeground(Context context,Activity activity) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(activity.getPackageName())) {
            return true;
        }
        return false;
    }

}
