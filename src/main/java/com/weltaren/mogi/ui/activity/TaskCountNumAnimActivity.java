/*
 * Shows a short scale-and-fade card after a recitation finishes, then closes itself. It reads the
 * finished spell record from the launching intent and fills the card with the count and unit, the
 * stored user's nickname, the recitation text, the spell name and a relative time. When the
 * animation on the card's container ends, it posts a sticky TaskDetailActivityEvent with state 2
 * before finishing. TaskDetailActivity answers state 2 by reloading its detail data.
 */
package com.weltaren.mogi.ui.activity;

import android.os.Bundle;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.dto.UserDto;
import com.weltaren.mogi.event.TaskDetailActivityEvent;
import com.weltaren.mogi.model.UserSpell;
import com.weltaren.mogi.utils.AnimationUtil;
import com.weltaren.mogi.utils.StringUtils;
import com.calrito.lib.framework.activity.PuzzActivity;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;

import org.greenrobot.eventbus.EventBus;

/**
 * 背诵完成日志背诵数字动画
 */
@ContentView(id = R.layout.back_txt_anim_activity)
public class TaskCountNumAnimActivity extends PuzzActivity {


    /**
     * Holds the activity itself so the anonymous animation listener can call finish on it.
     */
    private TaskCountNumAnimActivity context;
    /**
     * The record shown on the card, read from the intent extra under INTENT_COUNTNUM.
     */
    private UserSpell userSpell;

    @FindView(id = R.id.task_back_nickname)
    private TextView task_back_nickname;
    @FindView(id = R.id.task_back_txt)
    private TextView task_back_txt;
    @FindView(id = R.id.task_back_spellname)
    private TextView task_back_spellname;
    @FindView(id = R.id.task_back_time)
    private TextView task_back_time;
    @FindView(id = R.id.task_back_spellnum)
    private TextView task_back_spellnum;

    private LinearLayout back_content;


    @Override
    public void onPuzzCreate(Bundle savedInstanceState) {
        context = this;
        Bundle extras = getIntent().getExtras();
        if (extras.containsKey(Constant.INTENT_COUNTNUM)) {
            userSpell = (UserSpell) extras.getSerializable(Constant.INTENT_COUNTNUM);
        }
        // Count and localized unit are joined as plain text; the unit preference falls back to ""
        // when unset.
        task_back_spellnum.setText(String.valueOf(userSpell.getRead_last()) + FamenApplication.getPref(Constant.FMLANG_TaskDetail_Count_Unit, ""));
        // The current user is read back from preferences under a fixed key to get the nickname.
        UserDto user = FamenApplication.getPrefObject("com.mogi.user", UserDto.class);
        task_back_txt.setText(userSpell.getAround_txt());
        task_back_nickname.setText(user.getNickname() + " 完成");
        task_back_spellname.setText(userSpell.getSpell_name());
        // Appending "000" multiplies the stored time by 1000 in text form, e.g. 1234 becomes
        // "1234000", before friendly_time formats it.
        task_back_time.setText(StringUtils.friendly_time(userSpell.getRead_lasttime().toString() + "000"));
        back_content = (LinearLayout)findViewById(R.id.back_content);

        Animation scaleAlphaAnim = AnimationUtil.getScaleAlphaAnimForActivity();
        back_content.startAnimation(scaleAlphaAnim);
        scaleAlphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 传递动画结束状态
                EventBus.getDefault().postSticky(new TaskDetailActivityEvent("", 2));
                // The screen closes only when the animation ends, so the animation's length sets
                // how long the card is visible.
                context.finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
