/*
 * At start, a signed-in user who has no phone number and no bind flag is sent to BaseActivity with
 * fragment id 28, unless the FM_MAIN extra is present. Otherwise the screen labels the tabs,
 * registers with EventBus and opens the first tab. It also asks the server for the message count
 * to set the unread mark. Sticky MainFMEvents keep that mark in step afterwards, and onDestroy
 * unregisters. Each tab tap swaps a new fragment into main_container.
 */
package com.weltaren.mogi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrito.lib.framework.activity.PuzzActivity;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;
import com.calrito.lib.util.StringUtil;
import com.weltaren.framework.view.dialog.CountSpellDialogMain;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.dto.UserDto;
import com.weltaren.mogi.event.MainFMEvent;
import com.weltaren.mogi.ui.fragment.FocuseFragment;
import com.weltaren.mogi.ui.fragment.HomeWorkFragment;
import com.weltaren.mogi.ui.fragment.MessageFragment;
import com.weltaren.mogi.ui.fragment.MineFragment;
import com.weltaren.mogi.ui.base.baseactivity.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: a tab bar over my homework, focus, messages and me.
 */
@ContentView(id = R.layout.activity_main_fm)
public class MainFMActivity extends PuzzActivity {
    @FindView(id = R.id.tab_home, click = "showTab")
    private TextView tab_home;
    @FindView(id = R.id.tab_focuse, click = "showTab")
    private TextView tab_focuse;
    @FindView(id = R.id.tab_message, click = "showTab")
    private TextView tab_message;
    @FindView(id = R.id.tab_mine, click = "showTab")
    private TextView tab_mine;
    @FindView(id = R.id.float_img, click = "showCountSpell")
    private ImageView float_img;

    @Override
    public void onPuzzCreate(Bundle savedInstanceState) {
        UserDto user = FamenApplication.getPrefObject("com.mogi.user", UserDto.class);
        // The main screen opens if any one of these holds: the FM_MAIN extra is set, the bind flag
        // is true, no user is cached, or the cached user has a phone number.
        if (getIntent().getStringExtra("FM_MAIN") == null && !FamenApplication.getBooleaPref(Constant.IS_BIND_PHONENUM)
                && user != null && StringUtil.isNullOrEmpty(user.getPhonenumber())) {
            // A signed-in user without a phone number binds one first.
            startActivity(new Intent(this, BaseActivity.class).putExtra(BaseActivity.FRAGMENT_ID, 28));
            // Finishing and returning here skip all of the setup below, so this instance never
            // labels the tabs or registers.
            finish();
            return;
        }
        tab_home.setText(FamenApplication.getPref(Constant.FMLANG_Tabbar_HomeworkBook, ""));
        tab_focuse.setText(FamenApplication.getPref(Constant.FMLANG_Tabbar_follow, ""));
        tab_message.setText(FamenApplication.getPref(Constant.FMLANG_Tabbar_Message, ""));
        tab_mine.setText(FamenApplication.getPref(Constant.FMLANG_Tabbar_Me, ""));
        // Because the subscriber is sticky, a MainFMEvent posted before this point is delivered on
        // registration.
        EventBus.getDefault().register(this);
        // A notification's push opens the message tab.
        showTab(getIntent().getIntExtra(Constant.INTENT_LEANCLOUD, 0) == 2 ? tab_message : tab_home);
        // The mark is only ever set from here, never cleared; a zero or failed count leaves the
        // tab as it is.
        FMDataManager.instance(this).pmCount(new PuzzDataCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                if (count > 0) {
                    markMessage(true);
                }
            }

            @Override
            public void onFailure(String message, Object data) {
            }
        });
    }

    /**
     * A push came (2) marks the message tab; the message list seen (1) clears the mark.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(MainFMEvent event) {
        // Any state other than 2 clears the mark.
        markMessage(event.state == 2);
    }

    private void markMessage(boolean unread) {
        // A drawable id of 0 removes the right-hand icon.
        tab_message.setCompoundDrawablesWithIntrinsicBounds(0, 0, unread ? R.drawable.message_unread : 0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Marks the tab and shows its screen below the bar.
     */
    public void showTab(View tab) {
        for (TextView each : new TextView[]{tab_home, tab_focuse, tab_message, tab_mine}) {
            // Selection is exclusive: only the view that was passed in ends up selected.
            each.setSelected(each == tab);
        }
        // A new fragment instance replaces the old one on each tap, so a tab's screen is built
        // again every time it is shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, tabFragment(tab.getId())).commit();
    }

    /**
     * The ball: the counter dialog over all of my spells.
     */
    public void showCountSpell(View ball) {
        new CountSpellDialogMain(this).show();
    }

    /**
     * The screen of a tab.
     */
    private Fragment tabFragment(int tabId) {
        // Any id not listed, including tab_home, falls through to the homework screen.
        switch (tabId) {
            case R.id.tab_focuse:
                return new FocuseFragment();
            case R.id.tab_message:
                return new MessageFragment();
            case R.id.tab_mine:
                return new MineFragment();
            default:
                return new HomeWorkFragment();
        }
    }
}
