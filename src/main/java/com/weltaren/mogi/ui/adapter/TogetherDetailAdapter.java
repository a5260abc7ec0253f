/*
 * Keeps the caller's list by reference, so getCount and getView read its current contents. getView
 * reuses a recycled row's child views through a ViewHolder kept in the row's tag. It then rebinds
 * the image, the nickname and a new click listener, which passes the user's id under
 * Constant.INTENT_USER_ID.
 */
package com.weltaren.mogi.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.ImageLoaderOptions;
import com.weltaren.mogi.dto.FavoriteUserDto;
import com.weltaren.mogi.ui.activity.UserInfoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 点赞头像 适配器
 * <p>
 * Shows the avatar and nickname of each user who liked a log. Tapping an avatar opens that
 * user's info page.
 */

public class TogetherDetailAdapter extends BaseAdapter {
    private List<FavoriteUserDto> favorite_users;
    private final Context context;

    public TogetherDetailAdapter(Context context, List<FavoriteUserDto> favorite_users) {
        this.context = context;
        this.favorite_users = favorite_users;
    }


    public int getCount() {
        return favorite_users.size();
    }

    /**
     * Returns null here and 0 from getItemId for every position; getView reads the list by
     * position directly.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up only for a new row; a recycled row brings its holder
        // back through getTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.together_item_detail, null);
            holder.together_detail_nickname = (TextView) convertView.findViewById(R.id.together_detail_nickname);
            holder.together_detail_pic = (ImageView) convertView.findViewById(R.id.together_detail_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FavoriteUserDto favoriteUserDto = favorite_users.get(position);
        ImageLoader.getInstance().displayImage(favoriteUserDto.getUser_avatar(), holder.together_detail_pic, ImageLoaderOptions.options);
        holder.together_detail_nickname.setText(favoriteUserDto.getNickname());
        // Each bind replaces the previous listener, so a recycled row opens the user now at this
        // position rather than the user it showed before.
        holder.together_detail_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra(Constant.INTENT_USER_ID, favoriteUserDto.getUser_id());
                context.startActivity(intent);
            }
        });


        return convertView;
    }


    /**
     * Holds a row's child views so that a rebind can skip findViewById.
     */
    class ViewHolder {
        TextView together_detail_nickname;
        ImageView together_detail_pic;
    }
}
