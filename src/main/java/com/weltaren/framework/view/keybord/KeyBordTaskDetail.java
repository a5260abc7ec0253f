/*
 * Turns a KeyboardView from the host dialog's layout into an input pad for an EditText: onKey
 * inserts or deletes at the cursor, switches between the qwerty and symbols layouts and flips
 * letter case. Submitting parses the trimmed text as a long and sends a spell log through
 * FMDataManager.addLog behind a loading dialog that cannot be cancelled. On success it stores a
 * refresh flag, opens TaskCountNumAnimActivity with the returned UserSpell and posts two sticky
 * EventBus events before closing everything. On failure it closes both dialogs and shows a toast.
 */
package com.weltaren.framework.view.keybord;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.inputmethodservice.KeyboardView.OnKeyboardActionListener;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.weltaren.framework.view.MyCustomerToast;
import com.weltaren.framework.view.dialog.CountNumDialog;
import com.weltaren.framework.view.dialog.LoadingDialog;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.dto.SpellLogAddDto;
import com.weltaren.mogi.dto.UserSpellDto;
import com.weltaren.mogi.event.HomeWorkEvent;
import com.weltaren.mogi.event.TaskDetailActivityEvent;
import com.weltaren.mogi.model.UserSpell;
import com.weltaren.mogi.ui.activity.TaskCountNumAnimActivity;
import com.weltaren.mogi.utils.LogUtil;
import com.calrito.lib.util.StringUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Drives a KeyboardView inside a count dialog. The view starts on the symbols layout; the
 * cancel key submits the entered number as a spell log.
 */
public class KeyBordTaskDetail
{
    /**
     * Must be an Activity: it starts the result activity, and failure toasts cast it to Activity.
     */
    private Context ctx;

    private KeyboardView keyboardView;
    private Keyboard qwertyKeyboard;
    private Keyboard symbolsKeyboard;
    /**
     * True while the qwerty letter keys show capitals; changeKey reads it to choose the direction
     * of the flip.
     */
    public boolean isupper = false;
    /**
     * Chooses the layout for the next mode change: true leads to qwerty, false to symbols.
     */
    public boolean isnun = false;
    private EditText ed;
    /**
     * Source of the spell id, user-spell id and surrounding text copied into each log.
     */
    private UserSpellDto userSpell;
    /**
     * Passed unchanged into the HomeWorkEvent posted on success.
     */
    private int position;
    /**
     * Closed on a blank submit, on success and on failure.
     */
    private CountNumDialog dialog;

    /**
     * host supplies the keyboard view, and dialog is the one closed after a submit.
     */
    public KeyBordTaskDetail(CountNumDialog host, Context ctx, EditText editText, CountNumDialog dialog,
            UserSpellDto userSpell, int position)
    {
        this.ctx = ctx;
        this.userSpell = userSpell;
        this.position = position;
        this.dialog = dialog;
        ed = editText;
        Log.i("" + host + ctx, "oooooooooooooo");
        qwertyKeyboard = new Keyboard(ctx, R.xml.qwerty);
        symbolsKeyboard = new Keyboard(ctx, R.xml.symbols);
        // host must show a layout containing keyboard_view2, otherwise findViewById yields null
        // and the next call on keyboardView throws.
        keyboardView = (KeyboardView) host.findViewById(R.id.keyboard_view2);

        // The symbols layout is shown first; qwerty appears only after shift or a mode change.
        keyboardView.setKeyboard(symbolsKeyboard);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(listener);

    }

    /**
     * Only onKey acts; every other callback is empty.
     */
    private OnKeyboardActionListener listener = new OnKeyboardActionListener()
    {

        @Override
        public void swipeUp()
        {
        }

        @Override
        public void swipeRight()
        {
        }

        @Override
        public void swipeLeft()
        {
        }

        @Override
        public void swipeDown()
        {
        }

        @Override
        public void onText(CharSequence text)
        {
        }

        @Override
        public void onRelease(int primaryCode)
        {
        }

        @Override
        public void onPress(int primaryCode)
        {
        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes)
        {

            Editable editable = ed.getText();
            // Every edit works at the cursor position, so digits go where the cursor sits rather
            // than at the end.
            int start = ed.getSelectionStart();
            // the key with code -3 submits the entered count
            if (primaryCode == Keyboard.KEYCODE_CANCEL)
            {
                // Blank or whitespace-only text closes the dialog with no loader and no request.
                if (StringUtil.isNullOrEmpty(ed.getText().toString().trim()))
                {
                    dialog.dismiss();
                }
                else
                {
                    // The loader can be closed only by code, not by back or an outside touch, so
                    // it stays up until parsing fails or the callback runs.
                    final LoadingDialog customDialog = new LoadingDialog(ctx, R.layout.login_dialog,
                            R.style.loading_dialog);
                    customDialog.setCancelable(false);
                    customDialog.setCanceledOnTouchOutside(false);
                    customDialog.show();
                    SpellLogAddDto spellLogAdd = new SpellLogAddDto();
                    spellLogAdd.setSpell_id(userSpell.getSpell_id());
                    spellLogAdd.setUsid(userSpell.getUs_id());
                    spellLogAdd.setAround_txt(userSpell.getAround_txt());
                    try
                    {
                        // Surrounding spaces are trimmed first, so " 120 " is sent as 120.
                        spellLogAdd.setRead_total(Long.parseLong(ed.getText().toString().trim()));
                    }
                    catch (NumberFormatException e)
                    {
                        // Text that is not all digits, or a value beyond long range, is no count:
                        // nothing is sent and the dialog stays open so it can be corrected.
                        customDialog.dismiss();
                        return;
                    }
                    // The request is asynchronous; both dialogs are closed from the callbacks, not
                    // here.
                    FMDataManager.instance(ctx).addLog(spellLogAdd, new PuzzDataCallback<UserSpell>()
                    {
                        @Override
                        public void onSuccess(UserSpell data)
                        {
                            LogUtil.logI("报数成功：" + data.toString());
                            // A stored refresh flag tells other screens to reload after a count is
                            // reported.
                            FamenApplication.setPrefValue(Constant.NEED_REFRESH, true);
                            Intent intent = new Intent(ctx, TaskCountNumAnimActivity.class);
                            intent.putExtra(Constant.INTENT_COUNTNUM, data);
                            ctx.startActivity(intent);
                            // EventBus keeps sticky events, so subscribers that register later
                            // still receive the latest one.
                            EventBus.getDefault().postSticky(new HomeWorkEvent(position, data, 3));
                            EventBus.getDefault().postSticky(
                                    new TaskDetailActivityEvent(ed.getText().toString(), 1));

                            customDialog.dismiss();
                            dialog.dismiss();
                            // The keyboard is hidden only after the loader and the dialog are
                            // closed.
                            hideKeyboard();
                        }

                        @Override
                        public void onFailure(String message, Object data)
                        {
                            LogUtil.logI("报数shibai：" + message);
                            customDialog.dismiss();
                            dialog.dismiss();
                            // The message comes from preferences, defaulting to an empty text.
                            MyCustomerToast.toastShow(
                                    (Activity) ctx,
                                    FamenApplication.getPref(Constant.FMLANG_operate_failed, ""),
                                    "NO");
                        }
                    });
                }
            }
            else if (primaryCode == Keyboard.KEYCODE_DELETE)
            {
                // Removes the character before the cursor; at position 0 nothing happens.
                if (editable != null && editable.length() > 0)
                {
                    if (start > 0)
                    {
                        editable.delete(start - 1, start);
                    }
                }
            }
            else if (primaryCode == Keyboard.KEYCODE_SHIFT)
            {
                // Shift flips letter case on the qwerty layout and switches to it, even from symbols.
                changeKey();
                keyboardView.setKeyboard(qwertyKeyboard);
            }
            else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE)
            {
                // isnun starts false while the symbols layout is showing, so the first mode change sets it
                // true and stays on symbols.
                if (isnun)
                {
                    isnun = false;
                    keyboardView.setKeyboard(qwertyKeyboard);
                }
                else
                {
                    isnun = true;
                    keyboardView.setKeyboard(symbolsKeyboard);
                }
            }
            else if (primaryCode == 4800)
            {
                // The zero keys insert only when the cursor is past the start, so a number can
                // never begin with zeros; 4800 inserts two zeros, 48000 three, and 48, the
                // character code of '0', one.
                if (start > 0)
                {
                    editable.insert(start, "00");
                }
            }
            else if (primaryCode == 48000)
            {
                if (start > 0)
                {
                    editable.insert(start, "000");
                }
            }
            else if (primaryCode == 48)
            {
                if (start > 0)
                {
                    editable.insert(start, "0");
                }
            }
            else if (primaryCode == Keyboard.KEYCODE_DONE)
            {
                // the done key does nothing
            }
            else
            {
                // Any other code is inserted as its character, so 49 becomes '1'.
                editable.insert(start, Character.toString((char) primaryCode));
            }
        }

    };

    /**
     * Flips the case of the qwerty layout's letter keys. Upper and lower case differ by 32, as with
     * 'a' 97 and 'A' 65. Only codes[0] is changed.
     */
    private void changeKey()
    {
        // The Key objects are changed in place, so the flipped labels and codes stay in
        // qwertyKeyboard until the next flip; onKey then receives the changed code, so 'q' is
        // typed as 'Q'.
        List<Key> keylist = qwertyKeyboard.getKeys();
        if (isupper)
        {
            isupper = false;
            for (Key key : keylist)
            {
                if (key.label != null && isword(key.label.toString()))
                {
                    key.label = key.label.toString().toLowerCase();
                    key.codes[0] = key.codes[0] + 32;

                }
            }
        }
        else
        {
            isupper = true;
            for (Key key : keylist)
            {
                if (key.label != null && isword(key.label.toString()))
                {
                    key.label = key.label.toString().toUpperCase();
                    key.codes[0] = key.codes[0] - 32;

                }
            }
        }
    }

    /**
     * Shows the view only when it is GONE or INVISIBLE; a visible view is left alone.
     */
    public void showKeyboard()
    {
        int visibility = keyboardView.getVisibility();
        if (visibility == View.GONE || visibility == View.INVISIBLE)
        {
            keyboardView.setVisibility(View.VISIBLE);
        }
    }

    public void hideKeyboard()
    {

        // INVISIBLE keeps the view's space in the layout, unlike GONE; a view that is already
        // hidden or gone is left as it is.
        int visibility = keyboardView.getVisibility();

        if (visibility == View.VISIBLE)
        {
            keyboardView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Lower-cases the label and looks it up as a substring of the alphabet, so 'Q' and 'q' count
     * as letters while digits and symbols do not.
     */
    private boolean isword(String str)
    {
        String wordstr = "abcdefghijklmnopqrstuvwxyz";
        return wordstr.indexOf(str.toLowerCase()) > -1;
    }
}
