/*
 * Binds PmDto messages into message_item rows. A row with an other object shows that object's
 * nickname, message and avatar, plus an icon chosen by its event_code. A row without one shows the
 * PmDto's own nickname, message and avatar with no icon. Tapping the avatar opens UserInfoActivity
 * for the other user. Tapping the row opens TogetherDetailActivity, but only for spell-log likes.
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
import com.weltaren.mogi.application.ImageLoaderOptions;
import com.weltaren.mogi.dto.PmDto;
import com.weltaren.mogi.ui.activity.TogetherDetailActivity;
import com.weltaren.mogi.ui.activity.UserInfoActivity;
import com.weltaren.mogi.utils.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MessageLogAdapter extends ArrayAdapter<PmDto>{

    private final Context context;
    private final LayoutInflater mLayoutInflater;
    /**
     * Starts with an empty backing list, filled through ArrayAdapter's add methods. The resource
     * id 0 is never inflated because getView inflates its own layout.
     */
    public MessageLogAdapter(Context context) {
        super(context, 0);

        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Shows the given list itself, so rows its owner adds show after notifyDataSetChanged.
     */
    public MessageLogAdapter(Context context, List<PmDto> rows) {
        super(context, 0, rows);
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reads from ArrayAdapter's backing list, so the row follows whatever the list holds at
        // that position.
        final PmDto item = getItem(position);

        final ViewHolder loghoder;
        if(null != convertView && convertView.getTag() instanceof ViewHolder){
            loghoder = (ViewHolder) convertView.getTag();
        }else{

            // Inflates against parent with attachToRoot false, so the list's layout params apply
            // and the ListView still adds the row itself.
            convertView = mLayoutInflater.inflate(R.layout.message_item, parent, false);
            loghoder = new ViewHolder();
            loghoder.message_pic= (ImageView) convertView.findViewById(R.id.message_pic);
            loghoder.message_type= (ImageView) convertView.findViewById(R.id.message_type);

            loghoder.message_nickname= (TextView) convertView.findViewById(R.id.message_nickname);
            loghoder.message_time= (TextView) convertView.findViewById(R.id.message_time);
            loghoder.message_content= (TextView) convertView.findViewById(R.id.message_content);
            loghoder.message_item= (LinearLayout) convertView.findViewById(R.id.message_item);
            convertView.setTag(loghoder);
        }


        // Whether other is present decides which set of fields fills the row: the other object's
        // fields or the PmDto's own.
        if(item.getOther() != null && !item.getOther().equals("")){

            loghoder.message_nickname.setText(item.getOther().getNickname());
            loghoder.message_nickname.setTextColor(CommonUtil.getColor(R.color.head_text_black));
            loghoder.message_content.setText(item.getOther().getMessage());

            ImageLoader.getInstance().displayImage(
                    item.getOther().getUser_avatar(),
                    loghoder.message_pic, ImageLoaderOptions.options);
             // The two like events share the heart icon, and follows get the follow icon. Every
             // other code hides the icon; that hiding is needed because a recycled row may still
             // show the previous item's icon.
             if(item.getOther().getEvent_code().equals("user_addlike_spell_log")||item.getOther().getEvent_code().equals("user_addlike_rank")){
                loghoder.message_type.setVisibility(View.VISIBLE);
                loghoder.message_type.setImageResource(R.mipmap.message_heart);
            }else if(item.getOther().getEvent_code().equals("user_addfollow")){
                loghoder.message_type.setVisibility(View.VISIBLE);
                loghoder.message_type.setImageResource(R.mipmap.message_follow);
             }else{
                 loghoder.message_type.setVisibility(View.GONE);
             }
        }else{
            loghoder.message_nickname.setText(item.getNickname());
            loghoder.message_nickname.setTextColor(CommonUtil.getColor(R.color.head_text_black));
            loghoder.message_content.setText(item.getMessage());

            ImageLoader.getInstance().displayImage(
                    item.getAvatar_middle(), loghoder.message_pic, ImageLoaderOptions.options);

            // Hidden here for the same reason: a recycled row may still have an icon showing.
            loghoder.message_type.setVisibility(View.GONE);
        }

        loghoder.message_time.setText(item.getCreate_time_friendly());

        loghoder.message_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar only navigates for rows with other, passing its user_id. Rows without
                // other ignore the tap.
                if(item != null && item.getOther()!=null ) {
                    Intent intent = new Intent(context, UserInfoActivity.class);
                    intent.putExtra(Constant.INTENT_USER_ID, item.getOther().getUser_id());//传递user_id
                    context.startActivity(intent);
                }
            }
        });

        loghoder.message_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only user_addlike_spell_log opens the detail screen, keyed by log_id.
                // user_addlike_rank shares the heart icon but does nothing on tap.
                if(item.getOther() != null&& !item.getOther().equals("") && item.getOther().getEvent_code().equals("user_addlike_spell_log")) {
                    Intent intent = new Intent(context, TogetherDetailActivity.class);
                    intent.putExtra(Constant.INTENT_LOG_DETAIL, item.getOther().getLog_id());
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder{

        ImageView message_pic;
        ImageView message_type;
        TextView message_nickname;
        TextView message_time;
        TextView message_content;
        LinearLayout message_item;
    }

    /**
     * 返回重新计算的值
     */
    private int dp2px(int dp) {
        // Scales dp by the display density and truncates to int. For example, 8 dp at density 2.0
        // gives 16 px, and 5 dp at density 1.5 gives 7 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
