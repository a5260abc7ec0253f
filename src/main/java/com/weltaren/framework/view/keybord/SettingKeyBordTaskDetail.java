/*
 * Turns the settings dialog's KeyboardView into an input pad for an EditText, handling cursor
 * edits, layout switches and case flips as the count keyboard does. Submitting shows a loader,
 * then uses state to put the parsed value into a UserSpellEditDto: state 1 sets the begin number
 * and state 2 the schedule total. Any other state, or empty text, closes the keyboard, the loader
 * and the dialog without a request. A successful editUserSpell posts three sticky EventBus events,
 * shows a toast and closes everything; a failure closes only the loader.
 */
package com.weltaren.framework.view.keybord;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.inputmethodservice.KeyboardView.OnKeyboardActionListener;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.weltaren.framework.view.MyCustomerToast;
import com.weltaren.framework.view.dialog.LoadingDialog;
import com.weltaren.framework.view.dialog.SettingCountNumDialog;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.dto.UserSpellDto;
import com.weltaren.mogi.dto.UserSpellEditDto;
import com.weltaren.mogi.event.HomeWorkEvent;
import com.weltaren.mogi.event.TaskDetailActivityEvent;
import com.weltaren.mogi.event.TaskDetailSettingEvent;
import com.weltaren.mogi.model.UserSpell;
import com.weltaren.mogi.utils.LogUtil;
import com.calrito.lib.util.StringUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps the dialog, task, list position and state given at construction; submitting depends on all
 * four.
 */
public class SettingKeyBordTaskDetail
{
    /**
     * Must be an Activity, because the success toast casts it to one.
     */
    private Context ctx;

    private KeyboardView keyboardView;
    private Keyboard qwertyKeyboard;
    private Keyboard symbolsKeyboard;
    /**
     * True while the qwerty letter keys show capitals; changeKey flips it on each shift.
     */
    public boolean isupper = false;
    /**
     * Chooses the layout for the next mode change: true leads to qwerty, false to symbols.
     */
    public boolean isnun = false;
    private EditText ed;
    /**
     * Supplies the user-spell id for the edit request.
     */
    private UserSpellDto userSpell;
    /**
     * Shifted by two before it goes into HomeWorkEvent.
     */
    private int position;
    private SettingCountNumDialog dialog;
    private Dialog dia;
    private Fragment fragment;

    /**
     * Selects which field a submit sets: 1 the begin number, 2 the schedule total; any other value
     * makes submit close without sending. It is also passed on in the events.
     */
    private int state;

    /**
     * dialog both supplies the keyboard view and is closed afterwards.
     */
    public SettingKeyBordTaskDetail(SettingCountNumDialog dialog, Context ctx, EditText editText, UserSpellDto userSpell,
            int position, int state)
    {
        this.ctx = ctx;
        this.state = state;
        this.dialog = dialog;
        this.userSpell = userSpell;
        this.position = position;
        ed = editText;
        qwertyKeyboard = new Keyboard(ctx, R.xml.qwerty);
        symbolsKeyboard = new Keyboard(ctx, R.xml.symbols);
        // dialog must show a layout containing keyboard_view2, otherwise findViewById yields null
        // and the next call on keyboardView throws.
        keyboardView = (KeyboardView) dialog.findViewById(R.id.keyboard_view2);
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
            // Every edit works at the cursor position, so input goes where the cursor sits rather
            // than at the end.
            int start = ed.getSelectionStart();
            // the key with code -3 submits the entered value
            if (primaryCode == Keyboard.KEYCODE_CANCEL)
            {
                // The loader is shown before the text is checked, so even an empty or ignored
                // submit briefly opens and then closes it.
                final LoadingDialog customDialog = new LoadingDialog(ctx, R.layout.login_dialog, R.style.loading_dialog);
                customDialog.setCancelable(false);
                customDialog.setCanceledOnTouchOutside(false);
                customDialog.show();

                // Trimmed once here; both parsing and the empty check use the trimmed text.
                String text = ed.getText().toString().trim();
                UserSpellEditDto userSpellEdit = new UserSpellEditDto();
                try
                {
                    // Example: state 2 with text "150" sets the schedule total to 150 and leaves
                    // the begin number unset.
                    if (state == 1 && text.length() > 0)
                    {
                        userSpellEdit.setBegin_number(Long.parseLong(text));
                    }
                    else if (state == 2 && text.length() > 0)
                    {
                        userSpellEdit.setSchedule_total(Long.parseLong(text));
                    }
                    else
                    {
                        // Empty text or an unknown state closes the keyboard and both dialogs with
                        // no request.
                        hideKeyboard();
                        customDialog.dismiss();
                        dialog.dismiss();
                        return;
                    }
                }
                catch (NumberFormatException e)
                {
                    // Text that is not all digits, or a value beyond long range, is sent nowhere:
                    // only the loader closes, and the dialog stays open so it can be corrected.
                    customDialog.dismiss();
                    return;
                }
                // The edit targets the task by its user-spell id, whichever field was set.
                userSpellEdit.setUsid(userSpell.getUs_id());
                if (!StringUtil.isNullOrEmpty(ed.getText().toString().trim()))
                {
                    FMDataManager.instance(ctx).editUserSpell(userSpellEdit, new PuzzDataCallback<UserSpell>()
                    {
                        @Override
                        public void onSuccess(UserSpell data)
                        {
                            // The position sent is two less than the one given, so 5 becomes 3,
                            // and state is passed as the event's third value.
                            EventBus.getDefault().postSticky(new HomeWorkEvent(position - 2, data, state));
                            EventBus.getDefault().postSticky(
                                    new TaskDetailActivityEvent("", 2));
                            // The loader closes before the toast, and the dialog and keyboard only
                            // after all events are posted.
                            customDialog.dismiss();
                            MyCustomerToast.toastShow((Activity) ctx, "设置成功", "YES");
                            // Carries state and the trimmed text read when the reply arrives, so
                            // listeners learn which field changed and its new value.
                            EventBus.getDefault().postSticky(new TaskDetailSettingEvent(state, ed.getText().toString().trim()));
                            dialog.dismiss();
                            hideKeyboard();
                        }

                        @Override
                        public void onFailure(String message, Object data)
                        {
                            // Only the loader closes on failure; the dialog and keyboard stay open
                            // and no toast is shown, so the value can be sent again.
                            LogUtil.logI("报数shibai：" + message);
                            customDialog.dismiss();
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
                // The zero keys insert only when the cursor is past the start, so a value can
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
                // Any other code is inserted as its character, so 50 becomes '2'.
                editable.insert(start, Character.toString((char) primaryCode));
            }
        }

    };

    /**
     * Flips the case of the qwerty layout's letter keys by moving codes[0] by 32, as between 'a' 97
     * and 'A' 65.
     */
    private void changeKey()
    {
        // The Key objects are changed in place, so the flip stays in qwertyKeyboard until the next
        // one, and onKey receives the changed codes, so 'w' is typed as 'W'.
        List<Key> keylist = qwertyKeyboard.getKeys();
        if (isupper)
        {
            isupper = false;
            for (Key key : keylist)
            {
                // Only keys whose label isword accepts are flipped; digits and symbols keep their
                // codes.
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
     * Lower-cases the label and looks it up as a substring of the alphabet, so 'W' and 'w' count
     * as letters while '7' and '?' do not.
     */
    private boolean isword(String str)
    {
        String wordstr = "abcdefghijklmnopqrstuvwxyz";
        return wordstr.indexOf(str.toLowerCase()) > -1;
    }
}
