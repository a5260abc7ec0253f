package com.weltaren.mogi.ui.fragmentme.Tips;

import android.content.Context;

import java.util.List;

/**
 * The tag names offered on the tag screen, drawn like the chosen ones.
 */
public class StaggeredHomeAdapter2 extends StaggeredHomeAdapter {

    public StaggeredHomeAdapter2(Context context, List<String> datas) {
        super(context, datas);
    }
}
