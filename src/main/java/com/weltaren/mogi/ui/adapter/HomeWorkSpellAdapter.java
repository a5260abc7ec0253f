/*
 * Shows a list of spells, each row with a name, a user count and an add button, and lets the user
 * add a spell or remove one they added. getView picks one of two row layouts by whether the spell
 * has a cover. Both button handlers share one flow: flip the row's already_have flag at once,
 * redraw, call FMDataManager, then either record the result or restore the flag in the callback. A
 * successful add stores the returned user-spell id in us_ids, and a later delete of that spell
 * reads it back.
 */
package com.weltaren.mogi.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaren.framework.view.MyCustomerToast;
import com.weltaren.framework.view.dialog.LoadingDialog;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.ImageLoaderOptions;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.dto.SpellAddDto;
import com.weltaren.mogi.dto.SpellDto;
import com.weltaren.mogi.event.HomeWorkEvent;
import com.weltaren.mogi.model.UserSpell;
import com.weltaren.mogi.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class HomeWorkSpellAdapter extends BaseAdapter {

    private final Context context;
    private final List<SpellDto> list;
    private ViewHolder holder;
    private CoverViewHolder coverHolder;
    private Boolean already_have;
    /**
     * Maps spell_id to the us_id returned by a successful add. It is filled only in the add
     * success callbacks and read only by the delete requests, and entries are kept for the life of
     * this adapter.
     */
    private final Map<Long, Long> us_ids = new HashMap<>();
    /**
     * Keeps the caller's list reference, so changes the click handlers make to its SpellDto items
     * (already_have, isNew) are seen by whoever owns the list.
     */
    public HomeWorkSpellAdapter(Context context, ArrayList<SpellDto> list) {

        this.context=context;
        this.list=list;
    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; getView and the click handlers read rows from list
        // directly instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The click listeners below capture position and index list again when tapped, instead of
        // using this spellDto, so they act on whatever item sits at that position at click time.
        final SpellDto spellDto=list.get(position);

        /**
         * 当有封面时显示如下界面
         */
        if (spellDto.getCover() != null && !spellDto.getCover().equals("")) {

            // Rows use two layouts, so a recycled convertView may be a row of the other kind. The
            // instanceof check on its tag inflates a new cover row in that case instead of casting
            // the wrong holder.
            if (convertView != null && convertView.getTag() instanceof CoverViewHolder) {
                coverHolder = (CoverViewHolder) convertView.getTag();
            } else {

                convertView = View.inflate(context, R.layout.home_spell_log_image, null);

                coverHolder = new CoverViewHolder();
                coverHolder.seach_addspell = (TextView) convertView.findViewById(R.id.seach_addspell);
                coverHolder.spell_backbround = (ImageView) convertView.findViewById(R.id.spell_backbround);
                coverHolder.seach_spell_name = (TextView) convertView.findViewById(R.id.seach_spell_name);
                coverHolder.seach_spell_event_num = (TextView) convertView.findViewById(R.id.seach_spell_event_num);
                coverHolder.spell_backgroud_rl = (RelativeLayout) convertView.findViewById(R.id.spell_backgroud_rl);


                convertView.setTag(coverHolder);
            }

            // Cover rows span the full display width, with the height fixed at 0.4469 of it. For
            // example, a 1080 px wide display gives (int) 482.65, which is 482 px.
            final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            int height = (int) (0.4469 * width);
            coverHolder.spell_backgroud_rl.setLayoutParams(new LinearLayout.LayoutParams(width, height));

            // Picks the button image from the flag as currently stored, so the redraw after
            // notifyDataSetChanged shows the change the click handler made before its request.
            already_have=spellDto.getAlready_have();

            if (already_have) {
                coverHolder.seach_addspell.setBackgroundResource(R.mipmap.addtask_added);
            } else {
                coverHolder.seach_addspell.setBackgroundResource(R.mipmap.addtask_add);
            }

            coverHolder.seach_addspell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.logI("是否添加过："+String.valueOf(already_have));
                    // Reads the flag from list, not from the already_have field, because that
                    // field holds whichever row was bound last.
                    if (!list.get(position).getAlready_have()) {
                        // The dialog cannot be dismissed by back or by an outside touch, so it
                        // stays up until one of the callbacks dismisses it.
                        final LoadingDialog customDialog = new LoadingDialog(context, R.layout.login_dialog, R.style.loading_dialog);
                        customDialog.setCancelable(false);
                        customDialog.setCanceledOnTouchOutside(false);
                        customDialog.show();

                        // Marks the row as added before the request is sent and redraws it, so the
                        // button shows the added image at once. onFailure sets the flag back to
                        // false.
                        list.get(position).setAlready_have(true);
                        HomeWorkSpellAdapter.this.notifyDataSetChanged();
                        SpellAddDto spellAddDto = new SpellAddDto();
                        spellAddDto.setSpell_name(list.get(position).getSpell_name());
                        // The spell id is sent as a string, while us_ids keys on the same id
                        // unconverted.
                        spellAddDto.setSpell_id(list.get(position).getSpell_id().toString());
                        FMDataManager.instance(context).addSpell(spellAddDto, new PuzzDataCallback<UserSpell>() {
                            @Override
                            public void onSuccess(UserSpell data) {
                                // The returned user-spell id is kept per spell. A later delete
                                // of that spell sends this value.
                                us_ids.put(list.get(position).getSpell_id(), data.getUs_id());
                                // The event is posted sticky, so a HomeWorkEvent subscriber that
                                // registers after this post still receives the latest one.
                                EventBus.getDefault().postSticky(new HomeWorkEvent(0, null, 2));
                                LogUtil.logI("userspell:" + data.getDisplay_order() + " " + data.getSpell_name());
                                customDialog.dismiss();
                                MyCustomerToast.toastShow((Activity) context, "经咒添加成功","YES");
                                // NEED_REFRESH is set true after an add and false after a delete.
                                FamenApplication.setPrefValue(Constant.NEED_REFRESH, true);
                                // isNew becomes true here, after us_ids already holds the id. This
                                // is what lets the delete branch find the us_id for a spell added
                                // through this adapter.
                                list.get(position).setIsNew(true);
                            }

                            @Override
                            public void onFailure(String error_result, Object result) {
                                customDialog.dismiss();
                                LogUtil.logI("添加失败：" + error_result);
                                // Restores the flag cleared by the optimistic update above and
                                // redraws the row back to the add image.
                                list.get(position).setAlready_have(false);
                                HomeWorkSpellAdapter.this.notifyDataSetChanged();
                            }
                        });
                    } else {
                        // only spells added in this session can be removed again
                        if (list.get(position).getIsNew()) {
                            // Clears the flag before the delete is sent, and onFailure restores
                            // it. A row that is added but not isNew skips this block, so the tap
                            // does nothing.
                            list.get(position).setAlready_have(false);
                            HomeWorkSpellAdapter.this.notifyDataSetChanged();
                            final LoadingDialog deleteDialog = new LoadingDialog(context, R.layout.login_dialog, R.style.loading_dialog);
                            deleteDialog.setCancelable(false);
                            deleteDialog.setCanceledOnTouchOutside(false);
                            deleteDialog.show();
                            // Looks up the us_id that the add success callback stored for this
                            // spell_id.
                            FMDataManager.instance(context).deleteSpell(us_ids.get(list.get(position).getSpell_id()), new PuzzDataCallback<Object>() {
                                @Override
                                public void onSuccess(Object data) {
                                    deleteDialog.dismiss();
                                    MyCustomerToast.toastShow((Activity) context, "删除成功", "YES");
                                    FamenApplication.setPrefValue(Constant.NEED_REFRESH, false);
                                    EventBus.getDefault().postSticky(new HomeWorkEvent(0, null, 2));
                                }

                                @Override
                                public void onFailure(String error_string, Object result) {
                                    deleteDialog.dismiss();
                                    MyCustomerToast.toastShow((Activity) context, "删除失败", "NO");
                                    list.get(position).setAlready_have(true);
                                    HomeWorkSpellAdapter.this.notifyDataSetChanged();
                                }
                            });

                        }
                    }
                }
            });

            coverHolder.seach_spell_name.setText(spellDto.getSpell_name());
            // Concatenating with an empty string turns the count into text. Passing a number to
            // setText directly would make it read the number as a string resource id.
            coverHolder.seach_spell_event_num.setText(""+spellDto.getTotal_user());

            // Universal Image Loader loads the cover asynchronously into the recycled ImageView,
            // replacing whatever the reused row showed before.
            ImageLoader.getInstance().displayImage(spellDto.getCover(),
                    coverHolder.spell_backbround, ImageLoaderOptions.pager_options);

        } else {

            /**
             * 当没有封面时显示如下界面
             */
            if (convertView != null && convertView.getTag() instanceof ViewHolder) {
                // Same recycling check for the plain row: a recycled cover row fails the
                // instanceof test and a new row is inflated.
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(context, R.layout.homework_spell_item, null);

                holder = new ViewHolder();
                holder.seach_addspell = (TextView) convertView.findViewById(R.id.seach_addspell);
                holder.seach_spell_name = (TextView) convertView.findViewById(R.id.seach_spell_name);
                holder.seach_spell_event_num = (TextView) convertView.findViewById(R.id.seach_spell_event_num);

                convertView.setTag(holder);
            }

            already_have=spellDto.getAlready_have();

            //设置初始添加button
            if (already_have) {
                holder.seach_addspell.setBackgroundResource(R.mipmap.addtask_added);
            } else {
                holder.seach_addspell.setBackgroundResource(R.mipmap.addtask_add);
            }

            // Same add/delete flow as the cover row's button, repeated step for step. A change to
            // one handler has to be made to the other too, or the two layouts will act
            // differently.
            holder.seach_addspell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.logI("是否添加过："+String.valueOf(already_have));
                    if (!list.get(position).getAlready_have()) {
                        final LoadingDialog customDialog = new LoadingDialog(context, R.layout.login_dialog, R.style.loading_dialog);
                        customDialog.setCancelable(false);
                        customDialog.setCanceledOnTouchOutside(false);
                        customDialog.show();

                        list.get(position).setAlready_have(true);
                        HomeWorkSpellAdapter.this.notifyDataSetChanged();
                        SpellAddDto spellAddDto = new SpellAddDto();
                        spellAddDto.setSpell_name(list.get(position).getSpell_name());
                        spellAddDto.setSpell_id(list.get(position).getSpell_id().toString());
                        FMDataManager.instance(context).addSpell(spellAddDto, new PuzzDataCallback<UserSpell>() {
                            @Override
                            public void onSuccess(UserSpell data) {
                                us_ids.put(list.get(position).getSpell_id(), data.getUs_id());
                                EventBus.getDefault().postSticky(new HomeWorkEvent(0, null, 2));
                                LogUtil.logI("userspell:" + data.getDisplay_order() + " " + data.getSpell_name());
                                customDialog.dismiss();
                                MyCustomerToast.toastShow((Activity) context, "经咒添加成功","YES");
                                FamenApplication.setPrefValue(Constant.NEED_REFRESH, true);
                                list.get(position).setIsNew(true);
                            }

                            @Override
                            public void onFailure(String error_result, Object result) {
                                customDialog.dismiss();
                                LogUtil.logI("添加失败：" + error_result);
                                list.get(position).setAlready_have(false);
                                HomeWorkSpellAdapter.this.notifyDataSetChanged();
                            }
                        });
                    } else {

                        // only spells added in this session can be removed again
                        if (list.get(position).getIsNew()) {
                            list.get(position).setAlready_have(false);
                            HomeWorkSpellAdapter.this.notifyDataSetChanged();
                            final LoadingDialog deleteDialog = new LoadingDialog(context, R.layout.login_dialog, R.style.loading_dialog);
                            deleteDialog.setCancelable(false);
                            deleteDialog.setCanceledOnTouchOutside(false);
                            deleteDialog.show();
                            FMDataManager.instance(context).deleteSpell(us_ids.get(list.get(position).getSpell_id()), new PuzzDataCallback<Object>() {
                                @Override
                                public void onSuccess(Object data) {

                                    deleteDialog.dismiss();
                                    MyCustomerToast.toastShow((Activity) context, "删除成功","YES");
                                    FamenApplication.setPrefValue(Constant.NEED_REFRESH, false);
                                    EventBus.getDefault().postSticky(new HomeWorkEvent(0, null, 2));
                                }

                                @Override
                                public void onFailure(String error_string, Object result) {
                                    deleteDialog.dismiss();
                                    MyCustomerToast.toastShow((Activity) context, "删除失败", "NO");
                                    list.get(position).setAlready_have(true);
                                    HomeWorkSpellAdapter.this.notifyDataSetChanged();
                                }
                            });

                        }

                    }
                }
            });

            holder.seach_spell_name.setText(spellDto.getSpell_name());
            holder.seach_spell_event_num.setText(""+spellDto.getTotal_user());
        }

        return convertView;
    }

    /**
     * Views of a cover row (home_spell_log_image), kept as the row's tag so a recycled row skips
     * the findViewById calls.
     */
    class CoverViewHolder{

        TextView seach_addspell;
        ImageView spell_backbround;
        TextView seach_spell_name;
        TextView seach_spell_event_num;
        RelativeLayout spell_backgroud_rl;

    }

    /**
     * Views of a plain row (homework_spell_item), which has no background image and no sized
     * container.
     */
    class ViewHolder{

        TextView seach_addspell;
        TextView seach_spell_name;
        TextView seach_spell_event_num;
    }

}
