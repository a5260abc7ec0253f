/*
 * Turns each GroupDto in this adapter into a list row. Each row shows the group cover, the admin's
 * avatar and nickname, the member count, up to seven member avatars and one entry per spell with
 * its read total and unit. Row views are cached in a ViewHolder kept as the row's tag. The avatar
 * strip and the spell strip are rebuilt on every bind through DynamicListAdapter. Taps on the row
 * body, the avatar strip or the spell strip open GroupActivity with the item under
 * INTENT_GROUP_INFO, and a tap on the admin avatar opens UserInfoActivity with the admin's user
 * id.
 */
package com.weltaren.mogi.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltaren.framework.view.noscrolllistview.MyLinearLayoutForListView;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.dto.GroupDto;
import com.weltaren.mogi.dto.SpellDto;
import com.weltaren.mogi.dto.UserGroupDto;
import com.weltaren.mogi.ui.activity.GroupActivity;
import com.weltaren.mogi.ui.activity.UserInfoActivity;
import com.weltaren.mogi.utils.CommonUtil;
import com.calrito.lib.kit.network.PuzzNetworkService;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends ArrayAdapter<GroupDto> {

    /**
     * Used to load images, convert dp to pixels and start activities from the click listeners.
     */
    private final Context context;
    private final LayoutInflater mLayoutInflater;

    public GroupAdapter(Context context) {
        super(context, 0);
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GroupDto item = getItem(position);
        ViewHolder loghoder;
        // One set of layout params is shared by all member avatars of this row. Width and height
        // go through dp2px, but the 14 in setMargins is passed as raw pixels.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // applyDimension multiplies by the screen density and the cast drops the fraction. At
        // density 1.5, 27 dp gives 40.5 and becomes 40 px.
        lp.width = dp2px( 27);
        lp.height = dp2px( 27);
        lp.setMargins(14, 0, 0, 0);

        // A recycled view is reused only when its tag is a ViewHolder. Any other tag causes a
        // fresh inflate.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = mLayoutInflater.inflate(R.layout.group_info_item, parent, false);
            loghoder = new ViewHolder();
            loghoder.group_item_pic = (ImageView) convertView.findViewById(R.id.group_item_pic);
            loghoder.group_manager_pic = (ImageView) convertView.findViewById(R.id.group_manager_pic);
            loghoder.group_name = (TextView) convertView.findViewById(R.id.group_name);
            loghoder.group_manager_nickname = (TextView) convertView.findViewById(R.id.group_manager_nickname);
            loghoder.group_together_manager_txt = (TextView) convertView.findViewById(R.id.group_together_manager_txt);
            loghoder.group_together_num = (TextView) convertView.findViewById(R.id.group_together_num);
            loghoder.group_count_txt = (TextView) convertView.findViewById(R.id.group_count_txt);
            loghoder.group_total_txt = (TextView) convertView.findViewById(R.id.group_total_txt);
            loghoder.group_homework_txt = (TextView) convertView.findViewById(R.id.group_homework_txt);
            loghoder.group_userpic=(MyLinearLayoutForListView)convertView.findViewById(R.id.group_userpic);
            loghoder.group_spell=(MyLinearLayoutForListView)convertView.findViewById(R.id.group_spell);
            loghoder.group_item_ll=(LinearLayout)convertView.findViewById(R.id.group_item_ll);
            convertView.setTag(loghoder);
        } else {
            loghoder = (ViewHolder) convertView.getTag();
        }

        // The cover is resized to a 36 dp square, while the admin avatar keeps its loaded size.
        // Both show the default avatar if loading fails.
        PuzzNetworkService.instance(context).load(item.getCover()).roundRadius().resize(CommonUtil.dp2px(36),CommonUtil.dp2px(36)).error(R.mipmap.settings_defalutavatar).into(loghoder.group_item_pic);
        PuzzNetworkService.instance(context).load(item.getUser_avatar()).roundRadius().error(R.mipmap.settings_defalutavatar).into(loghoder.group_manager_pic);
        // These labels come from preferences and default to an empty string when the key is
        // absent.
        loghoder.group_count_txt.setText(FamenApplication.getPref(Constant.FMLANG_Group_Enter,""));
        loghoder.group_total_txt.setText(FamenApplication.getPref(Constant.FMLANG_Group_Total,""));
        loghoder.group_homework_txt.setText(FamenApplication.getPref(Constant.FMLANG_Group_Spell,""));
        loghoder.group_name.setText(item.getGroup_name());
        loghoder.group_manager_nickname.setText(item.getNickname());
        loghoder.group_together_manager_txt.setText(FamenApplication.getPref(Constant.FMLANG_Group_Admin,""));
        // The member count is followed directly by the localized suffix, with no separator added.
        loghoder.group_together_num.setText(item.getTotal_user()+FamenApplication.getPref(Constant.FMLANG_Group_people_event,""));

        // getUsers must return a list rather than null. The n<7 bound caps the strip, so 10 users
        // give 7 images and 3 users give 3.
        List<UserGroupDto> users = item.getUsers();
        List<View> list = new ArrayList<View>();
        for (int n = 0; n < users.size() && n<7; n++) {
            ImageView avartaNoRing = new ImageView(context);
            PuzzNetworkService.instance(context).load(users.get(n).getUser_avatar()).roundRadius().error(R.mipmap.settings_defalutavatar).into(avartaNoRing);
            avartaNoRing.setLayoutParams(lp);
            list.add(avartaNoRing);
        }

        // The row may be recycled, so earlier avatars are cleared before the new adapter fills the
        // strip.
        if(loghoder.group_userpic.getChildCount()>0){
            loghoder.group_userpic.removeAllViews();
        }
        loghoder.group_userpic.setAdapter(new DynamicListAdapter(context, list));

        // Listeners are set again on every bind, so a recycled row always opens the group it
        // currently shows.
        loghoder.group_userpic.setOnItemClickListener(new MyLinearLayoutForListView.OnItemClickListener() {
            @Override
            public void onItemClicked(View v, Object obj, int position) {
                Intent intent = new Intent(context, GroupActivity.class);
                intent.putExtra(Constant.INTENT_GROUP_INFO, item);
                context.startActivity(intent);
            }
        });

        loghoder.group_manager_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item comes from getItem for this position and is captured as final in this
                // listener.
                if(item!=null){
                    Intent intent = new Intent(context, UserInfoActivity.class);
                    intent.putExtra(Constant.INTENT_USER_ID, item.getUser_id());
                    context.startActivity(intent);
                }
            }
        });


        List<SpellDto> spells = item.getSpells();
        List<View> spellList = new ArrayList<View>();
        // Unlike the avatars, spells have no cap: each one gets its own inflated view.
        for (int n = 0; n < spells.size(); n++) {
            SpellDto spellDto = spells.get(n);
            View view = View.inflate(context, R.layout.group_spell_item, null);
            TextView group_spellName=(TextView)view.findViewById(R.id.group_spellName);
            TextView group_spellNumber=(TextView)view.findViewById(R.id.group_spellNumber);
            group_spellName.setText(spellDto.getSpell_name());
            // The read total is passed as text through changeNumToString, and the spell's unit is
            // then appended to the result.
            group_spellNumber.setText(FMDataManager.instance(context).changeNumToString(spellDto.getRead_total().toString())+spellDto.getSpell_unit());
            spellList.add(view);
        }
        if(loghoder.group_spell.getChildCount()>0){
            loghoder.group_spell.removeAllViews();
        }
        loghoder.group_spell.setAdapter(new DynamicListAdapter(context, spellList));
        // The row body opens the same group page as taps on the two strips.
        loghoder.group_item_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GroupActivity.class);
                intent.putExtra(Constant.INTENT_GROUP_INFO, item);
                context.startActivity(intent);
            }
        });

        loghoder.group_spell.setOnItemClickListener(new MyLinearLayoutForListView.OnItemClickListener() {
            @Override
            public void onItemClicked(View v, Object obj, int position) {
                Intent intent = new Intent(context, GroupActivity.class);
                intent.putExtra(Constant.INTENT_GROUP_INFO, item);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        ImageView group_item_pic;
        ImageView group_manager_pic;
        TextView group_name;
        TextView group_manager_nickname;
        TextView group_together_manager_txt;
        TextView group_together_num;
        TextView group_count_txt;
        TextView group_total_txt;
        TextView group_homework_txt;
        MyLinearLayoutForListView group_userpic;
        MyLinearLayoutForListView group_spell;
        LinearLayout group_item_ll;
    }
}
