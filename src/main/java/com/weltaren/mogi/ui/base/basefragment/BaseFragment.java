/*
 * Extends PuzzFragment with an afterCreateView hook that does nothing, so a subclass that needs no
 * setup after view creation need not override it.
 */
package com.weltaren.mogi.ui.base.basefragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.calrito.lib.framework.fragment.PuzzFragment;

public class BaseFragment extends PuzzFragment {

    @Override
    public void afterCreateView(View contentView, ViewGroup container,
                                Bundle savedInstanceState) {
    }

}
