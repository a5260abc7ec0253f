/*
 * Turns each GroupRankLogDto into a rank row showing the rank number, the read total with its
 * unit, the nickname and the avatar. The row whose user id matches the UserDto stored under the
 * "com.mogi.user" preference is tinted with the myself_rank color, and other rows are set to
 * white. A tap on the avatar opens UserInfoActivity for that entry's user.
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

import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.dto.GroupRankLogDto;
import com.weltaren.mogi.dto.UserDto;
import com.weltaren.mogi.dto.UserRankDto;
import com.weltaren.mogi.ui.activity.UserInfoActivity;
import com.weltaren.mogi.utils.CommonUtil;
import com.calrito.lib.kit.network.PuzzNetworkService;

public class GroupRanksAdapter extends ArrayAdapter<GroupRankLogDto> {
    private final Context context;
    private final LayoutInflater mLayoutInflater;

    public GroupRanksAdapter(Context context) {
        super(context, 0);
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GroupRankLogDto item = getItem(position);
        ViewHolder rankholder;
        // Any non-null convertView is reused, and its tag is cast to ViewHolder.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_rank_list, parent, false);
            rankholder = new ViewHolder();
            rankholder.rank_num = (TextView) convertView.findViewById(R.id.rank_num);
            rankholder.rank_read_num = (TextView) convertView.findViewById(R.id.rank_read_num);
            rankholder.rank_nickname = (TextView) convertView.findViewById(R.id.rank_nickname);
            rankholder.rank_avatar = (ImageView) convertView.findViewById(R.id.rank_avatar);
            rankholder.rank_item = (LinearLayout) convertView.findViewById(R.id.rank_item);
            rankholder.parse_num_ll = (LinearLayout) convertView.findViewById(R.id.parse_num_ll);
            convertView.setTag(rankholder);
        } else {
            rankholder = (ViewHolder) convertView.getTag();
        }
        // parse_num_ll is hidden on every bind, recycled rows included.
        rankholder.parse_num_ll.setVisibility(View.GONE);
        // The stored user is read again for each row. When none is stored, the background is not
        // touched, so a recycled row keeps its earlier color.
        UserDto userDto = FamenApplication.getPrefObject("com.mogi.user", UserDto.class);
        if (userDto != null) {
            // Both ids are compared by their text, so equal text counts as the same user whatever
            // object types hold the ids.
            if(item.getUser_id().toString().equals(userDto.getUser_id().toString())){
                rankholder.rank_item.setBackgroundColor(CommonUtil.getColor(R.color.myself_rank));
            }else{
                rankholder.rank_item.setBackgroundColor(CommonUtil.getColor(R.color.white));
            }
        }
        rankholder.rank_num.setText(String.valueOf(item.getRank_number()));
        rankholder.rank_read_num.setText(FMDataManager.instance(context).changeNumToString(String.valueOf(item.getRead_total()))+item.getSpell_unit());
        rankholder.rank_nickname.setText(item.getNickname());
        // The avatar is resized to a 36 dp square, with the default avatar shown if loading fails.
        PuzzNetworkService.instance(getContext()).load(item.getUser_avatar()).roundRadius().error(R.mipmap.settings_defalutavatar).resize(CommonUtil.dp2px(36), CommonUtil.dp2px(36)).into(rankholder.rank_avatar);
        // The listener is replaced on each bind, so a recycled row opens the user it currently
        // shows.
        rankholder.rank_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra(Constant.INTENT_USER_ID, item.getUser_id());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Its dto field is not assigned in getView.
     */
    static class ViewHolder {
        UserRankDto dto;
        TextView rank_num;
        TextView rank_read_num;
        TextView rank_nickname;
        ImageView rank_avatar;
        LinearLayout rank_item;
        LinearLayout parse_num_ll;
    }

}
