/*
 * Shows group search results as rows built from the group_item layout, reusing each row through a
 * ViewHolder kept in the view's tag. Each row loads the group cover as a rounded 60dp image and
 * fills in the name, the description and the member and spell counts with text read from
 * FamenApplication prefs. It also shows either a joined badge or a join button. Tapping join shows
 * a LoadingDialog and calls FMDataManager.addGroup. On success it posts a sticky GroupEvent, marks
 * the item joined and restyles the button in place; on success or failure it shows a toast and
 * dismisses the dialog on the UI thread.
 */
package com.weltaren.mogi.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaren.framework.view.MyCustomerToast;
import com.weltaren.framework.view.dialog.LoadingDialog;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.dto.GroupDto;
import com.weltaren.mogi.event.GroupEvent;
import com.weltaren.mogi.utils.CommonUtil;
import com.calrito.lib.kit.network.PuzzNetworkService;

import org.greenrobot.eventbus.EventBus;

public class SearchGroupAdapter extends ArrayAdapter<GroupDto> {
    private final Context context;
    private final LayoutInflater mLayoutInflater;

    public SearchGroupAdapter(final Context context) {
        // Resource 0 is passed because getView always inflates group_item itself; rows come from
        // the items added through the inherited add/addAll.
        super(context, 0);
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder loghoder;
        final GroupDto item = getItem(position);
        // The instanceof test also sends a row with a null or foreign tag down the inflate path,
        // so the cast never sees the wrong tag type.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            loghoder = (ViewHolder) convertView.getTag();
        } else {
            // Passing parent with false gives the row its layout params from the list without
            // attaching it, which the adapter contract requires.
            convertView = mLayoutInflater
                    .inflate(R.layout.group_item, parent, false);
            loghoder = new ViewHolder();
            loghoder.group_pic = (ImageView) convertView
                    .findViewById(R.id.group_pic);
            loghoder.seach_addgroup = (TextView) convertView
                    .findViewById(R.id.seach_addgroup);
            loghoder.group_name = (TextView) convertView
                    .findViewById(R.id.group_name);
            loghoder.homework_info = (TextView) convertView
                    .findViewById(R.id.homework_info);
            loghoder.group_desc = (TextView) convertView
                    .findViewById(R.id.group_desc);
            loghoder.group_rl = (RelativeLayout) convertView
                    .findViewById(R.id.group_rl);
            convertView.setTag(loghoder);
        }

        // The default avatar shows until the cover loads, and the image is scaled to 60dp on each
        // side in pixels before the corners are rounded.
        PuzzNetworkService.instance(context).
                load(item.getCover())
                .placeholder(R.mipmap.settings_defalutavatar)
                .resize(CommonUtil.dp2px(60), CommonUtil.dp2px(60))
                .roundRadius()
                .into(loghoder.group_pic);

        loghoder.group_name.setText(item.getGroup_name());
        loghoder.group_desc.setText(item.getGroup_desc());
        // The parts are joined with no separators of their own: with 12 users and 3 spells the
        // text is "12", then the people suffix, then "3", then the group suffix.
        loghoder.homework_info.setText(item.getTotal_user()
                + FamenApplication.getPref(Constant.FMLANG_Group_people_event, "") + item.getTotal_spell() +
                FamenApplication.getPref(Constant.FMLANG_Group_group_event, "")
        );
        if (item.getIsjoin()) {
            loghoder.seach_addgroup.setBackgroundResource(R.drawable.bg_added_btn);
            loghoder.seach_addgroup.setTextColor(CommonUtil.getColor(R.color.fm_eight_color));
            loghoder.seach_addgroup.setText(FamenApplication.getPref( Constant.FMLANG_Group_Joined,""));
            // a recycled row may still carry the join listener of another group
            loghoder.seach_addgroup.setOnClickListener(null);
        } else {
            // Rows for groups not yet joined get the add image and empty text, and a fresh
            // listener bound to this row's item.
            loghoder.seach_addgroup.setBackgroundResource(R.mipmap.flock_add);
            loghoder.seach_addgroup.setText("");
            // The holder is copied into a final local so that the callback can restyle the button
            // it was created for.
            final ViewHolder holder = loghoder;
            loghoder.seach_addgroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final LoadingDialog dialog = new LoadingDialog(context, R.layout.login_dialog, R.style.loading_dialog);
                    dialog.show();
                    FMDataManager.instance(context).addGroup(item.getGroup_id(), new PuzzDataCallback<GroupDto>() {
                        @Override
                        public void onSuccess(GroupDto data) {

                            // The toast needs an Activity, so this adapter must be built with an
                            // Activity context or the cast throws.
                            MyCustomerToast.toastShow((Activity) context, FamenApplication.getPref(Constant.FMLANG_Group_JoinSuccess,""), "YES");
                            // The event is posted sticky, so a subscriber that registers after the
                            // join still receives the latest GroupEvent.
                            EventBus.getDefault().postSticky(new GroupEvent());
                            // Flagging the item keeps later getView calls on the joined branch, so
                            // scrolling away and back does not bring the join button back.
                            item.setIsjoin(true);
                            holder.seach_addgroup.setBackgroundResource(R.drawable.bg_added_btn);
                            holder.seach_addgroup.setTextColor(CommonUtil.getColor(R.color.fm_eight_color));
                            holder.seach_addgroup.setText(FamenApplication.getPref( Constant.FMLANG_Group_Joined,""));
                            // The dismiss is posted through runUIThread because the dialog must be
                            // dismissed on the UI thread.
                            CommonUtil.runUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                }
                            });
                        }

                        @Override
                        public void onFailure(String message, Object data) {
                            MyCustomerToast.toastShow((Activity) context, FamenApplication.getPref(Constant.FMLANG_Group_JoinFailed,""), "NO");
                            CommonUtil.runUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                }
                            });
                        }
                    });

                }
            });
        }

        return convertView;
    }

    /**
     * Converts dp to pixels using the display density and truncates the result: 60dp at density
     * 2.0 gives 120.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }


    /**
     * Caches the child views of one row, so findViewById runs only once, when the row is inflated.
     */
    static class ViewHolder {
        ImageView group_pic;
        TextView seach_addgroup;
        TextView group_name, homework_info, group_desc;
        RelativeLayout group_rl;
    }
}
