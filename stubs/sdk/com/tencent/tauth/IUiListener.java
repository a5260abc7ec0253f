// Stand-in for the com.tencent.tauth.IUiListener SDK interface: outcome callbacks of sign-in and share calls.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
