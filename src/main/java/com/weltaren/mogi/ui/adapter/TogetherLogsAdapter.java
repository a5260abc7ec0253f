/*
 * Binds SpellLogDTo items to list rows using two layouts. A null or empty is_stat selects the
 * dynamic layout, which shows the spell name and read count. Any other is_stat value selects the
 * statistic layout, which shows the around text. Each row lists the avatars of its likers through
 * a DynamicListAdapter set on a nested container, and a tap on the whole row opens
 * TogetherDetailActivity for its log id. A tap on the like icon flips the icon at once and calls
 * addLike or removeLike through FMDataManager. On success those callbacks update the stored item
 * and call notifyDataSetChanged, so getView rebinds the row from the new data.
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

import com.weltaren.framework.view.noscrolllistview.MyLinearLayoutForListView;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.ImageLoaderOptions;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.dto.PermissionDto;
import com.weltaren.mogi.dto.SpellLogDTo;
import com.weltaren.mogi.ui.activity.TogetherDetailActivity;
import com.weltaren.mogi.ui.activity.UserInfoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calrito.lib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class TogetherLogsAdapter extends ArrayAdapter<SpellLogDTo> {

    private final Context context;
    private final LayoutInflater mLayoutInflater;

    /**
     * Rebuilt at the start of every getView call, so it only ever holds the liker avatars of the
     * row being bound. The same field is then handed to that row's DynamicListAdapter.
     */
    private List<View> viewList;
    /**
     * Points to the most recently created DynamicListAdapter. A new one is made for every bound
     * row that has likers.
     */
    private DynamicListAdapter adapter;


    public TogetherLogsAdapter(Context context) {
        // Resource id 0 is passed because getView always inflates its own layouts, so
        // ArrayAdapter's default row creation is not used.
        super(context,0);
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final SpellLogDTo item = getItem(position);

        // A fresh list per call keeps avatar views from an earlier row out of this row's adapter.
        viewList = new ArrayList<>();

        // 27dp converted to pixels for the current screen, for example 54px at density 2.0. The
        // cast drops any fraction.
        final int avatarSize = dp2px(27);
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.width = avatarSize;
        lp.height = avatarSize;
        // The 14 left margin is in raw pixels, not dp. This one params object is shared by every
        // avatar view built for this row.
        lp.setMargins(14,0,0,0);

        // The layout is chosen per item by is_stat. Null or empty gives the dynamic layout; any
        // other value, even whitespace, gives the statistic layout.
        if(StringUtil.isNullOrEmpty(item.getIs_stat())) {
            final ViewHolder loghoder;
            // The instanceof test matters because a recycled view may come from the other layout
            // and carry a StatsticViewHolder. In that case a fresh view is inflated instead of
            // being cast.
            if (convertView != null && convertView.getTag() instanceof ViewHolder) {
                loghoder = (ViewHolder)convertView.getTag();
            } else {
                convertView = mLayoutInflater.inflate(R.layout.together_event_dynamic, parent, false);

                loghoder = new ViewHolder();

                loghoder.together_user_avatar = (ImageView) convertView.findViewById(R.id.together_pic);
                loghoder.together_parse_iv = (ImageView) convertView.findViewById(R.id.together_parse_iv);
                loghoder.together_item_nickname = (TextView) convertView.findViewById(R.id.together_item_nickname);
                loghoder.together_item_time = (TextView) convertView.findViewById(R.id.together_item_time);
                loghoder.together_event_persion_read_num = (TextView) convertView.findViewById(R.id.together_event_persion_read_num);
                loghoder.together_spell_name = (TextView) convertView.findViewById(R.id.together_spell_name);
                loghoder.parse_num = (TextView) convertView.findViewById(R.id.parse_num);
                loghoder.together_parse_ll = (MyLinearLayoutForListView) convertView.findViewById(R.id.together_parse_ll);
                loghoder.parse_all_ll = (LinearLayout) convertView.findViewById(R.id.parse_all_ll);

                convertView.setTag(loghoder);
            }

            // The like count gets a fixed suffix, so a total_like of 12 shows as "12人赞".
            loghoder.parse_num.setText(item.getTotal_like()+"人赞");
            loghoder.together_spell_name.setText(item.getSpell_name());
            loghoder.together_item_nickname.setText(item.getNickname());
            // The read total is formatted by FMDataManager.changeNumToString, then the item's own
            // spell unit is appended.
            loghoder.together_event_persion_read_num
                    .setText(FMDataManager.instance(context).changeNumToString(item.getRead_total().toString())+item.getSpell_unit());
            loghoder.together_item_time.setText(item.getCreate_time_friend());
            ImageLoader.getInstance().displayImage(item.getUser_avatar(), loghoder.together_user_avatar,
                    ImageLoaderOptions.options);

            // Captured for the listeners below, so the permission flags are read at click time,
            // not at bind time.
            final PermissionDto permission = item.getPermission();

            loghoder.together_user_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The author's profile opens only when the item grants viewdetail. Otherwise
                    // the tap does nothing.
                    if(permission.getViewdetail()) {
                        Intent intent = new Intent(context, UserInfoActivity.class);
                        intent.putExtra(Constant.INTENT_USER_ID, item.getUser_id());
                        context.startActivity(intent);
                    }
                }
            });

            // Only 0 shows the icon unselected. Any other favorited value shows it selected.
            if(item.getFavorited() == 0) {
                loghoder.together_parse_iv.setSelected(false);
            } else {
                loghoder.together_parse_iv.setSelected(true);
            }

            // Clears avatars left by a recycled row before the new ones are attached.
            loghoder.together_parse_ll.removeAllViews();

            if(item.getFavorite_users() !=null && item.getFavorite_users().size() > 0){
                for (int i=0; i<item.getFavorite_users().size();i++){
                    ImageView latest_avatar = new ImageView(context);
                    ImageLoader.getInstance().displayImage(item.getFavorite_users().get(i).getAvatar(), latest_avatar,
                            ImageLoaderOptions.options);
                    latest_avatar.setLayoutParams(lp);

                    // The loop index is copied so the click listener can capture it. The liker is
                    // looked up again at click time, from the item's list as it then stands.
                    final int finalI = i;
                    latest_avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, UserInfoActivity.class);
                            intent.putExtra(Constant.INTENT_USER_ID, item.getFavorite_users().get(finalI).getUser_id());
                            context.startActivity(intent);
                        }
                    });
                    viewList.add(latest_avatar);
                }

                adapter = new DynamicListAdapter(context, viewList);
                loghoder.together_parse_ll.setAdapter(adapter);
                // The liker section is shown only when there is at least one liker. With a null or
                // empty list the whole section is hidden.
                loghoder.parse_all_ll.setVisibility(View.VISIBLE);
            } else {
                loghoder.parse_all_ll.setVisibility(View.GONE);
            }

            // A final alias of the holder, for use inside the anonymous listener.
            final ViewHolder holder = loghoder;
            loghoder.together_parse_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(permission.getAddlike()) {

                        // Reads the item's favorited state at click time. Exactly 1 means already
                        // liked, so the tap unlikes; any other value likes. The icon changes at
                        // once, while the item itself changes only in the success callbacks.
                        if (item.getFavorited() != 1) {
                            holder.together_parse_iv.setSelected(true);
                            Animation animation = AnimationUtils
                                    .loadAnimation(context, R.anim.parse_together);
                            holder.together_parse_iv.startAnimation(animation);
                            addLike(item.getLog_id(), position);
                        } else {
                            holder.together_parse_iv.setSelected(false);
                            removeLike(item.getLog_id(), position);
                        }
                    }
                }
            });

        } else {
            // Statistic rows use a separate holder type, so the instanceof test can tell which
            // layout a recycled view carries.
            final StatsticViewHolder statsticViewHolder;
            if (convertView != null && convertView.getTag() instanceof StatsticViewHolder) {
                statsticViewHolder = (StatsticViewHolder)convertView.getTag();
            } else {
                convertView = mLayoutInflater.inflate(R.layout.together_event_faxi_new, parent, false);

                statsticViewHolder = new StatsticViewHolder();

                statsticViewHolder.together_faxi_pic = (ImageView) convertView.findViewById(R.id.together_faxi_pic);
                statsticViewHolder.together_parse_faxi_iv = (ImageView) convertView.findViewById(R.id.together_parse_faxi_iv);
                statsticViewHolder.together_item_faxi_nickname = (TextView) convertView.findViewById(R.id.together_item_faxi_nickname);
                statsticViewHolder.together_item_faxi_time = (TextView) convertView.findViewById(R.id.together_item_faxi_time);
                statsticViewHolder.together_item_faxi_content = (TextView) convertView.findViewById(R.id.together_item_faxi_content);
                statsticViewHolder.parse_faxi_num = (TextView) convertView.findViewById(R.id.parse_faxi_num);
                statsticViewHolder.together_parse_faxi_ll = (MyLinearLayoutForListView) convertView.findViewById(R.id.together_parse_faxi_ll);
                statsticViewHolder.faxi_parse_ll = (LinearLayout) convertView.findViewById(R.id.faxi_parse_ll);

                convertView.setTag(statsticViewHolder);
            }

            // Same count suffix as the dynamic row. This layout shows the around text in place of
            // a spell name and read count.
            statsticViewHolder.parse_faxi_num.setText(item.getTotal_like()+"人赞");
            statsticViewHolder.together_item_faxi_content.setText(item.getAround_txt());
            statsticViewHolder.together_item_faxi_nickname.setText(item.getNickname());
            statsticViewHolder.together_item_faxi_time.setText(item.getCreate_time_friend());
            ImageLoader.getInstance().displayImage(item.getUser_avatar(), statsticViewHolder.together_faxi_pic,
                    ImageLoaderOptions.options);

            statsticViewHolder.together_faxi_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            if(item.getFavorited() == 0) {
                statsticViewHolder.together_parse_faxi_iv.setSelected(false);
            } else {
                statsticViewHolder.together_parse_faxi_iv.setSelected(true);
            }

            // Old avatars are cleared only when there are likers to show. Otherwise the container
            // is hidden as a whole.
            if(item.getFavorite_users() !=null && item.getFavorite_users().size() > 0){

                statsticViewHolder.faxi_parse_ll.setVisibility(View.VISIBLE);
                statsticViewHolder.together_parse_faxi_ll.removeAllViews();

                for (int i=0; i<item.getFavorite_users().size();i++){
                    ImageView latest_faxi_avatar = new ImageView(context);
                    ImageLoader.getInstance().displayImage(item.getFavorite_users().get(i).getAvatar(), latest_faxi_avatar,
                            ImageLoaderOptions.options);
                    latest_faxi_avatar.setLayoutParams(lp);

                    final int finalI = i;
                    latest_faxi_avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, UserInfoActivity.class);
                            intent.putExtra(Constant.INTENT_USER_ID, item.getFavorite_users().get(finalI).getUser_id());
                            context.startActivity(intent);
                        }
                    });
                    // Goes into the same per-call viewList created at the top of getView.
                    viewList.add(latest_faxi_avatar);
                }

                adapter = new DynamicListAdapter(context, viewList);
                statsticViewHolder.together_parse_faxi_ll.setAdapter(adapter);

            } else {
                statsticViewHolder.faxi_parse_ll.setVisibility(View.GONE);
            }

            final StatsticViewHolder holder = statsticViewHolder;
            // Unlike the dynamic branch, this listener checks no permission before liking or
            // unliking.
            statsticViewHolder.together_parse_faxi_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(item.getFavorited() != 1) {
                        holder.together_parse_faxi_iv.setSelected(true);
                        Animation animation = AnimationUtils
                                .loadAnimation(context, R.anim.parse_together);
                        holder.together_parse_faxi_iv.startAnimation(animation);
                        addLike(item.getLog_id(),position);
                    } else {
                        holder.together_parse_faxi_iv.setSelected(false);
                        removeLike(item.getLog_id(),position);
                    }
                }
            });
        }

        // Set on every bind, for both layouts, so a recycled row always opens the detail for the
        // item it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TogetherDetailActivity.class);
                intent.putExtra(Constant.INTENT_LOG_DETAIL, item.getLog_id());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Sends the like through FMDataManager. On success it copies favorite_users and total_like
     * from the reply into the item at position and sets favorited to 1. It then removes and
     * reinserts that item at the same index and redraws. position is the index captured when the
     * row was bound.
     */
    public void addLike(final Long log_id, final int position) {
        FMDataManager.instance(context).addLike(log_id, new PuzzDataCallback<SpellLogDTo>() {
            @Override
            public void onSuccess(SpellLogDTo data) {
                SpellLogDTo logDTo = getItem(position);
                logDTo.setFavorite_users(data.getFavorite_users());
                logDTo.setTotal_like(data.getTotal_like());
                logDTo.setFavorited(1L);
                // Removing and reinserting the same object keeps its index; notifyDataSetChanged
                // then makes getView rebind every visible row, including the liker avatars.
                remove(getItem(position));
                insert(logDTo, position);

                notifyDataSetChanged();
            }

            // On failure the adapter data is left unchanged, so the next rebind shows the icon
            // from the item's stored state.
            @Override
            public void onFailure(String message, Object data) {
            }
        });
    }

    /**
     * Mirror of addLike for unliking. On success the item takes the reply's likers and count,
     * favorited becomes 0, and it is reinserted at the same index.
     */
    public void removeLike(final Long log_id, final int position) {
        FMDataManager.instance(context).removeLike(log_id, new PuzzDataCallback<SpellLogDTo>() {
            @Override
            public void onSuccess(SpellLogDTo data) {
                SpellLogDTo logDTo = getItem(position);
                logDTo.setFavorite_users(data.getFavorite_users());
                logDTo.setTotal_like(data.getTotal_like());
                logDTo.setFavorited(0L);
                remove(getItem(position));
                insert(logDTo, position);

                notifyDataSetChanged();
            }

            @Override
            public void onFailure(String message, Object data) {
            }
        });
    }

    /**
     * Converts dp to whole pixels with the device display metrics. Used for the avatar size.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Cached in the row view's tag for the dynamic layout, so a recycled row skips the
     * findViewById lookups.
     */
    static class ViewHolder {
        ImageView together_user_avatar; //头像
        ImageView together_parse_iv; //点赞
        TextView  together_item_nickname; //用户昵称
        TextView together_item_time; //发表时间
        TextView together_event_persion_read_num; //阅读数
        TextView together_spell_name; //热点标题

        TextView parse_num;                 //点赞人数

        /**
         * Receives the DynamicListAdapter of liker avatar views.
         */
        MyLinearLayoutForListView together_parse_ll;

        /**
         * Wrapper around the liker avatars; its visibility follows whether the item has likers.
         */
        LinearLayout parse_all_ll;

        SpellLogDTo dto;
    }

    /**
     * Cached in the row view's tag for the statistic layout. Being a distinct class lets getView
     * tell the two layouts apart.
     */
    static class StatsticViewHolder {
        ImageView together_faxi_pic; //头像
        ImageView together_parse_faxi_iv; //点赞
        TextView  together_item_faxi_nickname; //用户昵称
        TextView together_item_faxi_time; //发表时间
        TextView together_item_faxi_content; //内容

        TextView parse_faxi_num;                 //点赞人数

        MyLinearLayoutForListView together_parse_faxi_ll;

        LinearLayout faxi_parse_ll;
    }
}
