package com.calrito.lib.kit.network.request;

import com.calrito.lib.kit.network.PuzzNetworkService;
import com.calrito.lib.kit.network.action.Action;
import com.calrito.lib.kit.network.action.JsonRequestCallback;
import com.calrito.lib.kit.network.action.RequestAction;

/**
 * A get or post ready to be sent; json() sends it and hands the response to the callback on the
 * main thread.
 */
public class JsonRequest {
    private final PuzzNetworkService service;
    private final ParamRequest data;

    public JsonRequest(PuzzNetworkService service, ParamRequest data) {
        this.service = service;
        this.data = data;
    }

    public void json(JsonRequestCallback callback) {
        Action.ActionType type = data.isPost() ? Action.ActionType.POST : Action.ActionType.GET;
        service.submit(new RequestAction(service, callback, data, true, data.uri.toString(), type));
    }
}
