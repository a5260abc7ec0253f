// Stand-in for the com.lidroid.xutils.http.ResponseInfo SDK class: the result of a finished request.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
