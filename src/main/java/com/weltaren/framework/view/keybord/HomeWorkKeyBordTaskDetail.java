package com.weltaren.framework.view.keybord;

import android.content.Context;
import android.widget.EditText;

import com.weltaren.framework.view.dialog.HomeWorkCountNumDialog;
import com.weltaren.mogi.model.UserSpell;

// SKELETON: to be written by its piece of work.
public class HomeWorkKeyBordTaskDetail {

    public HomeWorkKeyBordTaskDetail(HomeWorkCountNumDialog dialog, Context context, EditText edit, UserSpell userSpell, int position) {
    }

    public void showKeyboard() {
    }
}
