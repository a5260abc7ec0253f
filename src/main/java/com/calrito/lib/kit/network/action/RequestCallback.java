package com.calrito.lib.kit.network.action;

import com.calrito.lib.kit.network.PuzzNetworkService;

/**
 * Told of the outcome of a request: the response text, or an error.
 */
public interface RequestCallback {
    void complete(String result, PuzzNetworkService.LoadedFrom from);

    void error();
}
