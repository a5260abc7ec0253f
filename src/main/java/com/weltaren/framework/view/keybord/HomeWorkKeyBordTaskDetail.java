/*
 * Attaches a digit keyboard to an EditText inside HomeWorkCountNumDialog. Each key edits the text
 * at the cursor, delete removes the character before it, and the cancel key code clicks the
 * dialog's clickbtn.
 */
package com.weltaren.framework.view.keybord;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.inputmethodservice.KeyboardView.OnKeyboardActionListener;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.weltaren.framework.view.dialog.HomeWorkCountNumDialog;
import com.weltaren.mogi.R;
import com.weltaren.mogi.model.UserSpell;

/**
 * Drives the digit keyboard of HomeWorkCountNumDialog, in the form of KeyBordTaskDetail. The
 * submit key (-3) presses the dialog's own report button, which sends the count with addLog.
 */
public class HomeWorkKeyBordTaskDetail
{
	private KeyboardView keyboardView;
	private EditText ed;
	private HomeWorkCountNumDialog dialog;

	public HomeWorkKeyBordTaskDetail(HomeWorkCountNumDialog dialog, Context ctx, EditText editText, UserSpell userSpell, int position)
	{
		this.dialog = dialog;
		ed = editText;
		// The keyboard view must exist in the dialog's layout. The keys come from R.xml.symbols,
		// and key previews are turned off.
		keyboardView = (KeyboardView) dialog.findViewById(R.id.keyboard_view2);
		keyboardView.setKeyboard(new Keyboard(ctx, R.xml.symbols));
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(listener);
	}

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
			// The text and cursor are read on each key, so edits follow the current caret. With a
			// selection, only its start is used and the selected text is not replaced.
			Editable editable = ed.getText();
			int start = ed.getSelectionStart();
			if (primaryCode == Keyboard.KEYCODE_CANCEL)
			{
				// KEYCODE_CANCEL (-3) acts as submit here: it clicks the dialog's clickbtn instead
				// of closing the keyboard.
				dialog.findViewById(R.id.clickbtn).performClick();
			}
			else if (primaryCode == Keyboard.KEYCODE_DELETE)
			{
				// With the cursor at the start of the text, delete does nothing.
				if (start > 0)
				{
					editable.delete(start - 1, start);
				}
			}
			else if (primaryCode == 4800 || primaryCode == 48000 || primaryCode == 48)
			{
				// zeros never lead the number
				if (start > 0)
				{
					// These key codes insert one, two or three zeros: 48 inserts "0", 4800 inserts
					// "00", 48000 inserts "000".
					editable.insert(start, primaryCode == 48 ? "0" : primaryCode == 4800 ? "00" : "000");
				}
			}
			else
			{
				// Any other code is inserted as the character with that value, so 49 inserts "1".
				editable.insert(start, Character.toString((char) primaryCode));
			}
		}
	};

	public void showKeyboard()
	{
		keyboardView.setVisibility(View.VISIBLE);
	}
}
