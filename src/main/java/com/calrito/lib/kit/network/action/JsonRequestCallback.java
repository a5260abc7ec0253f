/*
 * Adapts the string result of a request into typed callbacks: complete asks StringUtil.getJSONType
 * how to treat the response, parses it into a JSONArray or JSONObject when it is reported as one,
 * and passes any other non-error type through as the raw string. A reported ERROR type, a
 * JSONException from parsing and an error() call all end in the no-argument onFailure.
 */
package com.calrito.lib.kit.network.action;

import com.calrito.lib.kit.network.PuzzNetworkService;
import com.calrito.lib.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装一个RequestCallback处理JSON格式的数据回调
 */
public abstract class JsonRequestCallback implements RequestCallback {
    public abstract void onSuccess(JSONArray array, PuzzNetworkService.LoadedFrom from);

    public abstract void onSuccess(JSONObject jsonObject, PuzzNetworkService.LoadedFrom from);

    public abstract void onSuccess(String response, PuzzNetworkService.LoadedFrom from);

    public abstract void onFailure();

    /**
     * A no-op hook that complete and error never call.
     */
    public void onFailure(JSONObject response) {}

    @Override
    public void complete(String response, PuzzNetworkService.LoadedFrom from) {
        StringUtil.JsonType jsonType = StringUtil.getJSONType(response);
        try {
            if (jsonType == StringUtil.JsonType.ERROR) {
                onFailure();
            } else if (jsonType == StringUtil.JsonType.ARRAY) {
                JSONArray jsonArr = new JSONArray(response);
                onSuccess(jsonArr, from);
            } else if (jsonType == StringUtil.JsonType.OBJECT) {
                JSONObject jsonObject = new JSONObject(response);
                onSuccess(jsonObject, from);
            } else {
                onSuccess(response, from);
            }
        } catch (JSONException e) {
            onFailure();
        }

    }

    @Override
    public void error() {
        onFailure();
    }
}
