package com.weltaren.mogi.ui.activity;

import android.os.Bundle;

import com.calrito.lib.framework.activity.PuzzActivity;

// SKELETON: to be written by its piece of work.
public class HomeWorkSpellListActivity extends PuzzActivity {

    @Override
    public void onPuzzCreate(Bundle savedInstanceState) {
    }
}
