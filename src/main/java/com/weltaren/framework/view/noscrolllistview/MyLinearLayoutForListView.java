package com.weltaren.framework.view.noscrolllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.weltaren.mogi.utils.CommonUtil;

/**
 * Renders every adapter item as a direct child with no scrolling or recycling, so each rebind
 * rebuilds all item views.
 */
public class MyLinearLayoutForListView extends LinearLayout {

	private LinearLayoutBaseAdapter adapter;
	private OnItemClickListener onItemClickListener;

	public interface OnItemClickListener {
		void onItemClicked(View v, Object obj, int index);
	}

	public MNotifyDataSetChangedIF changedIF = new MNotifyDataSetChangedIF() {

		@Override
		public void changed() {
			// Clearing first stops changed() from appending a second copy of every item.
			removeAllViews();
			bindView();
		}
	};

	public interface MNotifyDataSetChangedIF {
		void changed();
	}

	public MyLinearLayoutForListView(Context context) {
		super(context);
	}

	public MyLinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(LinearLayoutBaseAdapter adapter) {
		this.adapter = adapter;
		// A null adapter throws here, so clearing the adapter is not supported.
		this.adapter.setNotifyDataSetChangedIF(changedIF);
		// The items of an earlier adapter go, so they are not left in front of the new ones.
		removeAllViews();
		bindView();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	private void bindView() {
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				final View v = adapter.getView(i);
				// The index and item are fixed at bind time, and a click reports them as of the
				// last bind. A view with a click listener of its own keeps it.
				final int index = i;
				final Object obj = adapter.getItem(i);
				if (!v.hasOnClickListeners()) v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (onItemClickListener != null) {
							onItemClickListener.onItemClicked(v, obj, index);
						}
					}

				});
				// Detach from any earlier parent first, because addView throws if the view still
				// has one.
				CommonUtil.removeSelfFromParent(v);
				addView(v);
			}
		}
	}
}
