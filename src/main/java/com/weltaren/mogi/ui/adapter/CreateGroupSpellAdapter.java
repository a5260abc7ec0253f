/*
 * Adapter for the spells chosen while creating a group, where each row shows a spell name and a
 * delete icon. Deleting a row removes it from the adapter and also drops every entry with the same
 * spell id from the shared Constant.addSpellList, so the two lists stay in step.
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

import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.dto.SpellDto;

public class CreateGroupSpellAdapter extends ArrayAdapter<SpellDto> {

	private final Context context;
	private final LayoutInflater mLayoutInflater;
   public CreateGroupSpellAdapter(Context context)
   {
  	 super(context, 0);
      this.context = context;
      this.mLayoutInflater = LayoutInflater.from(context);
   }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder loghoder;
		final SpellDto item = this.getItem(position);
		// A recycled view is reused only if it carries this adapter's ViewHolder tag; otherwise
		// the row is inflated afresh.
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
		loghoder.delete_spell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the item captured when the row was bound rather than a position, so the
				// spell shown in that row is the one deleted.
				CreateGroupSpellAdapter.this.remove(item);
				notifyDataSetChanged();
				// Ids are compared as strings via String.valueOf. The i-- after a removal keeps
				// the index on the element that slid into its place, so matches at positions 0 and
				// 1 are both removed.
				for(int i=0;i<Constant.addSpellList.size();i++)
					{
					SpellDto spell  = Constant.addSpellList.get(i);
					if(spell!=null &&String.valueOf(spell.getSpell_id()).equals(String.valueOf(item.getSpell_id())))
					{
						Constant.addSpellList.remove(i--);
					}
					}
			}
		});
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
