/*
 * Adapter that lists a group's spells by name in the same row layout used when adding spells, with
 * the delete icon hidden so rows offer no removal.
 */
package com.weltaren.mogi.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.mogi.R;
import com.weltaren.mogi.dto.GroupSpellDto;

public class EditGroupSpellAdapter extends ArrayAdapter<GroupSpellDto> {

	private final Context context;
	private final LayoutInflater mLayoutInflater;
   public EditGroupSpellAdapter(Context context)
   {
  	 super(context, 0);
      this.context = context;
      this.mLayoutInflater = LayoutInflater.from(context);
   }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder loghoder;
		final GroupSpellDto item = this.getItem(position);
		// Recycled views are reused only when tagged with this adapter's ViewHolder; otherwise the
		// row is inflated anew.
		if ((convertView == null) || !(convertView.getTag() instanceof ViewHolder)) {
			convertView = this.mLayoutInflater.inflate(R.layout.group_add_spell, parent, false);
			loghoder = new ViewHolder();
			loghoder.delete_spell = (ImageView) convertView.findViewById(R.id.delete_spell);
			loghoder.seach_spell_name = (TextView) convertView.findViewById(R.id.seach_spell_name);
			convertView.setTag(loghoder);
		}else {
			loghoder = (ViewHolder) convertView.getTag();
		}
		
		loghoder.seach_spell_name.setText(item.getSpell_name());
	         
		// The icon is hidden on every bind, not only when the row is inflated, so reused rows also
		// stay without it.
		loghoder.delete_spell.setVisibility(View.GONE);
		return convertView;
	}
     
	static class ViewHolder {
		ImageView delete_spell;
		TextView  seach_spell_name;
		
		
	}

	@SuppressWarnings("unused")
	private int dp2px(int dpVal) {  //dp转px
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpVal, context.getResources().getDisplayMetrics());
	}

}
