/*
 * Shows and edits the settings of one user spell passed in the launching intent: its name, note,
 * starting history count and target count. onPuzzCreate reads the UserSpellDto and its list
 * position, registers on the default EventBus and fills the labels, and onDestroy unregisters.
 * Each count is edited in a SettingCountNumDialog that gets the dto, the position and a mode, 1
 * for history or 2 for target. The event handler maps the same two numbers to the two labels. The
 * note is edited in RemarkActivity and comes back through onActivityResult.
 */
package com.weltaren.mogi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaren.framework.view.dialog.SettingCountNumDialog;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.dto.UserSpellDto;
import com.weltaren.mogi.event.TaskDetailSettingEvent;
import com.calrito.lib.framework.activity.PuzzActivity;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@ContentView(id = R.layout.setting_activity)
public class SettingActivity extends PuzzActivity {
	@FindView(click = "goback", id = R.id.setting_back)
	private ImageView setting_back;
	@FindView(id = R.id.my_edit_forward_target)
	private ImageView my_edit_forward_target;
	@FindView(id = R.id.my_edit_forward_introduce)
	private ImageView my_edit_forward_introduce;
	@FindView(click = "settingHistory", id = R.id.setting_history_rl)
	private RelativeLayout setting_history_rl;
	@FindView(click = "settingTarget", id = R.id.setting_target_rl)
	private RelativeLayout setting_target_rl;
	@FindView(click = "settingIntroduce", id = R.id.setting_introduce_rl)
	private RelativeLayout setting_introduce_rl;

	@FindView(id = R.id.setting_history_num)
	private TextView setting_history_num;
	@FindView(id = R.id.setting_target_num)
	private TextView setting_target_num;
	@FindView(id = R.id.setting_introduce)
	private TextView setting_introduce;
	@FindView(id = R.id.setting_spell_name)
	private TextView setting_spell_name;

	@FindView(id = R.id.setting_title)
	private TextView setting_title;
	@FindView(id = R.id.setting_spell_name_txt)
	private TextView setting_spell_name_txt;
	@FindView(id = R.id.setting_desc_txt)
	private TextView setting_desc_txt;
	@FindView(id = R.id.setting_history_txt)
	private TextView setting_history_txt;
	@FindView(id = R.id.setting_target_txt)
	private TextView setting_target_txt;

	/**
	 * Set only when the intent carries INTENT_SETTING. initView reads it with no null check, so
	 * the screen must be started with that extra.
	 */
	private UserSpellDto userSpellDto;
	/**
	 * The spell's position in the caller's list, passed unchanged to both count dialogs.
	 */
	private int usPosition;
	private SettingActivity context;

	@Override
	public void onPuzzCreate(Bundle savedInstanceState) {
		context = this;
		// Paired with the unregister in onDestroy, so events stop reaching a finished screen.
		EventBus.getDefault().register(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle.containsKey(Constant.INTENT_SETTING)) {
			userSpellDto = (UserSpellDto) bundle
					.getSerializable(Constant.INTENT_SETTING);
			usPosition = bundle.getInt(Constant.US_POSITION);
		}
		initView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onTaskDetailSettingEvent(TaskDetailSettingEvent event) {
		// State 1 updates the history label and state 2 the target label. Any other state is
		// ignored, and an empty num leaves the label as it was.
		switch (event.state) {
		case 1:
			if (event.num.length() > 0) {
				setting_history_num.setText(event.num);
				my_edit_forward_target.setVisibility(View.GONE);
			}
			break;
		case 2:
			if (event.num.length() > 0) {
				setting_target_num.setText(event.num);
				my_edit_forward_target.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Labels use language strings saved in preferences, or an empty string when a key is missing.
	 * A null or empty note, or a count that is not positive, shows the UnInput string instead.
	 */
	private void initView() {
		setting_title.setText(FamenApplication.getPref(
				Constant.FMLANG_HomeworkSetting_Title, ""));
		setting_spell_name_txt.setText(FamenApplication.getPref(
				Constant.FMLANG_UserSpelSetting_UserSpellName, ""));
		setting_desc_txt.setText(FamenApplication.getPref(
				Constant.FMLANG_UserSpelSetting_Note, ""));
		setting_history_txt.setText(FamenApplication.getPref(
				Constant.FMLANG_UserSpelSetting_History, ""));
		setting_target_txt.setText(FamenApplication.getPref(
				Constant.FMLANG_UserSpelSetting_Goal, ""));
		setting_spell_name.setText(userSpellDto.getSpell_name());

		String us_description = userSpellDto.getUs_description();
		if ((us_description == null) || us_description.equals("")) {
			setting_introduce.setText(FamenApplication.getPref(
					Constant.FMLANG_UserSpell_UnInput, ""));
		} else {
			setting_introduce.setText(us_description);
		}

		Long begin_number = userSpellDto.getBegin_number();
		// begin_number is unboxed here, so the dto must carry a value. A count of 1200 goes to
		// changeNumToString as the string 1200 and is shown in the form it returns. A count of 0
		// shows UnInput, which leaves settingHistory able to open its dialog.
		if (begin_number > 0) {
			setting_history_num.setText(FMDataManager.instance(context)
					.changeNumToString(begin_number.toString()));
		} else {
			setting_history_num.setText(FamenApplication.getPref(
					Constant.FMLANG_UserSpell_UnInput, ""));
		}

		Long schedule_total = userSpellDto.getSchedule_total();
		// Uses the same rule as the history count: only a positive target is formatted.
		if (schedule_total > 0) {
			setting_target_num.setText(FMDataManager.instance(context)
					.changeNumToString(schedule_total.toString()));
		} else {
			setting_target_num.setText(FamenApplication.getPref(
					Constant.FMLANG_UserSpell_UnInput, ""));
		}
	}

	public void goback(View view) {
		super.finish();
	}

	public void settingIntroduce(View view) {
		// RemarkActivity receives the whole dto. The note it returns is matched in
		// onActivityResult by REMARK_REQUESTCODE.
		Intent remarkIntent = new Intent(context, RemarkActivity.class);
		remarkIntent.putExtra(Constant.INTENT_PRIMARY, userSpellDto);
		context.startActivityForResult(remarkIntent,
				Constant.REMARK_REQUESTCODE);
	}

	public void settingHistory(View view) {
		// The history count can be set only once. The dialog opens only while the label shows
		// the UnInput text that initView put there for a count not yet set.
		if (setting_history_num.getText().toString().equals(FamenApplication.getPref(Constant.FMLANG_UserSpell_UnInput, ""))) {
			new SettingCountNumDialog(context, R.style.regtdialog,
					userSpellDto, usPosition, 1,
					R.layout.activity_setting_history_count_number).show();
		}

	}

	/**
	 * Unlike the history dialog, this one opens on every tap, so the target can be changed again.
	 */
	public void settingTarget(View view) {
		new SettingCountNumDialog(context, R.style.regtdialog, userSpellDto,
				usPosition, 2, R.layout.activity_setting_count_number).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle bundle;
		// Only RESULT_OK from the remark screen is acted on. A cancel leaves the note as it was.
		switch (resultCode) {
		case RESULT_OK:
			if (requestCode == Constant.REMARK_REQUESTCODE) {
				bundle = data.getExtras();
				String remarkContent = bundle.getString(Constant.REMARK_CONTENT);
				// A note that is blank after trimming is ignored. A kept note is stored in the dto
				// untrimmed, and the note row's arrow is hidden.
				if (remarkContent.trim().length() > 0) {
					userSpellDto.setUs_description(remarkContent);
					setting_introduce.setText(remarkContent);
					my_edit_forward_introduce.setVisibility(View.GONE);
				}
			}
			break;
		}
	}
}
