/*
 * Pages the spell catalogue from FMDataManager, filtered by the trimmed search text, into one list
 * that HomeWorkSpellAdapter also holds. Both the pull listener and the search icon go through
 * loadSpells. loadSpells uses the page number to decide whether to replace or append, and advances
 * currentPage only when a page arrives.
 */
package com.weltaren.mogi.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshBase;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshListView;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.dto.SpellDto;
import com.weltaren.mogi.ui.adapter.HomeWorkSpellAdapter;
import com.calrito.lib.framework.activity.PuzzActivity;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;

import java.util.ArrayList;
import java.util.List;

/**
 * The catalogue to add spells to my homework from, in the form of CreateSpellListActivity: search
 * by keyword, pull down for page 1 again, pull up for the next page. The rows' add buttons
 * (HomeWorkSpellAdapter) add and remove the spells.
 */
@ContentView(id = R.layout.homework_spell_list_activity)
public class HomeWorkSpellListActivity extends PuzzActivity {
	@FindView(id = R.id.homework_spell_listview)
	private PullToRefreshListView homework_spell_listview;
	@FindView(click = "goback", id = R.id.seach_back)
	private ImageView seach_back;
	@FindView(click = "seachSpell", id = R.id.seach_spell_iv)
	private ImageView seach_spell_iv;
	@FindView(id = R.id.spell_seach_et)
	private EditText spell_seach_et;

	private ArrayList<SpellDto> spellList = new ArrayList<SpellDto>();
	private HomeWorkSpellAdapter adapter;
	/**
	 * The next page to request.
	 */
	private int currentPage = 1;

	@Override
	public void onPuzzCreate(Bundle savedInstanceState) {
		spell_seach_et.setHint(FamenApplication.getPref(Constant.FMLANG_searchbar_textfield, ""));
		adapter = new HomeWorkSpellAdapter(this, spellList);
		homework_spell_listview.setAdapter(adapter);
		// BOTH allows pulling at the top and at the bottom; the listener tells the two apart with
		// isShownHeader.
		homework_spell_listview.setMode(PullToRefreshBase.Mode.BOTH);
		homework_spell_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A header pull restarts at page 1; a footer pull asks for currentPage, the one
				// after the last page loaded.
				loadSpells(refreshView.isShownHeader() ? 1 : currentPage);
			}
		});
		loadSpells(1);
	}

	/**
	 * Page 1 replaces the rows, a later page is added below them.
	 */
	private void loadSpells(final int page) {
		// The keyword is read at call time, so a pull-up pages through whatever text is in the box
		// now, not necessarily what was last searched.
		FMDataManager.instance(this).getSpells(spell_seach_et.getText().toString().trim(), page, new PuzzDataCallback<List<SpellDto>>() {
			@Override
			public void onSuccess(List<SpellDto> data) {
				if (page == 1) {
					spellList.clear();
				}
				spellList.addAll(data);
				adapter.notifyDataSetChanged();
				// Set from the page that answered, e.g. page 3 arriving sets 4; a failure leaves
				// it unchanged, so the same page is asked for again.
				currentPage = page + 1;
				// Resetting in both callbacks ends the pull animation whether or not data came.
				homework_spell_listview.setState(PullToRefreshBase.State.RESET);
			}

			@Override
			public void onFailure(String message, Object data) {
				homework_spell_listview.setState(PullToRefreshBase.State.RESET);
			}
		});
	}

	public void seachSpell(View v) {
		loadSpells(1);
	}

	public void goback(View v) {
		finish();
	}
}
