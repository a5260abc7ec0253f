/*
 * Maps a numeric id to a new fragment: id 28 yields a fresh LoginAfterBindFragment on each call,
 * and every other id yields null.
 */
package com.weltaren.mogi.ui.fragment.fragmentfctory;

import com.weltaren.mogi.ui.fragment.loginfragment.LoginAfterBindFragment;
import com.calrito.lib.framework.fragment.PuzzFragment;

public class FragmentFactory {

    public static PuzzFragment creatFragmentById(int id) {
        PuzzFragment fragment = null;
        switch (id) {
            case 28:
                fragment = new LoginAfterBindFragment();
                break;
        }
        return fragment;
    }
}
