/*
 * Backs a RecyclerView with the caller's list of strings, building a padded, centred TextView for
 * each item and forwarding taps to an optional listener. The list is shared with the caller:
 * addData expects the item to be there already, while removeData removes it here.
 */
package com.weltaren.mogi.ui.fragmentme.Tips;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaren.mogi.R;

import java.util.List;

/**
 * The chosen tag names of the tag screen, one box each; a tap on a box goes to the listener.
 */
public class StaggeredHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private Context context;
    private List<String> datas;
    private OnItemClickLitener listener;

    public StaggeredHomeAdapter(Context context, List<String> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setOnItemClickLitener(OnItemClickLitener listener) {
        this.listener = listener;
    }

    /**
     * The caller has already put the new name in the list; this redraws it.
     */
    public void addData(int position) {
        notifyDataSetChanged();
    }

    public void removeData(int position) {
        // The item is removed before notifyItemRemoved so the animation matches the list; the
        // positions after it shift down by one.
        datas.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        // The padding is in pixels.
        view.setPadding(10, 20, 10, 20);
        view.setTextColor(context.getResources().getColor(R.color.head_text_black));
        // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(datas.get(position));
        // Each bind sets a new listener, replacing the old one on a recycled view.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time, so it reflects removals made after
                    // binding.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
