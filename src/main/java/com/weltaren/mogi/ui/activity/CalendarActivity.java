/*
 * Shows a date picker set to today and, on the OK tap, returns the picked day in the result intent
 * as a zero-padded string, then closes.
 */
package com.weltaren.mogi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.calrito.lib.framework.activity.PuzzActivity;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FamenApplication;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks one day for CountActivity and returns it under COUNT_TIME as yyyy-MM-dd, the form of its
 * date labels.
 */
@ContentView(id = R.layout.calendar_activity)
public class CalendarActivity extends PuzzActivity {
	@FindView(id = R.id.calendar_picker)
	private DatePicker calendar_picker;
	@FindView(id = R.id.calendar_ok, click = "pickDay")
	private TextView calendar_ok;

	@Override
	public void onPuzzCreate(Bundle savedInstanceState) {
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH is zero-based, the same base DatePicker takes, so no shift is needed
		// here.
		calendar_picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		calendar_ok.setText(FamenApplication.getPref(Constant.FMLANG_Global_OK, ""));
	}

	public void pickDay(View view) {
		Intent intent = new Intent();
		// getMonth() is zero-based, hence the +1, so month index 2 becomes "03". The fixed locale
		// keeps the formatted digits independent of the device's default locale.
		intent.putExtra(Constant.COUNT_TIME, String.format(Locale.CHINA, "%04d-%02d-%02d", calendar_picker.getYear(),
				calendar_picker.getMonth() + 1, calendar_picker.getDayOfMonth()));
		// The result must be set before finish so that the caller's onActivityResult receives the
		// string.
		setResult(RESULT_OK, intent);
		finish();
	}
}
