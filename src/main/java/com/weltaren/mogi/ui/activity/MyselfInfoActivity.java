/*
 * Labels the form from language prefs and fills it from the passed UserDto. Sex, tags and the
 * avatar come back through onActivityResult under request codes 1, 2 and 3. The place is picked on
 * this screen through nested area dialogs. The picked values live in gender, tips and fileName,
 * which save combines with the text fields into a UserProfileEditDto; on success the screen posts
 * the event and finishes with RESULT_OK.
 */
package com.weltaren.mogi.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.framework.view.MyCustomerToast;
import com.weltaren.framework.view.circleimageview.CircleImageAvarta;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.ImageLoaderOptions;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.dto.UserDto;
import com.weltaren.mogi.dto.UserProfileEditDto;
import com.weltaren.mogi.event.MyFragmentDataEvent;
import com.weltaren.mogi.model.Area;
import com.weltaren.mogi.model.AreaDao;
import com.weltaren.mogi.model.Tag;
import com.weltaren.mogi.model.TagDao;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calrito.lib.framework.activity.PuzzActivity;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Edits my profile (INTENT_MYSELF): nickname, bio, sex (SexActivty), place (the synced areas),
 * tags (StaggeredGridLayoutActivity) and an avatar from the gallery. Saving posts the sticky
 * MyFragmentDataEvent state 1 that MineFragment shows.
 */
@ContentView(id = R.layout.activity_myself_info)
public class MyselfInfoActivity extends PuzzActivity {
	@FindView(click = "goback", id = R.id.img_back)
	private ImageView img_back;
	@FindView(id = R.id.info_title)
	private TextView info_title;
	@FindView(click = "save", id = R.id.info_save)
	private TextView info_save;
	@FindView(id = R.id.info_avatar_txt)
	private TextView info_avatar_txt;
	@FindView(click = "chooseAvatar", id = R.id.info_avatar)
	private CircleImageAvarta info_avatar;
	@FindView(id = R.id.info_nickname_txt)
	private TextView info_nickname_txt;
	@FindView(id = R.id.info_nickname)
	private EditText info_nickname;
	@FindView(id = R.id.info_bio_txt)
	private TextView info_bio_txt;
	@FindView(id = R.id.info_bio)
	private EditText info_bio;
	@FindView(id = R.id.info_sex_txt)
	private TextView info_sex_txt;
	@FindView(click = "chooseSex", id = R.id.info_sex)
	private TextView info_sex;
	@FindView(id = R.id.info_place_txt)
	private TextView info_place_txt;
	@FindView(click = "choosePlace", id = R.id.info_place)
	private TextView info_place;
	@FindView(id = R.id.info_tags_txt)
	private TextView info_tags_txt;
	@FindView(click = "chooseTags", id = R.id.info_tags)
	private TextView info_tags;

	/**
	 * The user passed in the intent; it is only read for the initial form values.
	 */
	private UserDto user;
	/**
	 * The raw value sent to the server; setGender stores it even when neither label matches.
	 */
	private String gender;
	/**
	 * Holds the chosen tag names, not ids; tagIds maps them back when sending, and the tag
	 * screen's result replaces the whole list.
	 */
	private ArrayList<String> tips = new ArrayList<String>();
	/**
	 * Path of the cached avatar copy; it stays null until a picture is picked and is passed to
	 * userEditProfile as it is.
	 */
	private String fileName;

	@Override
	public void onPuzzCreate(Bundle savedInstanceState) {
		user = (UserDto) getIntent().getSerializableExtra(Constant.INTENT_MYSELF);
		info_title.setText(FamenApplication.getPref(Constant.FMLANG_UserInformation_AmendInformation, ""));
		info_save.setText(FamenApplication.getPref(Constant.FMLANG_UserInformation_Save, ""));
		info_avatar_txt.setText(FamenApplication.getPref(Constant.FMLANG_UserInformation_ChooseHeader, ""));
		info_nickname_txt.setText(FamenApplication.getPref(Constant.FMLANG_UserInformation_NickName, ""));
		info_nickname.setHint(FamenApplication.getPref(Constant.FMLANG_UserInformation_NickNamePlaceholder, ""));
		info_bio_txt.setText(FamenApplication.getPref(Constant.FMLANG_UserInformation_Synopsis, ""));
		info_bio.setHint(FamenApplication.getPref(Constant.FMLANG_UserInformation_SynopsisType, ""));
		info_sex_txt.setText(FamenApplication.getPref(Constant.FMLANG_UserInformation_Sex, ""));
		info_place_txt.setText(FamenApplication.getPref(Constant.FMLANG_UserInformation_Area, ""));
		info_place.setHint(FamenApplication.getPref(Constant.FMLANG_UserInformation_ChooseArea, ""));
		info_tags_txt.setText(FamenApplication.getPref(Constant.FMLANG_UserInformation_Label, ""));
		info_tags.setHint(FamenApplication.getPref(Constant.FMLANG_UserInformation_ChooseSomeLabel, ""));

		ImageLoader.getInstance().displayImage(user.getAvatar_middle(), info_avatar, ImageLoaderOptions.avarta_options);
		info_nickname.setText(user.getNickname());
		info_bio.setText(user.getBio());
		setGender(user.getGender());
		info_place.setText(user.getLocation());
		// Tags come as comma-separated ids; unknown ids are dropped, as on MineFragment.
		for (String id : user.getTags().split(",")) {
			// Skips the empty pieces that split gives; each other piece is expected to parse as a
			// long.
			if (!id.equals("")) {
				List<Tag> found = FamenApplication.getDaoSession().getTagDao().queryBuilder()
						.where(TagDao.Properties.Tag_id.eq(Long.parseLong(id))).list();
				// Only the first matching tag is used.
				if (found.size() > 0) {
					tips.add(found.get(0).getTag_name());
				}
			}
		}
		showTips();
	}

	private void setGender(String value) {
		gender = value;
		// For any other value the sex label keeps whatever it showed before, but gender still
		// takes the value.
		if ("male".equals(value)) {
			info_sex.setText(FamenApplication.getPref(Constant.FMLANG_UserInformation_Male, ""));
		} else if ("female".equals(value)) {
			info_sex.setText(FamenApplication.getPref(Constant.FMLANG_UserInformation_Female, ""));
		}
	}

	private void showTips() {
		StringBuilder text = new StringBuilder();
		for (String tip : tips) {
			// Names are joined by single spaces, e.g. [a, b] shows "a b".
			text.append(text.length() > 0 ? " " : "").append(tip);
		}
		info_tags.setText(text);
	}

	/**
	 * The ids of the chosen tag names, comma-separated.
	 */
	private String tagIds() {
		StringBuilder ids = new StringBuilder();
		for (String tip : tips) {
			// Ids are comma-joined in tips order, e.g. two names with ids 3 and 8 give "3,8".
			ids.append(ids.length() > 0 ? "," : "").append(FMDataManager.instance(this).getTagId(tip));
		}
		return ids.toString();
	}

	public void chooseSex(View view) {
		startActivityForResult(new Intent(this, SexActivty.class), 1);
	}

	public void chooseTags(View view) {
		// The current ids go along so the tag screen can start from them.
		startActivityForResult(new Intent(this, StaggeredGridLayoutActivity.class).putExtra(Constant.INTENT_TAG, tagIds()), 2);
	}

	public void chooseAvatar(View view) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		// Picks from external images; onActivityResult reads the answer's data URI.
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, 3);
	}

	public void choosePlace(View view) {
		// Starts the area walk at parent id 0 with no prefix.
		showAreas(0L, "");
	}

	/**
	 * Lists the areas under parent; picking one goes on to its own areas until one has none.
	 */
	private void showAreas(Long parent, final String prefix) {
		final List<Area> areas = FamenApplication.getDaoSession().getAreaDao().queryBuilder()
				.where(AreaDao.Properties.Parent_id.eq(parent)).list();
		// With no child areas, the path picked so far becomes the place; e.g. picking "A" and then
		// "B" under it sets "A B".
		if (areas.isEmpty()) {
			info_place.setText(prefix);
			return;
		}
		String[] names = new String[areas.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = areas.get(i).getArea_name();
		}
		new AlertDialog.Builder(this).setTitle(FamenApplication.getPref(Constant.FMLANG_UserInformation_ChooseArea, ""))
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Area area = areas.get(which);
						// Each pick recurses with the picked id and the name appended after a
						// space.
						showAreas(area.getArea_id(), prefix.equals("") ? area.getArea_name() : prefix + " " + area.getArea_name());
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty result changes nothing.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == 1) {
			// SEX_CHOOSE "1" maps to male; any other value maps to female.
			setGender("1".equals(data.getStringExtra(Constant.SEX_CHOOSE)) ? "male" : "female");
		} else if (requestCode == 2) {
			// The list object is replaced, not merged.
			tips = data.getStringArrayListExtra(Constant.TIP_CHOOSE);
			showTips();
		} else if (requestCode == 3) {
			// The picked picture is copied to a file, which the save uploads as avatar0.
			try {
				File file = new File(getCacheDir(), "avatar.jpg");
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				// Copies in 4096-byte chunks until read returns no more bytes.
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
				}
				in.close();
				out.close();
				fileName = file.getPath();
				ImageLoader.getInstance().displayImage("file://" + fileName, info_avatar, ImageLoaderOptions.avarta_options);
			} catch (Exception e) {
				// If the copy fails, fileName keeps its previous value, so save sends the earlier
				// pick or none.
				e.printStackTrace();
			}
		}
	}

	public void save(View view) {
		final UserProfileEditDto dto = new UserProfileEditDto();
		final String nickname = info_nickname.getText().toString().trim();
		// The nickname is trimmed; the bio and the place are sent as typed.
		final String bio = info_bio.getText().toString();
		final String place = info_place.getText().toString();
		dto.setNickname(nickname);
		dto.setBio(bio);
		dto.setGender(gender);
		dto.setLocation(place);
		dto.setTags(tagIds());
		FMDataManager.instance(this).userEditProfile(dto, fileName, new PuzzDataCallback<UserDto>() {
			@Override
			public void onSuccess(UserDto data) {
				MyCustomerToast.toastShow(MyselfInfoActivity.this, FamenApplication.getPref(Constant.FMLANG_UserInformation_SaveSuccess, ""), "YES");
				// The event carries the shown sex label rather than gender, plus the tag names;
				// the nickname comes from the server's answer.
				EventBus.getDefault().postSticky(new MyFragmentDataEvent(data.getNickname(), bio, info_sex.getText().toString(), place, tips, null, fileName, data, 1));
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onFailure(String message, Object data) {
				MyCustomerToast.toastShow(MyselfInfoActivity.this, message, "NO");
			}
		});
	}

	public void goback(View view) {
		// Closes without a result, so nothing edited is sent.
		super.finish();
	}
}
