/*
 * Binds UserRankDto items to ranking rows: rank number, read count, like count and state, nickname
 * and avatar. The row of the user stored in preferences under "com.mogi.user" gets a highlight
 * colour. A tap on the like icon flips it at once and calls addRankLike or removeRankLike, which
 * go through FMDataManager keyed by us_id. On success they update the item in place and redraw.
 * When the changed row belongs to the stored user, they also post a sticky TogetherRankEvent
 * carrying the updated dto.
 */
package com.weltaren.mogi.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.ImageLoaderOptions;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.dto.PermissionDto;
import com.weltaren.mogi.dto.UserDto;
import com.weltaren.mogi.dto.UserRankDto;
import com.weltaren.mogi.event.TogetherRankEvent;
import com.weltaren.mogi.ui.activity.UserInfoActivity;
import com.weltaren.mogi.utils.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;

public class TogetherRanksAdapter extends ArrayAdapter<UserRankDto> {

    private final Context context;
    private final LayoutInflater mLayoutInflater;

    public TogetherRanksAdapter(Context context) {
        super(context, 0);
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UserRankDto item = getItem(position);

        final ViewHolder rankholder;
        // There is only one row layout, so any recycled view is taken to carry a ViewHolder in its
        // tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_rank_list, parent, false);

            rankholder = new ViewHolder();
            rankholder.rank_num = (TextView) convertView.findViewById(R.id.rank_num);
            rankholder.rank_read_num = (TextView) convertView.findViewById(R.id.rank_read_num);
            rankholder.rank_nickname = (TextView) convertView.findViewById(R.id.rank_nickname);
            rankholder.rank_parse_tv_num = (TextView) convertView.findViewById(R.id.rank_parse_tv_num);
            rankholder.rank_avatar = (ImageView) convertView.findViewById(R.id.rank_avatar);
            rankholder.rank_parse_iv = (ImageView) convertView.findViewById(R.id.rank_parse_iv);
            rankholder.rank_item = (LinearLayout) convertView.findViewById(R.id.rank_item);

            convertView.setTag(rankholder);
        } else {
            rankholder = (ViewHolder) convertView.getTag();
        }

        // The stored user is read on every bind. When it is absent no background is set, so a
        // recycled row keeps whatever colour it had.
        UserDto userDto = FamenApplication.getPrefObject("com.mogi.user", UserDto.class);
        if (userDto != null) {
            // Ids are compared as strings, so two ids of equal value match, for example 42 and 42.
            if (item.getUser_id().toString().equals(userDto.getUser_id().toString())) {
                rankholder.rank_item.setBackgroundColor(CommonUtil.getColor(R.color.myself_rank));
            } else {
                rankholder.rank_item.setBackgroundColor(CommonUtil.getColor(R.color.white));
            }
        }

        rankholder.rank_num.setText(String.valueOf(item.getRank_number()));
        // Shows today's read count when present and falls back to the total otherwise. The unit
        // comes from preferences, with an empty default.
        if (item.getRead_today() != null) {
            rankholder.rank_read_num.setText(FMDataManager.instance(context).changeNumToString(String.valueOf(item.getRead_today())) + FamenApplication.getPref(Constant.FMLANG_TaskDetail_Count_Unit, ""));
        } else {
            rankholder.rank_read_num.setText(FMDataManager.instance(context).changeNumToString(String.valueOf(item.getRead_total())) + FamenApplication.getPref(Constant.FMLANG_TaskDetail_Count_Unit, ""));
        }

        // Only 0 leaves the icon unselected. Any other favorited value selects it.
        if(item.getFavorited() == 0) {
            rankholder.rank_parse_iv.setSelected(false);
        } else {
            rankholder.rank_parse_iv.setSelected(true);
        }

        rankholder.rank_parse_tv_num.setText(String.valueOf(item.getTotal_like()));

        rankholder.rank_nickname.setText(item.getNickname());

        ImageLoader.getInstance().displayImage(item.getUser_avatar(), rankholder.rank_avatar,
                ImageLoaderOptions.options);

        final PermissionDto permission = item.getPermission();

        final ViewHolder holder = rankholder;
        rankholder.rank_parse_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Liking or unliking happens only when the item grants addlike. Otherwise the tap
                // changes nothing.
                if (permission.getAddlike()) {
                    if (item.getFavorited() != 1) {
                        holder.rank_parse_iv.setSelected(true);
                        Animation animation = AnimationUtils
                                .loadAnimation(context, R.anim.parse_together);
                        holder.rank_parse_iv.startAnimation(animation);

                        // The request is keyed by us_id, not user_id. The item is passed along so
                        // the callback can compare its user_id with the stored user.
                        addRankLike(item.getUs_id(), position, item);
                    } else {
                        holder.rank_parse_iv.setSelected(false);

                        removeRankLike(item.getUs_id(), position, item);
                    }
                }

            }
        });

        rankholder.rank_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile opens only with the viewdetail permission and receives the ranked
                // user's id.
                if (permission.getViewdetail()) {
                    Intent intent = new Intent(context, UserInfoActivity.class);
                    intent.putExtra(Constant.INTENT_USER_ID, item.getUser_id());
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    /**
     * On success it copies likers and the like count from the reply into the item at position and
     * sets favorited to 1. It then reinserts the item at the same index and redraws. Finally it
     * posts the event when the item is the stored user's own row.
     */
    public void addRankLike(final Long us_id, final int position, final UserRankDto item) {
        FMDataManager.instance(context).addRankLike(us_id, new PuzzDataCallback<UserRankDto>() {
            @Override
            public void onSuccess(UserRankDto data) {
                // The stored user is read again when the reply arrives, not taken from bind time.
                UserDto user = FamenApplication.getPrefObject("com.mogi.user", UserDto.class);

                UserRankDto rankDto = getItem(position);
                rankDto.setFavorite_users(data.getFavorite_users());
                rankDto.setTotal_like(data.getTotal_like());
                rankDto.setFavorited(1L);
                remove(getItem(position));
                insert(rankDto, position);

                notifyDataSetChanged();
                // the stored user may be missing
                if (user != null && item.getUser_id().toString().equals(user.getUser_id().toString())){
                    // Posted as sticky, so a subscriber that registers later still receives this
                    // latest updated rank.
                    EventBus.getDefault().postSticky(new TogetherRankEvent(rankDto));
                }
            }

            @Override
            public void onFailure(String message, Object data) {
            }
        });
    }

    /**
     * Mirror of addRankLike for unliking: favorited becomes 0, the reply's likers and count are
     * stored, and the same own-row event is posted.
     */
    public void removeRankLike(final Long us_id, final int position, final UserRankDto item) {
        FMDataManager.instance(context).removeRankLike(us_id, new PuzzDataCallback<UserRankDto>() {
            @Override
            public void onSuccess(UserRankDto data) {
                UserDto user = FamenApplication.getPrefObject("com.mogi.user", UserDto.class);

                UserRankDto rankDto = getItem(position);
                rankDto.setFavorite_users(data.getFavorite_users());
                rankDto.setTotal_like(data.getTotal_like());
                rankDto.setFavorited(0L);
                remove(getItem(position));
                insert(rankDto, position);

                notifyDataSetChanged();
                // the stored user may be missing
                if (user != null && item.getUser_id().toString().equals(user.getUser_id().toString())){
                    // Same sticky post as in addRankLike, so subscribers see the count after an
                    // unlike as well.
                    EventBus.getDefault().postSticky(new TogetherRankEvent(rankDto));
                }
            }

            @Override
            public void onFailure(String message, Object data) {
            }
        });
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Cached in each row view's tag, so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        TextView rank_num; //排名
        TextView rank_read_num; //阅益
        TextView  rank_nickname; //用户昵称
        TextView rank_parse_tv_num; //点赞人数

        ImageView rank_avatar; //头像
        ImageView rank_parse_iv; //点赞

        /**
         * Row container whose background shows whether this rank belongs to the stored user.
         */
        LinearLayout rank_item;

        UserRankDto dto;
    }
}
