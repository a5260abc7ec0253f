/*
 * Lets a group manager edit the text stored in group_around, with a preview laid out like a chat
 * message. On each resume it reads the group info from GroupActivity and builds a summary entry
 * for every spell from a template held in the preferences. The preview shows that summary followed
 * by the group_around text in grey. Typing in the input rebuilds the preview from the same summary
 * buffer. Saving checks the text length against two limits read from the preferences, sends the
 * edit through FMDataManager, posts a sticky GroupInfoEvent and returns to the group manager
 * settings.
 */
package com.weltaren.mogi.ui.fragment.modulefragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.framework.view.MyCustomerToast;
import com.weltaren.framework.view.dialog.SystomDialog;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.dto.GroupEditDto;
import com.weltaren.mogi.dto.GroupInfoDto;
import com.weltaren.mogi.dto.GroupSpellDto;
import com.weltaren.mogi.event.GroupInfoEvent;
import com.weltaren.mogi.ui.activity.GroupActivity;
import com.weltaren.mogi.utils.CommonUtil;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;
import com.calrito.lib.framework.fragment.PuzzFragment;
import com.calrito.lib.kit.network.PuzzNetworkService;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@ContentView(id = R.layout.group_backtxt)
public class GroupBackFragment extends PuzzFragment {
	@FindView(id = R.id.group_backtxt_title)
	private TextView group_backtxt_title;
	@FindView(id = R.id.group_backtext_ok, click = "saveBackTxt")
	private TextView group_backtext_ok;
	@FindView(id = R.id.backtxt_back, click = "goback")
	private ImageView backtxt_back;
	@FindView(id = R.id.look_backtxt)
	private TextView look_backtxt;
	@FindView(id = R.id.back_desc)
	private TextView back_desc;
	@FindView(id = R.id.message_type)
	private ImageView message_type;
	@FindView(id = R.id.message_pic)
	private ImageView message_pic;
	@FindView(id = R.id.message_nickname)
	private TextView message_nickname;
	@FindView(id = R.id.message_time)
	private TextView message_time;
	@FindView(id = R.id.message_content)
	private TextView message_content;
	@FindView(id = R.id.message_line)
	private View message_line;
	@FindView(id = R.id.backtext_input)
	private EditText backtext_input;
	@FindView(id = R.id.backtext_preview)
	private View backtext_preview;
	private GroupActivity context;
	private GroupInfoDto groupDto;
	/**
	 * Holds the summary of all spells; the text watcher reads it on each edit so the summary
	 * always stays in front of the typed text.
	 */
	private StringBuffer content;

	@Override
	public void afterCreateView(View contentView, ViewGroup container,
			Bundle savedInstanceState) {
		context = (GroupActivity) getActivity();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reading the info on every resume, not once at creation, picks up whatever the host holds
		// at that point.
		groupDto = context.getInfoDto();
		if (groupDto != null) {
			initView();
			
		}
	}

	private void initView() {
		// A fresh buffer on each call keeps repeated resumes from appending the summary twice.
		content = new StringBuffer();
		group_backtxt_title.setText(FamenApplication.getPref(
				Constant.FMLANG_Group_BackSetting, ""));
		group_backtext_ok.setText(FamenApplication.getPref(
				Constant.FMLANG_UserInformation_Save, ""));
		look_backtxt.setText(FamenApplication.getPref(
				Constant.FMLANG_Group_BackAutoText, ""));
		back_desc.setText(FamenApplication.getPref(
				Constant.FMLANG_Group_StatisticalDataText, ""));
		message_nickname.setTextColor(CommonUtil.getColor(R.color.head_text_black));
		message_nickname.setText(groupDto.getGroup().getGroup_name());
		PuzzNetworkService.instance(context)
				.load(groupDto.getGroup().getCover())
				.error(R.mipmap.settings_defalutavatar).roundRadius()
				.into(message_pic);
		List<GroupSpellDto> spells = groupDto.getSpells();
		if (spells != null && spells.size() > 0) {
			for (int i = 0; i < spells.size(); i++) {
				// The template is fetched again for every spell because each pass overwrites model
				// with its replacements. String.replace swaps every occurrence, so a template such
				// as "%s: %p" with spell name A and 12 total users gives "A: 12".
				String model = FamenApplication.getPref(
						Constant.FMLANG_Group_CopyModel, "");
				GroupSpellDto spellDto = spells.get(i);
				model = model.replace("%s", String.valueOf(spellDto.getSpell_name()));
				model = model.replace("%p",
						String.valueOf(spellDto.getTotal_user()));
				model = model.replace("%n", spellDto.getRead_today()
						+ spellDto.getSpell_unit());
				model = model.replace("%z", spellDto.getRead_total()
						+ spellDto.getSpell_unit());
				// Entries are appended with nothing in between, so any separator or line break has
				// to be part of the template itself.
				content.append(model);
			}
		}
		// A missing or empty group_around falls back to the default text from the preferences,
		// both in the preview and as the starting value of the input.
		if (groupDto.getGroup().getGroup_around() != null
				&& groupDto.getGroup().getGroup_around().length() > 0) {
			// The summary goes through Html.fromHtml as markup, so tags in the template take
			// effect; only the trailing text is wrapped in the grey font tag.
			message_content.setText(Html.fromHtml(content.toString()+"<font color=\"#999999\">"
					+groupDto.getGroup().getGroup_around()+"</font>"));
			backtext_input.setText(groupDto.getGroup().getGroup_around());
		} else {
			message_content.setText(Html.fromHtml(content.toString()+"<font color=\"#999999\">"
					+FamenApplication.getPref(
					Constant.FMLANG_Group_DefaultBackText, "") +"</font>"));
			backtext_input.setText(FamenApplication.getPref(
					Constant.FMLANG_Group_DefaultBackText, ""));
		}
		// Hiding the line, type icon and time leaves just the avatar, name and text in the
		// message-style preview.
		message_line.setVisibility(View.GONE);
		message_type.setVisibility(View.GONE);
		message_time.setVisibility(View.GONE);
		// Only onTextChanged does any work: on each edit it rebuilds the preview from the buffer
		// and the full current input, and it never touches the saved data.
		backtext_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				message_content.setText(Html.fromHtml(content.toString()+"<font color=\"#999999\">"
						+backtext_input.getText().toString() +"</font>"));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	public void saveBackTxt(View v) {
		// Without a group info there is no group to save to.
		if (groupDto == null) {
			return;
		}
		GroupEditDto groupEditDto = new GroupEditDto();
		groupEditDto.setGid(groupDto.getGroup().getGroup_id());
		String backContent = backtext_input.getText().toString();
		// Both limits are parsed from preference strings. A length equal to minBack is rejected,
		// while a length equal to limitedBack passes; for example, limits of 0 and 50 accept
		// lengths 1 to 50.
		int minBack=Integer.parseInt(FamenApplication.getPref(Constant.FMLANG_EditGroup_MinGround,""));
		int limitedBack=Integer.parseInt(FamenApplication.getPref(Constant.FMLANG_EditGroup_LimitedGround,""));
		if (backContent == null || backContent.length()<=minBack||backContent.length()>limitedBack) {
			// An out-of-range length only shows the note dialog, and no request is sent.
			new SystomDialog(context, FamenApplication.getPref(Constant.FMLANG_Group_BackTextNote,"")).show();
		}else{
			groupEditDto.setGroup_around(backContent);
			// Only gid and group_around are set on the edit object; the second argument is passed
			// as null.
			FMDataManager.instance(context).editGroup(groupEditDto, null,
					new PuzzDataCallback<String>() {

						@Override
						public void onSuccess(String data) {
							MyCustomerToast.toastShow(context, FamenApplication.getPref(
									Constant.FMLANG_Group_ChangeSuccess, ""), "YES");
							// Posting it sticky means a subscriber that registers later still
							// receives it.
							EventBus.getDefault().postSticky(new GroupInfoEvent(1));
							// The screen is left only after success; on failure the user stays
							// here with the text still in the input.
							goback(null);
						}

						@Override
						public void onFailure(String message, Object data) {
							MyCustomerToast.toastShow(context, "修改失败", "NO");
						}
					});
		}
	}

	public void goback(View v) {
		context.goGroupManagerSetting();
	}
}
