package com.weltaren.mogi.ui.fragmentme.Tips;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

// SKELETON: to be written by its piece of work.
public class StaggeredHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public StaggeredHomeAdapter(Context context, List<String> datas) {
    }

    public void setOnItemClickLitener(OnItemClickLitener listener) {
    }

    public void addData(int position) {
    }

    public void removeData(int position) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
