/*
 * Hosts two tabs in one container: a feed fragment and a rank fragment. Tapping a header label
 * switches tabs, with the active label drawn black and the other gray. initTabs builds the tabs
 * map once, keyed by fragment class simple name, and mContent tracks the tab last switched to or
 * restored. mContent is saved in onSaveInstanceState and read back in onPuzzCreate. switchFragment
 * adds the target tab if needed, shows it and hides every other tab. The activity also keeps a
 * UserSpellDto from the intent extras, exposed through its getter and setter.
 */
package com.weltaren.mogi.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.dto.UserSpellDto;
import com.weltaren.mogi.ui.fragment.togetherfragment.TogetherFragment;
import com.weltaren.mogi.ui.fragment.togetherfragment.TogetherRankFragment;
import com.weltaren.mogi.utils.CommonUtil;
import com.calrito.lib.framework.activity.PuzzDialogHostActivity;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

@ContentView(id = R.layout.together_event)
public class TogetherEventActivity extends PuzzDialogHostActivity {
	@FindView(click = "goBack", id = R.id.together_back)
	private ImageView together_back;
	@FindView(click = "goTogetherLog", id = R.id.together_person)
	private TextView together_person;
	@FindView(click = "goRank", id = R.id.together_rank)
	private TextView together_rank;

	/**
	 * Nothing in this class reassigns it, so getCurrentFragment always returns the feed tab.
	 */
	private String currentTab = "TogetherFragment";
	private Map<String, Fragment> tabs;
	private Fragment mContent;

	private UserSpellDto userSpellDto;

	@Override
	public void onPuzzCreate(Bundle savedInstanceState) {
		together_person.setText(FamenApplication.getPref(Constant.FMLANG_Spelltogether_Feed, ""));
		together_rank.setText(FamenApplication.getPref(Constant.FMLANG_Spelltogether_Rank, ""));

		initTabs();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (savedInstanceState != null) {
			// Reads back the fragment stored under "mContent" by onSaveInstanceState.
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		}
		// On a fresh start mContent stays null here, so the first tap on either label passes its
		// check and goes through switchFragment.
		if (mContent == null) {
			if (!tabs.get(currentTab).isAdded()) {
				together_person.setTextColor(CommonUtil.getColor(R.color.head_text_black));
				together_rank.setTextColor(CommonUtil.getColor(R.color.head_text_gray));
				// Puts the feed tab in the container with its label marked active.
				ft.replace(R.id.together_framlayout, tabs.get(currentTab));
				ft.commit();
			}
		} else {
			// The restored fragment takes its tab's place in tabs (keyed by class name), so a tab
			// switch hides it.
			tabs.put(mContent.getClass().getSimpleName(), mContent);
			getSupportFragmentManager().beginTransaction().replace(R.id.together_framlayout, mContent).commit();
		}
		Bundle bundle = getIntent().getExtras();
		if (bundle.containsKey(Constant.INTENT_USERSPELL)) {
			// The bundle value is stored as-is and is read back only through getUserSpellDto.
			userSpellDto = (UserSpellDto) bundle.getSerializable(Constant.INTENT_USERSPELL);
		}
	}

	private void initTabs() {
		// Builds the map only once; switchFragment calls this again, and the null check makes that
		// call do nothing.
		if (tabs == null) {
			tabs = new HashMap<String, Fragment>();

			TogetherFragment togetherFragment = new TogetherFragment();
			tabs.put("TogetherFragment", togetherFragment);
			// A new rank tab per screen: the shared getInstance() one kept a closed screen's adapter.
			TogetherRankFragment togetherRankFragment = new TogetherRankFragment();
			tabs.put("TogetherRankFragment", togetherRankFragment);

		}
	}

	public void goBack(View v) {

		super.finish();

	}

	public void goTogetherLog(View v) {
		// Does nothing when the feed tab is already the tracked content.
		if (mContent != tabs.get("TogetherFragment")) {
			together_person.setTextColor(CommonUtil.getColor(R.color.head_text_black));
			together_rank.setTextColor(CommonUtil.getColor(R.color.head_text_gray));
			switchFragment("TogetherFragment");
		}
	}

	public void goRank(View v) {
		if (mContent != tabs.get("TogetherRankFragment")) {
			together_rank.setTextColor(CommonUtil.getColor(R.color.head_text_black));
			together_person.setTextColor(CommonUtil.getColor(R.color.head_text_gray));
			switchFragment("TogetherRankFragment");
		}

	}

	private void switchFragment(final String key) {
		initTabs();
		mContent = tabs.get(key);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The feed tab slides in with the right-hand animations and the rank tab with the
		// left-hand ones.
		if (key.equals("TogetherFragment")) {
			ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
		} else {
			ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
		}
		// Pauses the fragment from getCurrentFragment and calls onResume directly on a target that
		// is already added; a target not yet added is placed in ft instead.
		getCurrentFragment().onPause();
		if (mContent.isAdded()) {
			mContent.onResume();
		} else {
			ft.add(R.id.together_framlayout, mContent);
		}

		Set<String> keySet = tabs.keySet();
		// Each tab's show or hide goes in its own transaction, committed in map order before ft,
		// which carries the animations and any add.
		for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext();) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			String next = iterator.next();
			Fragment tab = tabs.get(next);
			if (next.equals(key)) {
				fragmentTransaction.show(tab);
			} else {
				fragmentTransaction.hide(tab);
			}
			fragmentTransaction.commit();
		}

		ft.commit();
	}

	public Fragment getCurrentFragment() {
		return tabs.get(currentTab);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved only when a tab switch or a restore has set mContent; a fresh screen with no tab
		// taps saves nothing.
		if (mContent != null) {
			getSupportFragmentManager().putFragment(outState, "mContent", mContent);
		}
	}

	public UserSpellDto getUserSpellDto() {
		return userSpellDto;
	}

	public void setUserSpellDto(UserSpellDto userSpellDto) {
		this.userSpellDto = userSpellDto;
	}

}
