/*
 * Shows one of two tabs, a feed list and a group list, in the focuse_frame container, and switches
 * between them when a header label is tapped. initTabs builds one instance of each tab, stores
 * them in the tabs map under string keys, and reuses them from then on. afterCreateView restores
 * the tab saved in the bundle, or else places the feed tab. gotoMessage and gotoGroup restyle the
 * labels and underlines, then call switchFragment, which attaches the chosen tab if needed, shows
 * it and hides the other.
 */
package com.weltaren.mogi.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.ui.fragment.focusefragment.GroupFragment;
import com.weltaren.mogi.ui.fragment.focusefragment.TabTogetherFragment;
import com.weltaren.mogi.utils.CommonUtil;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;
import com.calrito.lib.framework.fragment.PuzzFragment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

@ContentView(id = R.layout.focuse_fragment)
public class FocuseFragment extends PuzzFragment {

    /**
     * Set in afterCreateView; its support fragment manager runs every tab transaction, so the
     * click handlers depend on the view having been created.
     */
    private FragmentActivity context;
    @FindView(id = R.id.foucus_bottom_line)
    private View foucus_bottom_line;
    @FindView(id = R.id.foucus_group_bottom_line)
    private View foucus_group_bottom_line;
    @FindView(id = R.id.my_focuse, click = "gotoMessage")
    private TextView my_focuse;
    @FindView(id = R.id.foucus_group, click = "gotoGroup")
    private TextView foucus_group;
    private String currentTab = "tabTogetherFragment";
    /**
     * Holds the keys tabTogetherFragment and groupFragment; the click handlers and switchFragment
     * look tabs up by these exact strings.
     */
    private HashMap<String, Fragment> tabs;
    /**
     * Holds the tab last chosen by switchFragment or restored from saved state; the default
     * display in afterCreateView does not assign it, so it stays null until the first tap.
     */
    private Fragment mContent;

    @Override
    public void afterCreateView(View contentView, ViewGroup container,
                                Bundle savedInstanceState) {
        context = getActivity();
        my_focuse.setText(FamenApplication.getPref(Constant.FMLANG_Following_Feed,""));
        foucus_group.setText(FamenApplication.getPref(Constant.FMLANG_Group,""));
        initTabs();
        FragmentTransaction ft = context.getSupportFragmentManager()
                .beginTransaction();
        if (savedInstanceState != null) {
            mContent = context.getSupportFragmentManager()
                    .getFragment(savedInstanceState, "mContent");

        }
        if (mContent == null) {
            // If the feed tab is already attached, nothing is committed and the current display is
            // left as it is.
            if (!tabs.get("tabTogetherFragment").isAdded()) {
                my_focuse.setTextColor(CommonUtil
                        .getColor(R.color.text_at_some));
                foucus_group.setTextColor(CommonUtil
                        .getColor(R.color.tab_text_gray));
                foucus_bottom_line.setVisibility(View.VISIBLE);
                foucus_group_bottom_line.setVisibility(View.INVISIBLE);
                ft.replace(R.id.focuse_frame, tabs.get("tabTogetherFragment"));
                ft.commit();
            }

        } else {
            context.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.focuse_frame, mContent).commit();
        }

    }

    /**
     * Builds the map only while tabs is null, so this call and the one in switchFragment keep the
     * same two instances.
     */
    private void initTabs() {

        if (tabs == null) {
            tabs = new HashMap<String, Fragment>();
            TabTogetherFragment tabTogetherFragment = new TabTogetherFragment();
            tabs.put("tabTogetherFragment", tabTogetherFragment);
            GroupFragment groupFragment = new GroupFragment();
            tabs.put("groupFragment", groupFragment);
        }

    }

    public void gotoMessage(View v) {
        // This is a reference check; because mContent is still null after the default display, the
        // first tap restyles and switches even when the feed is already showing.
        if (mContent != tabs.get("tabTogetherFragment")) {
            my_focuse.setTextColor(CommonUtil.getColor(R.color.text_at_some));
            foucus_group
                    .setTextColor(CommonUtil.getColor(R.color.tab_text_gray));
            foucus_bottom_line.setVisibility(View.VISIBLE);
            foucus_group_bottom_line.setVisibility(View.INVISIBLE);
            switchFragment("tabTogetherFragment");
        }

    }

    public void gotoGroup(View v) {
        if (mContent != tabs.get("groupFragment")) {
            my_focuse.setTextColor(CommonUtil
                    .getColor(R.color.tab_text_gray));
            foucus_group.setTextColor(CommonUtil
                    .getColor(R.color.text_at_some));
            foucus_bottom_line.setVisibility(View.INVISIBLE);
            foucus_group_bottom_line.setVisibility(View.VISIBLE);
            switchFragment("groupFragment");
        }

    }

    /**
     * Example, first tap on the group label: mContent becomes groupFragment, which is not attached
     * yet, so ft adds it to focuse_frame. The loop then commits one transaction that shows
     * groupFragment and another that hides tabTogetherFragment, and ft commits last.
     */
    private void switchFragment(String tag) {

        initTabs();
        mContent = tabs.get(tag);
        FragmentTransaction ft = context.getSupportFragmentManager()
                .beginTransaction();
        Fragment f = getCurrentFragment();
        if (f != null) {
            f.onPause();
        }
        // An attached tab gets onResume called directly instead of being added again, since adding
        // an already added fragment makes the fragment manager throw.
        if (mContent.isAdded()) {
            mContent.onResume();

        } else {
            ft.add(R.id.focuse_frame, mContent);
        }
        Set<String> keySet = tabs.keySet();
        Iterator<String> iter = keySet.iterator();
        while (iter.hasNext()) {
            FragmentTransaction ftran = context.getSupportFragmentManager()
                    .beginTransaction();
            String key = iter.next();
            Fragment fragment = tabs.get(key);
            if (key.equals(tag)) {
                ftran.show(fragment);
            } else {
                ftran.hide(fragment);
            }
            ftran.commit();
        }
        ft.commit();

    }

    public Fragment getCurrentFragment() {


        // currentTab is assigned only at its declaration, so this returns the feed tab.
        return tabs.get(currentTab);
    }


}
