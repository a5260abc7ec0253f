/*
 * Hosts a group page whose frame shows either a feed tab (GroupInfoFragment), a rank tab
 * (GroupRankFragment) or a settings screen, all kept in the tabs map. The goTogetherLog, goRank
 * and go* settings methods all lead to switchFragment, which attaches the chosen fragment if
 * needed, shows it and hides every other map entry. The header colors and the two underlines mark
 * which tab is active. mContent records the fragment shown and is saved and restored through the
 * fragment manager when the activity is recreated. The group summary comes from the launching
 * intent, and the group detail is stored here by setInfoDto for the fragments to read.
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
import com.weltaren.mogi.dto.GroupDto;
import com.weltaren.mogi.dto.GroupInfoDto;
import com.weltaren.mogi.ui.fragment.groupfragment.GroupRankFragment;
import com.weltaren.mogi.ui.fragment.groupfragment.GroupInfoFragment;
import com.weltaren.mogi.ui.fragment.modulefragment.ExportFragment;
import com.weltaren.mogi.ui.fragment.modulefragment.GroupBackFragment;
import com.weltaren.mogi.ui.fragment.modulefragment.GroupMangerSetting;
import com.weltaren.mogi.ui.fragment.modulefragment.GroupMemberSetting;
import com.weltaren.mogi.ui.fragment.modulefragment.ManagerDescFragment;
import com.weltaren.mogi.ui.fragment.modulefragment.ManagerListFragment;
import com.weltaren.mogi.ui.fragment.modulefragment.MemberDescFragment;
import com.weltaren.mogi.ui.fragment.modulefragment.MembersListFragment;
import com.weltaren.mogi.utils.CommonUtil;
import com.calrito.lib.framework.activity.PuzzDialogHostActivity;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

@ContentView(id = R.layout.together_event)
public class GroupActivity  extends PuzzDialogHostActivity {
    /**
     * The click strings on these three views name methods of this class, so renaming a method
     * means changing its string too.
     */
    @FindView(id=R.id.together_person,click="goTogetherLog")
    private TextView together_person;

    @FindView(id=R.id.together_back,click="goBack")
    private ImageView together_back;

    @FindView(id=R.id.together_rank,click="goRank")
    private TextView together_rank;

    /**
     * Underline below each tab. Only the active tab's underline is visible, which gives the tab's
     * selected look together with the text colors.
     */
    @FindView(id=R.id.together_bottom_line)
    private View together_bottom_line;

    @FindView(id=R.id.rank_bottom_line)
    private View rank_bottom_line;

    /**
     * Keyed by "TogetherFragment" and "GroupRankFragment", and by the settings screens' class
     * names once shown (goModule). The same tab literals are used in
     * currentTab, goTogetherLog, goRank and switchFragment, so they must stay in step.
     */
    private  Map<String, Fragment> tabs;

    /**
     * The fragment last switched to or restored. After a fresh start with no saved state it stays
     * null until the first switch, so the first tap on either tab always runs switchFragment.
     */
    private Fragment mContent;

    /**
     * Key of the tab shown first. getCurrentFragment reads the same key, so it also picks the
     * fragment that is paused on each switch.
     */
    private String currentTab = "TogetherFragment";

    //聚读详情
    private  GroupDto groupDto;

    @Override
    public void onPuzzCreate(Bundle savedInstanceState) {
        together_bottom_line.setVisibility(View.VISIBLE);
        rank_bottom_line.setVisibility(View.INVISIBLE);
        together_person.setText(FamenApplication.getPref(Constant.FMLANG_Group_Feed,""));
        together_rank.setText(FamenApplication.getPref(Constant.FMLANG_Group_Rank,""));
        // The map must exist before this point, because the fresh-start branch below looks up
        // tabs.get(currentTab).
        initTabs();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (savedInstanceState != null) {
            // Reads the fragment back under "mContent", the same key that onSaveInstanceState
            // writes.
            mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
        }
        if (mContent == null) {
            // The isAdded check stops the fragment from being put into the frame a second time if
            // it is already attached.
            if (!tabs.get(currentTab).isAdded()) {
                together_person.setTextColor(CommonUtil.getColor(R.color.text_at_some));
                together_rank.setTextColor(CommonUtil.getColor(R.color.head_text_gray));
                ft.replace(R.id.together_framlayout, tabs.get(currentTab));
                ft.commit();
            }
        } else {
            // The restored fragment takes its tab's place in tabs (the feed's key is
            // "TogetherFragment", the others' their class name), so a tab switch hides it.
            tabs.put(mContent instanceof GroupInfoFragment ? "TogetherFragment" : mContent.getClass().getSimpleName(), mContent);
            // replace, not add, so the restored fragment is the only one left in the frame.
            getSupportFragmentManager().beginTransaction().replace(R.id.together_framlayout, mContent).commit();
        }

        //获取聚读详情信息
        Bundle bundle = getIntent().getExtras();
        // Without this extra, groupDto stays null and getGroupDto returns null.
        if(bundle != null && bundle.containsKey(Constant.INTENT_GROUP_INFO)){
            groupDto = (GroupDto) bundle.getSerializable(Constant.INTENT_GROUP_INFO);
        }
    }

    /**
     * Builds the map only once. Later calls keep every entry, including the settings screens that
     * goModule added.
     */
    private void initTabs(){
        if (tabs == null) {
            tabs = new HashMap<String, Fragment>();
            GroupInfoFragment togetherFragment=new GroupInfoFragment();
            tabs.put("TogetherFragment",togetherFragment);
            // A new rank tab per group page: the shared getInstance() one kept a closed page's state.
            GroupRankFragment groupRankFragment=new GroupRankFragment();
            tabs.put("GroupRankFragment",groupRankFragment);
        }
    }

    public void goBack(View v){
        super.finish();
    }

    public void goTogetherLog(View v){
        // Compares by identity with the map entry, so it stays true while a settings screen or the
        // rank tab is shown.
        if (mContent != tabs.get("TogetherFragment")) {
            together_person.setTextColor(CommonUtil.getColor(R.color.text_at_some));
            together_rank.setTextColor(CommonUtil.getColor(R.color.head_text_gray));
            together_bottom_line.setVisibility(View.VISIBLE);
            rank_bottom_line.setVisibility(View.INVISIBLE);
            switchFragment("TogetherFragment");
        }
    }

    public void goRank(View v){
        if (mContent != tabs.get("GroupRankFragment")) {
            together_rank.setTextColor(CommonUtil.getColor(R.color.text_at_some));
            together_person.setTextColor(CommonUtil.getColor(R.color.head_text_gray));
            together_bottom_line.setVisibility(View.INVISIBLE);
            rank_bottom_line.setVisibility(View.VISIBLE);
            switchFragment("GroupRankFragment");
        }
    }



    /**
     * Makes key's fragment the current one. Its add transaction holds the animations and is
     * committed last. The loop then shows that fragment and hides every other entry. For example,
     * with feed, rank and ManagerListFragment in the map, switchFragment("GroupRankFragment")
     * shows rank and hides the other two.
     */
    private void switchFragment(String key) {
        initTabs();
        mContent = tabs.get(key);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The feed slides in from the right. Every other key, settings screens included, slides in
        // from the left.
        if(key.equals("TogetherFragment")) {
            ft.setCustomAnimations(R.anim.slide_right_in,
                    R.anim.slide_right_out);
        }else{
            ft.setCustomAnimations(R.anim.slide_left_in,
                    R.anim.slide_left_out);
        }
        // Calls onPause and onResume directly because hiding and showing a fragment do not run
        // those lifecycle callbacks.
        getCurrentFragment().onPause();
        if (mContent.isAdded()) {
            mContent.onResume();
        } else {
            ft.add(R.id.together_framlayout, mContent);
        }
        // Each entry gets its own transaction, committed one at a time, so every fragment in the
        // map ends up either shown or hidden.
        Set<String> keySet=tabs.keySet();
        Iterator<String> iterator=keySet.iterator();
        while (iterator.hasNext()){
            FragmentTransaction  fragmentTransaction=getSupportFragmentManager().beginTransaction();
            String tabKey=iterator.next();
            Fragment fragment=tabs.get(tabKey);
            if(tabKey.equals(key)){
                fragmentTransaction.show(fragment);
            }else{
                fragmentTransaction.hide(fragment);
            }
            fragmentTransaction.commit();
        }
        ft.commit();

    }

    /**
     * Returns the entry under currentTab, not mContent, so it can differ from the fragment
     * actually on screen.
     */
    public Fragment getCurrentFragment() {
        return tabs.get(currentTab);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mContent can still be null after a fresh start. putFragment only records an attached
        // fragment, which onPuzzCreate's getFragment then looks up.
        if (mContent != null) {
            getSupportFragmentManager().putFragment(outState, "mContent", mContent);
        }
    }

    public GroupDto getGroupDto() {
        return groupDto;
    }

    public void setGroupDto(GroupDto groupDto) {
        this.groupDto = groupDto;
    }

    /** The group page as the last getGroupInfo gave it; the settings screens read it. */
    private GroupInfoDto infoDto;

    public GroupInfoDto getInfoDto() {
        return infoDto;
    }

    public void setInfoDto(GroupInfoDto infoDto) {
        this.infoDto = infoDto;
    }

    /**
     * Shows a new instance of a settings screen in the tab frame, as switchFragment shows a tab;
     * the screen's earlier instance leaves, so each visit reads the group afresh.
     */
    private void goModule(String key, Fragment fragment) {
        initTabs();
        // put returns the instance that held this key before. Removing it when it is attached
        // keeps the frame from holding two copies of one screen. For example, a second goMember
        // removes the first MembersListFragment before showing the new one.
        Fragment old = tabs.put(key, fragment);
        if (old != null && old.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(old).commit();
        }
        switchFragment(key);
    }

    /**
     * Each key here is the fragment's simple class name. The restore in onPuzzCreate depends on
     * this so that a restored settings screen lands under the same key.
     */
    public void goGroupManagerSetting() {
        goModule("GroupMangerSetting", new GroupMangerSetting());
    }

    public void goGroupMemberSetting() {
        goModule("GroupMemberSetting", new GroupMemberSetting());
    }

    public void goBackTxt() {
        goModule("GroupBackFragment", new GroupBackFragment());
    }

    public void goExport() {
        goModule("ExportFragment", new ExportFragment());
    }

    public void goManagerDesc() {
        goModule("ManagerDescFragment", new ManagerDescFragment());
    }

    public void goManagerMember() {
        goModule("ManagerListFragment", new ManagerListFragment());
    }

    public void goMember() {
        goModule("MembersListFragment", new MembersListFragment());
    }

    public void goMemberDesc() {
        goModule("MemberDescFragment", new MemberDescFragment());
    }
}
