/*
 * Shows UserSpell entries as rows of the number_add_fragment layout and highlights each entry
 * whose spell id appears in spellIds. Highlighted rows get 17dp yellow text and the highlighted
 * icon; all other rows get 15dp white text and the off icon. Tapping a row's image opens a
 * HomeWorkCountNumDialog for that spell and its position. The adapter keeps the lists it was given
 * by reference, so changes made to them appear on the next notifyDataSetChanged.
 */
package com.weltaren.mogi.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.framework.view.dialog.HomeWorkCountNumDialog;
import com.weltaren.mogi.R;
import com.weltaren.mogi.model.UserSpell;
import com.weltaren.mogi.utils.CommonUtil;

import java.util.List;

public class SpellAdapter extends BaseAdapter {
    private final Context context;
    private  List<UserSpell> userSpells;
    private List<Long> spellIds;

    public SpellAdapter(Context context, List<UserSpell> userSpells, List<Long> spellIds) {
        this.spellIds=spellIds;
        this.context = context;
        this.userSpells = userSpells;
    }

    @Override
    public int getCount() {
        // The row count comes only from userSpells; getItem returns null and every id is 0, so row
        // data is read from userSpells only in getView.
        return userSpells.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.number_add_fragment, null);
            holder.menu_item_text = (TextView) convertView.findViewById(R.id.menu_item_text);
            holder.menu_item_image = (ImageView) convertView.findViewById(R.id.menu_item_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final UserSpell userSpell = userSpells.get(position);
        // The default style is set on every bind because a recycled row may still carry the
        // highlight from the spell it showed before.
        holder.menu_item_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
        holder.menu_item_text.setTextColor(CommonUtil.getColor(R.color.white));
        holder.menu_item_image.setImageResource(R.mipmap.number_number_off);
        if(spellIds!=null){
            for (Long spell_id:spellIds){
                // Both ids are compared as strings, so the same number matches even when the two
                // sides are of different types: 42 and 42L both become "42". The loop does not
                // stop at a match, so a duplicate id only applies the same highlight again.
                if(String.valueOf(userSpell.getSpell_id()).equals(String.valueOf(spell_id))){
                    holder.menu_item_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
                    holder.menu_item_text.setTextColor(CommonUtil.getColor(R.color.tab_text_yellow));
                    holder.menu_item_image.setImageResource(R.mipmap.number_number_y);
                }
            }
        }

        holder.menu_item_text.setText(userSpell.getSpell_name());
        // A new listener is set on every bind so that it captures this row's userSpell and
        // position rather than those of an earlier binding.
        holder.menu_item_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeWorkCountNumDialog homeWorkCountNumDialog = new HomeWorkCountNumDialog(context, R.style.regtdialog, userSpell, position);
                homeWorkCountNumDialog.show();
            }
        });
        return convertView;
    }




    class ViewHolder {
        TextView menu_item_text;
        ImageView menu_item_image;

    }
}
