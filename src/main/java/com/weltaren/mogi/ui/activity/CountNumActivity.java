/*
 * Loads my spells from the local database and fills the spinner with their names. One counter per
 * spell is kept in a long preference keyed by user id plus spell name. Selecting a spell, and
 * starting the screen, read that preference; each tap increments it and writes it back before
 * showing it. The report and clear dialogs are handed the selected index, the count label and the
 * report button.
 */
package com.weltaren.mogi.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.weltaren.framework.view.dialog.ClearDialog;
import com.weltaren.framework.view.dialog.ClickCountNumDialog;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.model.UserSpell;
import com.weltaren.mogi.model.UserSpellDao;
import com.calrito.lib.framework.activity.PuzzActivity;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;

import java.util.ArrayList;

/**
 * The tap counter: pick one of my spells, tap the counter to count into the cached count (pref
 * key user id + spell name), then report it (ClickCountNumDialog) or clear it (ClearDialog).
 */
@ContentView(id = R.layout.count_num_activity)
public class CountNumActivity extends PuzzActivity {
	@FindView(id = R.id.count_num_spell)
	private Spinner count_num_spell;
	@FindView(id = R.id.count_num_text, click = "countOne")
	private TextView count_num_text;
	@FindView(id = R.id.count_num_ac, click = "report")
	private TextView count_num_ac;
	@FindView(id = R.id.count_num_clear, click = "clear")
	private TextView count_num_clear;
	@FindView(id = R.id.count_num_back, click = "goback")
	private ImageView count_num_back;

	/**
	 * My spells in the home list's order, so an index here is the home row's index.
	 */
	private ArrayList<UserSpell> userSpells;

	@Override
	public void onPuzzCreate(Bundle savedInstanceState) {
		// Sorted by Display_order descending, and the spinner's positions index this list
		// directly, so the name list below must be built in the same order.
		userSpells = new ArrayList<>(FamenApplication.getDaoSession().getUserSpellDao().queryBuilder()
				.orderDesc(UserSpellDao.Properties.Display_order).list());
		ArrayList<String> names = new ArrayList<>();
		for (UserSpell userSpell : userSpells) {
			names.add(userSpell.getSpell_name());
		}
		count_num_spell.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names));
		count_num_spell.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Each selection change reloads the label from the new spell's own preference key.
				show(FamenApplication.getLongPref(key()));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		count_num_ac.setText(FamenApplication.getPref(Constant.FMLANG_UserSpell_AddNumber, ""));
		count_num_clear.setText(FamenApplication.getPref(Constant.FMLANG_Clear_num, ""));
		// Shows the count for the spinner's initial position without waiting for a selection
		// callback.
		show(FamenApplication.getLongPref(key()));
	}

	private UserSpell selected() {
		return userSpells.get(count_num_spell.getSelectedItemPosition());
	}

	private String key() {
		// The key is a plain concatenation, e.g. user 12 and spell "abc" give "12abc".
		return selected().getUser_id() + selected().getSpell_name();
	}

	/**
	 * The count; the report button shows only while there is something to report.
	 */
	private void show(long count) {
		count_num_text.setText(String.valueOf(count));
		// A count of 0 hides the button.
		count_num_ac.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	public void countOne(View v) {
		// Reads the stored value rather than the label, so the preference stays the source of the
		// count; e.g. a stored 4 becomes 5, is written back, then shown.
		long count = FamenApplication.getLongPref(key()) + 1;
		FamenApplication.setPrefValue(key(), count);
		show(count);
	}

	public void report(View v) {
		new ClickCountNumDialog(this, R.style.regtdialog, selected(), count_num_spell.getSelectedItemPosition(), count_num_text, count_num_ac).show();
	}

	public void clear(View v) {
		new ClearDialog(this, R.style.regtdialog, count_num_spell.getSelectedItemPosition(), userSpells, count_num_text, count_num_ac).show();
	}

	public void goback(View v) {
		finish();
	}
}
