package com.weltaren.mogi.ui.base.baseactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrito.lib.framework.activity.PuzzActivity;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;
import com.weltaren.mogi.R;
import com.weltaren.mogi.ui.fragment.fragmentfctory.FragmentFactory;

/**
 * Shows the fragment that FragmentFactory makes for the id in its intent, under a title bar.
 */
@ContentView(id = R.layout.base_activity)
public class BaseActivity extends PuzzActivity {
    /** Intent extra: the FragmentFactory id of the fragment to show. */
    public static final String FRAGMENT_ID = "fragment_id";

    @FindView(id = R.id.base_title)
    public TextView base_title;
    @FindView(id = R.id.base_back, click = "goback")
    private ImageView base_back;

    @Override
    public void onPuzzCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.base_container, FragmentFactory.creatFragmentById(getIntent().getIntExtra(FRAGMENT_ID, 0)))
                    .commit();
        }
    }

    public void goback(View view) {
        finish();
    }
}
