// Stand-in for the com.lidroid.xutils.exception.HttpException SDK class: why a download failed.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
