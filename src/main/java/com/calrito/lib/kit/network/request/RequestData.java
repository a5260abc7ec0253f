package com.calrito.lib.kit.network.request;

import android.net.Uri;

/**
 * Where a request goes and with which method.
 */
public class RequestData {
    public final Uri uri;
    private final boolean post;

    public RequestData(String url, boolean post) {
        this.uri = Uri.parse(url);
        this.post = post;
    }

    public boolean isPost() {
        return post;
    }
}
