/*
 * Abstract callback pair: typed data on success, and a message with an untyped payload on failure.
 */
package com.weltaren.mogi.application;

public abstract class PuzzDataCallback<T> {
    public abstract void onSuccess(T data);

    public abstract void onFailure(String message, Object data);
}
