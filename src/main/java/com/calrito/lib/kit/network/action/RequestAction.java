/*
 * Forwards a string result to a RequestCallback, which is both the weak target and a strongly held
 * field, so the callback stays reachable as long as the action is.
 */
package com.calrito.lib.kit.network.action;

import com.calrito.lib.kit.network.PuzzNetworkService;
import com.calrito.lib.kit.network.request.RequestData;

public class RequestAction extends Action<RequestCallback, String> {

    private RequestCallback callback;

    public RequestAction(PuzzNetworkService manager, RequestCallback target,
                         RequestData data, boolean skipCache, String key, ActionType type) {
        super(manager, target, data, skipCache, true, 0, null, key, type);
        this.callback = target;
    }

    @Override
    public void complete(String result, PuzzNetworkService.LoadedFrom from) {
        // A null result is treated as a programming error and throws AssertionError instead of
        // reaching the callback.
        if (result == null) {
            throw new AssertionError(
                    String.format("Attempted to complete action with no result!\n%s", this));
        }
        if (callback != null) {
            callback.complete(result, from);
        }
    }

    @Override
    public void error() {
        RequestCallback target = getTarget();
        if (target != null) {
            target.error();
        }
    }
}
