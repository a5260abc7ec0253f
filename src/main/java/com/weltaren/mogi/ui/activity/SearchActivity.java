/*
 * Search screen with two tabs, one for groups and one for people, that share a single text field
 * and the search_frame container. initTabs creates both tab fragments once and keeps them in the
 * tabs map under fixed keys. currentTab names the active key, and mContent points at the fragment
 * last switched to. Tab taps restyle the headers and call switchFragment, which shows the chosen
 * fragment and hides the other. The Enter key sends the query through FMDataManager, and the
 * cancel button clears the field, hides the keyboard and asks the active fragment to refresh.
 */
package com.weltaren.mogi.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.dto.GroupDto;
import com.weltaren.mogi.dto.UserDto;
import com.weltaren.mogi.ui.fragment.searchfragment.SearchGroupFragment;
import com.weltaren.mogi.ui.fragment.searchfragment.SearchPersonFragment;
import com.weltaren.mogi.utils.CommonUtil;
import com.calrito.lib.framework.activity.PuzzActivity;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@ContentView(id = R.layout.search_group)
public class SearchActivity extends PuzzActivity {

    @FindView(id = R.id.search_grouporperson)
    private EditText search_grouporperson;
    @FindView(click = "createGroup" ,id = R.id.create_group_btn)
    private TextView create_group_btn;
    @FindView(click = "gotoGroup", id = R.id.search_group)
    private TextView search_group;
    @FindView(click = "gotoMessage", id = R.id.search_person)
    private TextView search_person;
    @FindView(id = R.id.search_group_line)
    private View search_group_line;
    @FindView(id = R.id.search_person_line)
    private View search_person_line;
    @FindView(click = "goback", id = R.id.seach_back)
    private ImageView seach_back;
    @FindView(id = R.id.group_ll)
    private LinearLayout group_ll;
    @FindView(click = "searchCancle" ,id = R.id.search_cancle)
    private TextView search_cancle;

    /**
     * Set to this activity in onPuzzCreate and used where anonymous listeners need the activity.
     */
    private SearchActivity context;
    /**
     * Built lazily by initTabs with exactly two entries, keyed groupFragment and
     * tabTogetherFragment; the same fragment instances live as long as the activity.
     */
    private HashMap<String, Fragment> tabs;
    /**
     * Fragment last placed in search_frame by a restore or by switchFragment; it stays null on a
     * fresh start, because the default group tab is shown without assigning it.
     */
    private Fragment mContent;
    /**
     * Must always be one of the keys in tabs, because getCurrentFragment looks it up and the casts
     * in searchCancle assume "groupFragment" holds a SearchGroupFragment and "tabTogetherFragment"
     * a SearchPersonFragment.
     */
    private String currentTab = "groupFragment";

    @Override
    public void onPuzzCreate(Bundle savedInstanceState) {
        context = this;
        search_grouporperson.clearFocus();
        initView();
        // tabs must exist before the lookups below.
        initTabs();

        FragmentTransaction ft = context.getSupportFragmentManager()
                .beginTransaction();
        // When state was saved, a fragment stored under the key mContent is restored so that the
        // recreated screen shows it again.
        if (savedInstanceState != null) {
            mContent = context.getSupportFragmentManager().getFragment(
                    savedInstanceState, "mContent");
        }
        if (mContent == null) {
            // If the group fragment is already attached, nothing is committed.
            if (!tabs.get("groupFragment").isAdded()) {
                search_group.setTextColor(CommonUtil.getColor(R.color.head_text_black));
                search_person.setTextColor(CommonUtil.getColor(R.color.fm_six_color));
                search_group_line.setVisibility(View.VISIBLE);
                search_person_line.setVisibility(View.INVISIBLE);
                // replace removes whatever is in search_frame before inserting the group fragment,
                // and the header colours and underline are set to match.
                ft.replace(R.id.search_frame, tabs.get("groupFragment"));
                ft.commit();
            }
        } else {
            context.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.search_frame, mContent).commit();
        }
    }


    private void initView() {
        // Labels come from stored localized strings, and an absent preference gives an empty
        // label.
        search_grouporperson.setHint(FamenApplication.getPref(Constant.FMLANG_Group_SearchGroupOrPerson, ""));
        search_person.setText(FamenApplication.getPref(Constant.FMLANG_Meditation_Ren, ""));
        search_group.setText(FamenApplication.getPref(Constant.FMLANG_Group_Group, ""));

        search_grouporperson.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter searches page 1 of the current tab; results go to that tab's fragment,
                // even if the user has switched tabs since. Failures are ignored, so the list
                // keeps its previous contents.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if ("tabTogetherFragment".equals(currentTab)) {
                        FMDataManager.instance(context).searchUser(search_grouporperson.getText().toString(),1,new PuzzDataCallback<List<UserDto>>() {
                            @Override
                            public void onSuccess(List<UserDto> data) {
                                ((SearchPersonFragment)tabs.get("tabTogetherFragment")).fillData(data);
                            }
                            @Override
                            public void onFailure(String message, Object data) {
                            }
                        });
                    } else {
                        FMDataManager.instance(context).searchGroup(search_grouporperson.getText().toString(),1,new PuzzDataCallback<List<GroupDto>>() {
                            @Override
                            public void onSuccess(List<GroupDto> data) {
                                ((SearchGroupFragment)tabs.get("groupFragment")).fillData(data);
                            }
                            @Override
                            public void onFailure(String message, Object data) {
                            }
                        });
                    }
                }
                // Returning false leaves the key event unconsumed, so the EditText's own handling
                // of Enter still runs.
                return false;
            }
        });

        // search cancle button
        search_cancle.setVisibility(View.GONE);
        search_grouporperson.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
            // Decides from the text as it was before the edit. Typing the first character into an
            // empty field shows cancel and hides create, while any edit to text that is non-blank
            // after trimming shows create and hides cancel.
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.toString().trim().length() > 0) {
                    search_cancle.setVisibility(View.GONE);
                    create_group_btn.setVisibility(View.VISIBLE);
                } else {
                    search_cancle.setVisibility(View.VISIBLE);
                    create_group_btn.setVisibility(View.GONE);
                }
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });
    }

    /**
     * Creates the map only once, so repeated calls from switchFragment reuse the same fragment
     * instances.
     */
    private void initTabs() {
        if (tabs == null) {
            tabs = new HashMap<String, Fragment>();
            SearchGroupFragment groupFragment = new SearchGroupFragment();
            tabs.put("groupFragment", groupFragment);
            SearchPersonFragment tabTogetherFragment = new SearchPersonFragment();
            tabs.put("tabTogetherFragment", tabTogetherFragment);
        }
    }



    /**
     * Switches to the people tab. Comparing by reference with mContent skips the work when that
     * fragment is already current, but on a fresh start mContent is null, so the first tap on
     * either tab always runs.
     */
    public void gotoMessage(View view) {
        if (mContent != tabs.get("tabTogetherFragment")) {

            search_person.setTextColor(CommonUtil.getColor(R.color.head_text_black));
            search_group.setTextColor(CommonUtil.getColor(R.color.fm_six_color));
            search_person_line.setVisibility(View.VISIBLE);
            search_group_line.setVisibility(View.INVISIBLE);
            switchFragment("tabTogetherFragment");
        }
    }

    /**
     * Same as gotoMessage, for the groups tab.
     */
    public void gotoGroup(View view) {
        if (mContent !=  tabs.get("groupFragment")) {
            search_group.setTextColor(CommonUtil.getColor(R.color.head_text_black));
            search_person.setTextColor(CommonUtil.getColor(R.color.fm_six_color));
            search_group_line.setVisibility(View.VISIBLE);
            search_person_line.setVisibility(View.INVISIBLE);
            switchFragment("groupFragment");
        }
    }

    /**
     * Order matters: getCurrentFragment runs before currentTab changes, so it returns the outgoing
     * fragment, which gets onPause. The incoming one gets onResume if already attached, or is
     * added to search_frame through ft.
     */
    private void switchFragment(String key) {
        initTabs();
        mContent = tabs.get(key);
        FragmentTransaction ft = context.getSupportFragmentManager()
                .beginTransaction();
        Fragment currentFragment = getCurrentFragment();
        currentTab = key;
        if (currentFragment != null) {
            currentFragment.onPause();
        }
        if (mContent.isAdded()) {
            mContent.onResume();
        } else {
            ft.add(R.id.search_frame, mContent);
        }
        Set<String> keySet = tabs.keySet();
        // Each tab gets its own transaction, committed at once, that shows the chosen key and
        // hides the other; ft, which holds any add, is committed after the loop.
        for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext(); ) {
            FragmentTransaction fragmentTransaction = context
                    .getSupportFragmentManager().beginTransaction();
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

    /**
     * Looks up the fragment for currentTab, giving null if that key is not in tabs.
     */
    public Fragment getCurrentFragment() {
        return tabs.get(this.currentTab);
    }


    public void goback(View view) {
        super.finish();
    }

    /**
     * Opens CreatGroupActivity on top of this screen without extras.
     */
    public void createGroup(View view) {
        Intent intent = new Intent(context,CreatGroupActivity.class);
        context.startActivity(intent);
    }

    /**
     * Current search text, or an empty string when nothing is typed.
     */
    public String getKeyWord() {
        return search_grouporperson.getText().toString();
    }

    /**
     * setText("") fires beforeTextChanged with the old text, so clearing non-blank text hides
     * cancel and shows create. The keyboard is then hidden using the tapped view's window token
     * before the active fragment refreshes.
     */
    public void searchCancle(View view){
        search_grouporperson.setText("");
     //隐藏软键盘
        InputMethodManager imm =(InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        if("groupFragment".equals(this.currentTab)){
            SearchGroupFragment searchGroupFragment = (SearchGroupFragment)getCurrentFragment();
            searchGroupFragment.refresh();
        }else{
            SearchPersonFragment searchPersonFragment = (SearchPersonFragment)getCurrentFragment();
            searchPersonFragment.refresh();
        }
    }
}
