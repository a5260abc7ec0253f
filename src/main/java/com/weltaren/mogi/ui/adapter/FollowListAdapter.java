/*
 * Shows a list of users, and each row has an avatar, a nickname and a follow button whose image
 * reflects the row's relation status. Rows reuse a ViewHolder stored in the view tag. Tapping the
 * button when the stored current user owns the relation calls addFollow for status 0 or 2 and
 * removeFollow otherwise. The callback redraws the button and writes the returned status back into
 * the row's RelationDto, so later taps and rebinds see the new state. Tapping the avatar opens the
 * user info screen for that row's user.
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
import android.widget.TextView;

import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.ImageLoaderOptions;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.dto.RelationDto;
import com.weltaren.mogi.dto.UserDto;
import com.weltaren.mogi.ui.activity.UserInfoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FollowListAdapter extends ArrayAdapter<UserDto> {

    private final Context context;
    private final LayoutInflater mLayoutInflater;

    /**
     * Resource id 0 is passed because getView inflates its own layout; items are supplied through
     * the ArrayAdapter add methods.
     */
    public FollowListAdapter(Context context) {
        super(context, 0);
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final UserDto item = getItem(position);
        final ViewHolder holder;
        // A recycled view is reused only if its tag is a ViewHolder; otherwise a fresh row is
        // inflated with the parent's layout params but not attached to it.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = mLayoutInflater.inflate(R.layout.follow_item, parent, false);

            holder = new ViewHolder();
            holder.follow_pic = (ImageView) convertView.findViewById(R.id.follow_pic);
            holder.follow_btn = (ImageView) convertView.findViewById(R.id.follow_btn);
            holder.follow_nickname = (TextView) convertView.findViewById(R.id.follow_nickname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //数据设置
        final RelationDto relationDto =  item.getRelationDto();
        //关注按钮状态
        if(relationDto.getStatus() == 0) {
            // Status 0 and 2 both show the follow image, 1 shows followed, and any other value
            // (for example 3) shows the mutual image; the two callbacks below repeat the same
            // mapping.
            holder.follow_btn.setImageResource(R.mipmap.my_followlist_follow);
        }else if(relationDto.getStatus() == 1) {
            holder.follow_btn.setImageResource(R.mipmap.my_followlist_followed);
        }else if(relationDto.getStatus() == 2) {
            holder.follow_btn.setImageResource(R.mipmap.my_followlist_follow);
        }else {
            holder.follow_btn.setImageResource(R.mipmap.my_followlist_followedachother);
        }

        holder.follow_nickname.setText(item.getNickname());
        ImageLoader.getInstance().displayImage(item.getAvatar_middle(), holder.follow_pic, ImageLoaderOptions.options);
        // The listener is replaced on every bind, so a recycled row acts on the relation of the
        // item it now shows.
        holder.follow_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current user is read from preferences at click time, not when the row is
                // bound.
                UserDto userDto = FamenApplication.getPrefObject("com.mogi.user", UserDto.class);
                // Ids are compared as strings, and the click acts only when the relation's user_id
                // is the current user and its friend_id is someone else; otherwise the tap does
                // nothing.
                if(relationDto.getUser_id().toString().equals(userDto.getUser_id().toString())
                        && !relationDto.getFriend_id().toString().equals(userDto.getUser_id().toString())) {
                    // Status 0 or 2 takes the add path, and any other status takes the remove
                    // path.
                    if(relationDto.getStatus() == 0 | relationDto.getStatus() == 2) {
                        //加
                        FMDataManager.instance(context).addFollow(item.getUser_id(), new PuzzDataCallback<RelationDto>() {
                            @Override
                            public void onSuccess(RelationDto data) {
                                if(data.getStatus() == 0) {
                                    holder.follow_btn.setImageResource(R.mipmap.my_followlist_follow);
                                }else if(data.getStatus() == 1) {
                                    holder.follow_btn.setImageResource(R.mipmap.my_followlist_followed);
                                }else if(data.getStatus() == 2) {
                                    holder.follow_btn.setImageResource(R.mipmap.my_followlist_follow);
                                }else {
                                    holder.follow_btn.setImageResource(R.mipmap.my_followlist_followedachother);
                                }
                                // The returned status is stored back into the RelationDto, so the
                                // next tap picks its branch from the new state; for example, 0
                                // becoming 1 after an add makes the next tap a removal.
                                relationDto.setStatus(data.getStatus());
                            }

                            // Failures are ignored, and the button image and stored status keep
                            // their previous values.
                            @Override
                            public void onFailure(String errorMessage, Object errorObj) {
                            }
                        });
                    }else {
                        //减
                        FMDataManager.instance(context).removeFollow(item.getUser_id(), new PuzzDataCallback<RelationDto>() {
                            @Override
                            public void onSuccess(RelationDto data) {
                                if(data.getStatus() == 0) {
                                    holder.follow_btn.setImageResource(R.mipmap.my_followlist_follow);
                                }else if(data.getStatus() == 1) {
                                    holder.follow_btn.setImageResource(R.mipmap.my_followlist_followed);
                                }else if(data.getStatus() == 2) {
                                    holder.follow_btn.setImageResource(R.mipmap.my_followlist_follow);
                                }else {
                                    holder.follow_btn.setImageResource(R.mipmap.my_followlist_followedachother);
                                }
                                // As with adding, the returned status decides both the new image
                                // and the branch of the next tap.
                                relationDto.setStatus(data.getStatus());
                            }

                            @Override
                            public void onFailure(String errorMessage, Object errorObj) {
                            }
                        });
                    }
                }

            }
        });
        holder.follow_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user info screen with this row's user id under
                // Constant.INTENT_USER_ID, using the context given to the constructor.
                Intent intent = new Intent(context,UserInfoActivity.class);
                intent.putExtra(Constant.INTENT_USER_ID, item.getUser_id());
                context.startActivity(intent);
            }
        });

        return convertView;
    }
    /**
     * Caches the avatar, button and nickname views so a recycled row skips findViewById.
     */
    static class ViewHolder {
        ImageView follow_pic;
        ImageView follow_btn;
        TextView follow_nickname;
    }

    /**
     * Converts dp to pixels with the display density and truncates the result; for example, 10 dp
     * at density 2.0 gives 20.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
