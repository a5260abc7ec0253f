/*
 * Reads the mode number and the user from the intent. The mode picks both the title and the list
 * fragment, and mode and user are kept for the two getters.
 */
package com.weltaren.mogi.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrito.lib.framework.activity.PuzzActivity;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.dto.UserDto;
import com.weltaren.mogi.ui.fragment.followfragment.FollowMyFragment;
import com.weltaren.mogi.ui.fragment.followfragment.MyFollowFragment;

/**
 * The following (INTENT_FOLLOW 1: mine, 3: a user's) or fans (2: mine, 4: a user's) list of the
 * user passed as INTENT_FOLLOW_UID; the list fragments read both back from here.
 */
@ContentView(id = R.layout.my_follow_activity)
public class MyFollowActivity extends PuzzActivity {
    @FindView(click = "goback", id = R.id.my_follow_back)
    private ImageView my_follow_back;
    @FindView(id = R.id.my_follow_title)
    private TextView my_follow_title;
    private int follow;
    private UserDto user;

    @Override
    public void onPuzzCreate(Bundle savedInstanceState) {
        // Defaults to 1 when the extra is missing.
        follow = getIntent().getIntExtra(Constant.INTENT_FOLLOW, 1);
        user = (UserDto) getIntent().getSerializableExtra(Constant.INTENT_FOLLOW_UID);
        String[] titles = {Constant.FMLANG_My_follow, Constant.FMLANG_My_fans, Constant.FMLANG_user_follow, Constant.FMLANG_user_fans};
        // Mode n picks titles[n - 1], e.g. 3 gives FMLANG_user_follow, so the array order must
        // match the mode numbers.
        my_follow_title.setText(FamenApplication.getPref(titles[follow - 1], ""));
        getSupportFragmentManager().beginTransaction().replace(R.id.my_follow_frame,
                follow % 2 == 1 ? new MyFollowFragment() : new FollowMyFragment()).commit();
    }

    public int getFollowInt() {
        return follow;
    }

    public Long getFollowUserId() {
        // Returns the id inside the UserDto passed in the intent.
        return user.getUser_id();
    }

    public void goback(View view) {
        finish();
    }
}
