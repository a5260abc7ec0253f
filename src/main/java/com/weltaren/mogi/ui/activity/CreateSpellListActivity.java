/*
 * Shows a searchable, pull-to-refresh list of spells that FMDataManager.getSpells fetches page by
 * page, keyed by the trimmed search text. onPuzzCreate shows a blocking loading dialog, wires the
 * listeners in initView, then fetches page 1 in initData. Two shared lists drive the screen:
 * loadedSpells holds fetched rows and spellList holds the rows the adapter shows. Pull-down, the
 * enter key and the search icon all reload page 1 and set currentPage to 2, while pull-up fetches
 * currentPage and advances it. Typing filters loadedSpells into spellList locally, without a
 * request, and addSpellList(Long) collects ids that getAddSpellList returns.
 */
package com.weltaren.mogi.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.weltaren.framework.view.dialog.LoadingDialog;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshBase;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshListView;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.dto.SpellDto;
import com.weltaren.mogi.ui.adapter.CreateSpellAdapter;
import com.weltaren.mogi.utils.LogUtil;
import com.calrito.lib.framework.activity.PuzzActivity;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;

import java.util.ArrayList;
import java.util.List;

/**
 * The annotations bind the layout and views; each click value names a public handler method of
 * this class that takes a View.
 */
@ContentView(id = R.layout.homework_spell_list_activity)
public class CreateSpellListActivity extends PuzzActivity {
    @FindView(id = R.id.homework_spell_listview)
    private PullToRefreshListView homework_spell_listview;
    @FindView(click = "goback", id = R.id.seach_back)
    private ImageView seach_back;
    @FindView(click = "seachSpell", id = R.id.seach_spell_iv)
    private ImageView seach_spell_iv;
    @FindView(id = R.id.spell_seach_et)
    private EditText spell_seach_et;

    /**
     * Holds this activity so the anonymous callbacks can pass it as a Context and reach its
     * fields, as in context.loadedSpells.
     */
    private CreateSpellListActivity context;
    /**
     * Rows fetched since the last page-1 fetch; a load-more appends its page.
     */
    private ArrayList<SpellDto> loadedSpells;
    /**
     * The adapter's backing list: the text watcher and header refresh rebuild it in place, while
     * the enter key and search icon replace it, which is why those paths build a new adapter.
     */
    private ArrayList<SpellDto> spellList;
    private CreateSpellAdapter adapter;
    /**
     * Next page for load-more; 1 before any fetch, 2 after any page-1 fetch, then +1 per
     * successful pull-up (page 2 loaded gives 3).
     */
    private int currentPage = 1;
    /**
     * Ids appended in call order with no duplicate check; getAddSpellList hands out this same
     * list.
     */
    private ArrayList<Long> addSpellList;
    /**
     * Loading dialog for the first fetch only; both initData callbacks dismiss it.
     */
    private LoadingDialog dialog;

    @Override
    public void onPuzzCreate(Bundle savedInstanceState) {
        LogUtil.logI(FamenApplication.getPref(Constant.FMLANG_searchbar_textfield,""));
        spell_seach_et.setHint(FamenApplication.getPref(Constant.FMLANG_searchbar_textfield,""));
        // initData reads currentPage, so it must be 1 before the first request.
        currentPage = 1;
        this.context = this;
        addSpellList = new ArrayList<Long>();
        // Not cancelable by back or outside touch, so the screen stays blocked until a callback
        // dismisses it.
        dialog = new LoadingDialog(this, R.layout.login_dialog, R.style.loading_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Listeners are attached before the lists exist; initData creates them right after.
        initView();
        // initData creates loadedSpells and spellList, which the text watcher and refresh callbacks
        // clear and fill.
        initData();
    }



    /**
     * On success it builds the first adapter and advances currentPage from 1 to 2; on failure it
     * only dismisses the dialog, leaving both lists empty and adapter null.
     */
    private void initData(){
        spellList = new ArrayList<SpellDto>();
        loadedSpells = new ArrayList<SpellDto>();
        FMDataManager.instance(context).getSpells(spell_seach_et.getText().toString().trim(),currentPage, new PuzzDataCallback<List<SpellDto>>() {
            @Override
            public void onSuccess(List<SpellDto> data) {
               dialog.dismiss();
               loadedSpells.addAll(data);
                // context.loadedSpells is the same object as loadedSpells.
                spellList.addAll(context.loadedSpells);
                adapter = new CreateSpellAdapter(context,spellList);
                homework_spell_listview.setAdapter(adapter);
                currentPage++;
            }

            @Override
            public void onFailure(String message, Object data) {
                LogUtil.logI("spell请求失败:"+message);
                dialog.dismiss();
            }
        });

    }


    private void initView(){
        spell_seach_et.clearFocus();
        spell_seach_et.addTextChangedListener(new TextChangeListener());
        // BOTH enables the header (pull-down) and footer (pull-up) branches below.
        homework_spell_listview.setMode(PullToRefreshBase.Mode.BOTH);
        homework_spell_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉或者下拉刷新时回调此方法
                if (refreshView.isShownHeader()) {
                    // Clears and refills both lists in place rather than replacing them, so an
                    // adapter already holding spellList sees the new rows through
                    // notifyDataSetChanged.
                    FMDataManager.instance(context).getSpells(spell_seach_et.getText().toString().trim(),1, new PuzzDataCallback<List<SpellDto>>() {

                        @Override
                        public void onSuccess(List<SpellDto> data) {
                            loadedSpells.clear();
                            spellList.clear();
                            loadedSpells.addAll(data);
                            spellList.addAll(loadedSpells);
                            // adapter is still null here when the first load failed.
                            if (adapter!= null){
                                adapter.notifyDataSetChanged();
                            }else {
                                adapter = new CreateSpellAdapter(context,spellList);
                                homework_spell_listview.setAdapter(adapter);
                            }
                            // Ends the refresh indicator, as the failure callback does.
                            homework_spell_listview.setState(PullToRefreshBase.State.RESET);
                            // Page 1 is now loaded, so the next pull-up asks for page 2.
                            currentPage = 2 ;
                        }

                        @Override
                        public void onFailure(String message, Object data) {
                            homework_spell_listview.setState(PullToRefreshBase.State.RESET);
                        }
                    });
                }
                // A separate if, not else: a view reporting both header and footer would fire both
                // requests.
                if (refreshView.isShownFooter()) {
                    FMDataManager.instance(context).getSpells(spell_seach_et.getText().toString().trim(),currentPage, new PuzzDataCallback<List<SpellDto>>() {
                        @Override
                        public void onSuccess(List<SpellDto> data) {
                            loadedSpells.addAll(data);
                            // The fetched page is appended to both lists unfiltered; the query
                            // text already narrowed it on the server side.
                            spellList.addAll(data);
                            if (adapter!= null){
                                adapter.notifyDataSetChanged();
                            }else {
                                adapter = new CreateSpellAdapter(context,spellList);
                                homework_spell_listview.setAdapter(adapter);
                            }
                            homework_spell_listview.setState(PullToRefreshBase.State.RESET);
                            // Advances only on success, so a failed pull-up asks for the same page
                            // next time.
                            currentPage++;
                        }

                        @Override
                        public void onFailure(String message, Object data) {
                            LogUtil.logI("spell请求失败:"+message);
                            homework_spell_listview.setState(PullToRefreshBase.State.RESET);
                        }
                    });
                }
            }
        });
        spell_seach_et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Search when the "enter" key is used
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    LogUtil.logI("keycode:"+keyCode);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard using the window token of the currently focused
                    // view.
                    imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // A local dialog shadowing the field, so each enter press gets its own dialog
                    // that only its own callback dismisses.
                    final LoadingDialog dialog = new LoadingDialog(context, R.layout.login_dialog, R.style.loading_dialog);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    FMDataManager.instance(context).getSpells(spell_seach_et.getText().toString().trim(),1, new PuzzDataCallback<List<SpellDto>>() {
                        @Override
                        public void onSuccess(List<SpellDto> data) {
                            // New list instances detach the old adapter from them, hence the new
                            // adapter below.
                            spellList = new ArrayList<SpellDto>();
                            loadedSpells = new ArrayList<SpellDto>();
                            loadedSpells.addAll(data);
                            spellList.addAll(context.loadedSpells);
                            LogUtil.logI("spelldata.size():"+spellList.size());
                            adapter = new CreateSpellAdapter(context,spellList);
                            homework_spell_listview.setAdapter(adapter);
                            currentPage = 2;
                            dialog.dismiss();
                        }

                        @Override
                        public void onFailure(String message, Object data) {
                            LogUtil.logI("spell请求失败:"+message);
                            dialog.dismiss();
                        }
                    });
                }
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // it.
                return false;
            }
        });
    }

    public void goback(View v){
        super.finish();

    }

    /**
     * Replaces both lists before the request, so any typing until it returns filters the new,
     * empty loadedSpells.
     */
    public void seachSpell(View v){
        final LoadingDialog dialog = new LoadingDialog(this, R.layout.login_dialog, R.style.loading_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        spellList = new ArrayList<SpellDto>();
        loadedSpells = new ArrayList<SpellDto>();
        FMDataManager.instance(context).getSpells(spell_seach_et.getText().toString().trim(),1, new PuzzDataCallback<List<SpellDto>>() {
            @Override
            public void onSuccess(List<SpellDto> data) {
                loadedSpells.addAll(data);
                spellList.addAll(context.loadedSpells);
                adapter = new CreateSpellAdapter(context,spellList);
                homework_spell_listview.setAdapter(adapter);
                currentPage = 2;
                dialog.dismiss();
            }

            @Override
            public void onFailure(String message, Object data) {
                LogUtil.logI("spell请求失败:"+message);
                dialog.dismiss();
            }
        });
    }

    public ArrayList<Long> getAddSpellList() {
        return addSpellList;
    }

    public void addSpellList(Long spell_id) {
        addSpellList.add(spell_id);
    }

    /**
     * Filters already-fetched rows as the text changes; paging and server search use the other
     * listeners.
     */
    private class TextChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Rebuilds spellList in place from loadedSpells using a case-sensitive substring match on
            // the untrimmed text. Empty text matches every row.
            spellList.clear();
            String findName= s.toString();
            for (int i = 0; i < loadedSpells.size(); i++){
                if (loadedSpells.get(i).getSpell_name().contains(findName)){
                    spellList.add(loadedSpells.get(i));
                }
            }
            // adapter is null when no fetch has succeeded yet; the new one is then bound to the
            // freshly filtered list.
            if (adapter== null) {
                adapter = new CreateSpellAdapter(context, spellList);
                homework_spell_listview.setAdapter(adapter);
            }else {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
