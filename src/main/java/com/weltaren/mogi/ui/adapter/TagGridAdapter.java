/*
 * Holds the caller's list by reference, so changes to that list appear after notifyDataSetChanged.
 * Each row is a bare TextView, reused when the list passes one back.
 */
package com.weltaren.mogi.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The tag names of a profile, one plain cell each.
 */
public class TagGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> tags;

    public TagGridAdapter(Context context, List<String> tags) {
        this.context = context;
        this.tags = tags;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever its position changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on recycled views having come from this adapter.
        TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
        view.setText(tags.get(position));
        return view;
    }
}
