/*
 * Passes the intent's URL to PuzzNetworkService, which loads it into the single image view; a
 * click on that same view finishes the activity.
 */
package com.weltaren.mogi.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.calrito.lib.framework.activity.PuzzActivity;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;
import com.calrito.lib.kit.network.PuzzNetworkService;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;

/**
 * The avatar whose URL comes as USER_AVATAR, over the whole screen; a tap closes it.
 */
@ContentView(id = R.layout.image_activity)
public class ImageActivity extends PuzzActivity {
    @FindView(click = "goback", id = R.id.image_avatar)
    private ImageView image_avatar;

    @Override
    public void onPuzzCreate(Bundle savedInstanceState) {
        // If loading fails, the default avatar drawable is shown instead.
        PuzzNetworkService.instance(this).load(getIntent().getStringExtra(Constant.USER_AVATAR))
                .error(R.mipmap.settings_defalutavatar).into(image_avatar);
    }

    public void goback(View view) {
        finish();
    }
}
