/*
 * Carries a LoadingDialog in a final field. The receiver gets the same dialog instance that was
 * passed in, and the field cannot be reassigned.
 */
package com.weltaren.mogi.event;

import com.weltaren.framework.view.dialog.LoadingDialog;

public class LoginSuccessEvent {
    public final LoadingDialog loginDialog;

    public LoginSuccessEvent(LoadingDialog loginDialog) {
        this.loginDialog = loginDialog;
    }
}
