/*
 * Binds a user's log entries to list rows: text fields, avatar, privacy lock, a strip of avatars
 * of users who liked the log, and a like toggle. getView fills each row from the list given to the
 * constructor. A tap on the like icon calls addLike or removeLike, whose success callbacks write
 * the server's like data into that list entry and call notifyDataSetChanged so getView redraws the
 * row. The icon's selected state changes at tap time, but the stored favorited flag changes only
 * on success, so the next rebind shows the stored state.
 */
package com.weltaren.mogi.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltaren.framework.view.noscrolllistview.MyLinearLayoutForListView;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.ImageLoaderOptions;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.dto.FavoriteUserDto;
import com.weltaren.mogi.dto.SpellLogDTo;
import com.weltaren.mogi.dto.UserDto;
import com.weltaren.mogi.ui.activity.TogetherDetailActivity;
import com.weltaren.mogi.ui.activity.UserInfoActivity;
import com.weltaren.mogi.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息日志列表
 * <p>
 * Row adapter for a user's logs. It keeps the caller's list, so like results written back in
 * addLike/removeLike change that same list.
 */

public class MyFragmentLogAdapter extends BaseAdapter {
    private final Context context;
    private List<SpellLogDTo> spell_logs;
    private DynamicListAdapter adapter;
    /**
     * Replaced with a new list at the start of every getView call, so each row's
     * DynamicListAdapter gets its own avatar views; the field holds only the last bound row's
     * list.
     */
    private ArrayList<View> viewList;

    public MyFragmentLogAdapter(Context context,  List<SpellLogDTo> spell_logs) {
        this.context = context;
        this.spell_logs = spell_logs;
    }

    public int getCount() {
        return spell_logs.size();
    }

    /**
     * Returns null here and 0 from getItemId for every position; rows are read from spell_logs by
     * position instead.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        viewList  = new ArrayList<View>();
        // 27dp converted to pixels for the screen density, e.g. 54px at density 2.0. The same
        // params object is given to every avatar in the row, and setMargins takes raw pixel
        // values.
        final int avatarSize = this.dp2px(27);
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.width = avatarSize;
        lp.height = avatarSize;
        lp.setMargins(14, 8, 0, 8);
        final ViewHolder holder;
        // Child views are inflated and looked up only when there is no recycled row. A recycled
        // row brings its holder back from its tag, so every field below must be set again for the
        // new position.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.mine_event_item, null);
            holder = new ViewHolder();
            holder.mine_spell_name = (TextView) convertView.findViewById(R.id.mine_spell_name);
            holder.mine_item_nickname = (TextView) convertView.findViewById(R.id.mine_item_nickname);
            holder.mine_log_time = (TextView) convertView.findViewById(R.id.mine_log_time);
            holder.mine_log_num = (TextView) convertView.findViewById(R.id.mine_log_num);
            holder.mine_parse_num = (TextView) convertView.findViewById(R.id.mine_parse_num);
            holder.my_privacy = (ImageView) convertView.findViewById(R.id.my_privacy);
            holder.mine_item_pic = (ImageView) convertView.findViewById(R.id.mine_item_pic);
            holder.mine_parse_iv = (ImageView) convertView.findViewById(R.id.mine_parse_iv);
            holder.mine_parse_ll = (MyLinearLayoutForListView) convertView.findViewById(R.id.mine_parse_ll);
            holder.mine_parse_all_ll = (LinearLayout) convertView.findViewById(R.id.mine_parse_all_ll);
            holder.my_homework_item = (LinearLayout) convertView.findViewById(R.id.my_homework_item);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SpellLogDTo  spellLogDTo = spell_logs.get(position);
        holder.mine_parse_num.setText(spellLogDTo.getTotal_like() + "人赞");
        holder.mine_item_nickname.setText(spellLogDTo.getNickname());
        holder.mine_spell_name.setText(spellLogDTo.getSpell_name());
        holder.mine_log_time.setText(spellLogDTo.getCreate_time_friend());
        // FMDataManager turns the read count into display text, and then the spell unit is
        // appended.
        holder.mine_log_num.setText(FMDataManager.instance(context).changeNumToString(spellLogDTo.getRead_total().toString())+spellLogDTo.getSpell_unit());
        ImageLoader.getInstance().displayImage(spellLogDTo.getUser_avatar(), holder.mine_item_pic, ImageLoaderOptions.options);
        Long privacy = spellLogDTo.getPrivacy();
        //log的隐私设置
        if (privacy == 1) {
            // A privacy value of 1 hides the lock icon; any other value shows it.
            holder.my_privacy.setVisibility(View.GONE);
        } else {
            holder.my_privacy.setVisibility(View.VISIBLE);
            holder.my_privacy.setImageResource(R.mipmap._lock);
        }

        // The avatar strip is shown only when at least one user liked the log. Old avatar views
        // are removed first because the row may be recycled.
        if (spellLogDTo.getFavorite_users() != null && spellLogDTo.getFavorite_users().size() > 0) {
            holder.mine_parse_ll.removeAllViews();
            for (int i = 0; i < spellLogDTo.getFavorite_users().size(); i++) {
                final ImageView latest_faxi_avatar = new ImageView(context);
                ImageLoader.getInstance().displayImage(spellLogDTo.getFavorite_users().get(i).getAvatar(), latest_faxi_avatar, ImageLoaderOptions.options);
                latest_faxi_avatar.setLayoutParams(lp);
                // The loop index is copied into a final local so the listener can use it; a tap
                // opens the profile of the user at that index in the log's current favorite_users
                // list.
                final int finalI = i;
                latest_faxi_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.logI("点击头像");
                        Intent intent = new Intent(context, UserInfoActivity.class);
                        intent.putExtra(Constant.INTENT_USER_ID, spellLogDTo.getFavorite_users().get(finalI).getUser_id());
                        context.startActivity(intent);

                    }
                });
                viewList.add(latest_faxi_avatar);
            }
            adapter = new DynamicListAdapter(context, viewList);
            holder.mine_parse_ll.setAdapter(adapter);
            holder.mine_parse_all_ll.setVisibility(View.VISIBLE);
        } else {
            holder.mine_parse_all_ll.setVisibility(View.GONE);
        }



        // Selected means the current user has liked this log (favorited == 1).
        holder.mine_parse_iv.setSelected(spellLogDTo.getFavorited() == 1);
        //点赞的动画
        holder.mine_parse_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Long user_id = spellLogDTo.getUser_id();
                UserDto cacheUser = FamenApplication.getPrefObject("com.mogi.user", UserDto.class);
                // Compares the log's owner with the user cached in preferences under
                // com.mogi.user; tapping the like icon on one's own log does nothing.
                if (String.valueOf(user_id).equals(cacheUser.getUser_id().toString())) {

                } else { //不是自己的log
                    //点赞动画
                    if (spellLogDTo.getFavorited() != 1) {
                        // If the log is not yet liked, this selects the icon, plays parse_together
                        // and sends the like; otherwise the else branch deselects the icon and
                        // sends the unlike.
                        holder.mine_parse_iv.setSelected(true);
                        Animation anim = AnimationUtils.loadAnimation(context, R.anim.parse_together);
                        holder.mine_parse_iv.startAnimation(anim);
                        addLike(spellLogDTo.getLog_id(),position);
                    } else {
                        holder.mine_parse_iv.setSelected(false);
                        removeLike(spellLogDTo.getLog_id(),position);

                    }
                }
            }
        });

        // Tapping the row body opens the log's detail screen, keyed by its log id.
        holder.my_homework_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TogetherDetailActivity.class);
                intent.putExtra(Constant.INTENT_LOG_DETAIL, spellLogDTo.getLog_id());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    //点赞
    public void addLike(Long log_id, final int position) {
        // position is the row index captured when the row was bound, and the callback writes back
        // to the entry at that index.
        FMDataManager.instance(context).addLike(log_id, new PuzzDataCallback<SpellLogDTo>() {


            @Override
            public void onSuccess(SpellLogDTo data) {

                // Copies the server's favorite users and like total onto the stored entry and
                // marks it liked. Removing and reinserting the same object at the same index
                // leaves the list's size and order unchanged, and notifyDataSetChanged then makes
                // getView redraw from it.
                SpellLogDTo logDTo = spell_logs.get(position);
                logDTo.setFavorite_users(data.getFavorite_users());
                logDTo.setTotal_like(data.getTotal_like());
                logDTo.setFavorited(1L);

                spell_logs.remove(position);
                spell_logs.add(position,logDTo);
                notifyDataSetChanged();


            }

            // Nothing changes on failure, so the next getView resets the icon from the unchanged
            // favorited flag.
            @Override
            public void onFailure(String message, Object data) {

            }
        });

    }

    /**
     * Same as addLike, except that on success it sets favorited to 0.
     */
    public void removeLike(Long log_id, final int position) {
        FMDataManager.instance(context).removeLike(log_id, new PuzzDataCallback<SpellLogDTo>() {

            @Override
            public void onSuccess(SpellLogDTo data) {

                SpellLogDTo logDTo = spell_logs.get(position);
                logDTo.setFavorite_users(data.getFavorite_users());
                logDTo.setTotal_like(data.getTotal_like());
                logDTo.setFavorited(0L);

                spell_logs.remove(position);
                spell_logs.add(position,logDTo);
                notifyDataSetChanged();


            }

            @Override
            public void onFailure(String message, Object data) {

            }
        });

    }

    /**
     * The float result is truncated toward zero, so 27dp at density 1.5 (40.5) gives 40.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }


    /**
     * Caches a row's child views in its tag so that recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView mine_spell_name, mine_item_nickname, mine_log_time, mine_log_num, mine_parse_num;
        ImageView my_privacy, mine_item_pic, mine_parse_iv;
        LinearLayout my_homework_item;
        MyLinearLayoutForListView mine_parse_ll;
        LinearLayout mine_parse_all_ll;
    }


}
