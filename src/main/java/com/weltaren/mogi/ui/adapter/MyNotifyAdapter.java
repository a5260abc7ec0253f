package com.weltaren.mogi.ui.adapter;

import android.content.Context;

import com.weltaren.mogi.dto.PmDto;

import java.util.List;

/**
 * The rows of MyNotifyActivity: the message rows of MessageLogAdapter, showing the activity's list.
 */
public class MyNotifyAdapter extends MessageLogAdapter {

    public MyNotifyAdapter(Context context, List<PmDto> data) {
        super(context, data);
    }
}
