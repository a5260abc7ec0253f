/*
 * Shows the detail page of one user spell, found by the id in the launching intent. Page 1 of the
 * spell's logs and statistics is fetched through FMDataManager.userSpellLogs and passed to
 * setData, which fills every view and swaps the loading view for the content. Pulling down
 * refetches page 1, and pulling up appends the page held in currentPage. EventBus events with
 * state 1 or 2 trigger the same page-1 reload. Registration happens in onPuzzCreate and
 * unregistration in onDestroy. The click handlers open other screens or dialogs with the loaded
 * userSpell, and a privacy result comes back through onActivityResult to update the lock icons.
 */
package com.weltaren.mogi.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.framework.view.MyCustomerToast;
import com.weltaren.framework.view.dialog.CountNumDialog;
import com.weltaren.framework.view.dialog.ShareSpellDialog;
import com.weltaren.framework.view.pulltorefreshscrollview.PullScrollView;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshBase;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshScrollView;
import com.weltaren.framework.view.slideview.SilderListView;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.ImageLoaderOptions;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.dto.SpellLogDTo;
import com.weltaren.mogi.dto.UserSimpleDto;
import com.weltaren.mogi.dto.UserSpellDetailDto;
import com.weltaren.mogi.dto.UserSpellDto;
import com.weltaren.mogi.event.TaskDetailActivityEvent;
import com.weltaren.mogi.ui.adapter.TaskDetailSpellLogAdapter;
import com.weltaren.mogi.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calrito.lib.framework.activity.PuzzActivity;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@ContentView(id = R.layout.spell_detail_activity)
public class TaskDetailActivity extends PuzzActivity {

    @FindView(id = R.id.spell_detail_pulltoscrollview)
    private PullToRefreshScrollView spell_detail_pulltoscrollview;
    /**
     * Each click value used on these fields matches a public method of this class that takes a
     * View, such as goback below.
     */
    @FindView(click = "goback", id = R.id.taskdetail_back)
    private ImageView taskdetail_back;
    @FindView(id = R.id.spell_log_list)
    private SilderListView spell_log_list;
    @FindView(id = R.id.spell_log_ll)
    private LinearLayout spell_log_ll;
    @FindView(id = R.id.spell_detail_desc)
    private TextView spell_detail_desc;
    @FindView(id = R.id.history_log_detailtime)
    private TextView history_log_detailtime;

    /**
     * Rebuilt by setData on every page-1 load; the load-more callback checks it before replacing
     * it.
     */
    private TaskDetailSpellLogAdapter adapter;
    @FindView(id = R.id.spell_detail_holddays)
    private TextView spell_detail_holddays;
    @FindView(id = R.id.spell_detail_today_num)
    private TextView spell_detail_today_num;
    @FindView(id = R.id.spell_detail_together_num)
    private TextView spell_detail_together_num;
    @FindView(id = R.id.target_num)
    private TextView target_num;
    @FindView(id = R.id.target_num_unit_txt)
    private TextView target_num_unit_txt;

    @FindView(id = R.id.total_num)
    private TextView total_num;
    @FindView(id = R.id.log_num)
    private TextView log_num;
    // 一次背诵日志，历史日志
    @FindView(id = R.id.history_spelllog_item)
    private LinearLayout history_spelllog_item;
    @FindView(id = R.id.history_log_mun)
    private TextView history_log_mun;
    // 分享一条原创日志
    @FindView(click = "shareSpell", id = R.id.share_spell)
    private TextView share_spell;
    // 最新参与人员
    @FindView(id = R.id.latest_user_ll)
    private LinearLayout latest_user_ll;
    // 一起同功昭
    @FindView(click = "goTogetherActivity", id = R.id.together_persion_ll)
    private LinearLayout together_persion_ll;

    @FindView(id = R.id.taskdetail_forward)
    private ImageView taskdetail_forward;
    /**
     * The info icon and the title share one handler, so either toggles the description.
     */
    @FindView(click = "showSpellDesc", id = R.id.taskdetail_info)
    private ImageView taskdetail_info;
    @FindView(click = "showSpellDesc", id = R.id.task_spell_title)
    private TextView task_spell_title;
    @FindView(click = "addSpellNum", id = R.id.taskdetail_addbtn)
    private Button taskdetail_addbtn;


    /**
     * Each icon/label pair below shares one handler, so either one acts as the same button.
     */
    @FindView(click = "setPrimary", id = R.id.task_lock_iv)
    private ImageView task_lock_iv;
    @FindView(click = "setPrimary", id = R.id.task_lock_tv)
    private TextView task_lock_tv;
    @FindView(click = "setTask", id = R.id.task_setting_iv)
    private ImageView task_setting_iv;
    @FindView(click = "setTask", id = R.id.task_setting_tv)
    private TextView task_setting_tv;
    @FindView(click = "setBackTxt", id = R.id.task_backtext_iv)
    private ImageView task_backtext_iv;
    @FindView(click = "setBackTxt", id = R.id.task_backtext_tv)
    private TextView task_backtext_tv;
    @FindView(click = "goCountActivity", id = R.id.task_calendar_iv)
    private ImageView task_calendar_iv;
    @FindView(click = "goCountActivity", id = R.id.task_calendar_tv)
    private TextView task_calendar_tv;
    @FindView(id = R.id.task_detail_today_txt)
    private TextView task_detail_today_txt;
    @FindView(id = R.id.task_detail_total_txt)
    private TextView task_detail_total_txt;
    @FindView(id = R.id.task_detail_total_num_txt)
    private TextView task_detail_total_num_txt;
    @FindView(id = R.id.task_detail_target_txt)
    private TextView task_detail_target_txt;
    @FindView(id = R.id.together_txt)
    private TextView together_txt;
    @FindView(id = R.id.task_detail_content)
    private LinearLayout task_detail_content;
    @FindView(id = R.id.task_detail_loading)
    private LinearLayout task_detail_loading;
    /**
     * Stays null until the first successful setData; initData's failure callback uses that to
     * decide whether to close the screen.
     */
    private UserSpellDto userSpell;
    /**
     * Taken from the intent with getLong, which yields 0 when the key is absent; every fetch and
     * CountActivity use it.
     */
    private long us_id;
    /**
     * The log list from the last page-1 load; load-more appends to it, and item clicks index into
     * it by position.
     */
    private List<SpellLogDTo> spell_logs;

    private TaskDetailActivity context;
    /**
     * Passed through unchanged to SettingActivity and CountNumDialog.
     */
    private  int usPosition;
    /**
     * Next page for load-more: set to 2 after any page-1 load and raised by one per non-empty
     * appended page, e.g. 2, then 3 after a page with rows, and still 3 after an empty one.
     */
    private int currentPage = 1;

    @Override
    public void onPuzzCreate(Bundle savedInstanceState) {
        // Registration comes before the first request so state events are received while the page
        // is open; onDestroy unregisters.
        EventBus.getDefault().register(this);
        context = this;
        Bundle extras = getIntent().getExtras();
        us_id = extras.getLong(Constant.US_ID);
        usPosition = extras.getInt(Constant.US_POSITION);
        initView();
        initData(us_id);
    }

    /**
     * Shared by creation and the event reload; a successful page-1 load replaces all shown data
     * through setData.
     */
    private void initData(long us_id) {
        // 获取首页数据
        FMDataManager.instance(context).userSpellLogs(us_id, 1, new PuzzDataCallback<UserSpellDetailDto>() {
            @Override
            public void onSuccess(UserSpellDetailDto data) {
                setData(data);
                // The following pull-up continues from page 2, because page 1 has just been shown.
                currentPage = 2;
            }

            @Override
            public void onFailure(String message, Object data) {
                // With no detail there is nothing to show, so the screen closes; a failed reload
                // keeps the page shown.
                if (userSpell == null) {
                    context.finish();
                }
            }
        });
    }

    /**
     * Labels come from preferences keyed by FMLANG constants, defaulting to "" when a key is
     * unset.
     */
    private void initView() {
        task_detail_today_txt.setText(FamenApplication.getPref(Constant.FMLANG_TaskDetail_Today, ""));
        task_detail_total_txt.setText(FamenApplication.getPref(Constant.FMLANG_TaskDetail_Total_days, ""));
        task_detail_total_num_txt.setText(FamenApplication.getPref(Constant.FMLANG_StatisticsHeaderTitle, ""));
        task_detail_target_txt.setText(FamenApplication.getPref(Constant.FMLANG_HomeworkDetail_GoalHead, ""));
        target_num_unit_txt.setText(FamenApplication.getPref(Constant.FMLANG_HomeworkDetail_GoalTail, ""));
        together_txt.setText(FamenApplication.getPref(Constant.FMLANG_TaskDetail_Together_txt, ""));

        // Content stays hidden behind the loading view until setData finishes. If the first
        // request fails, the screen closes.
        task_detail_content.setVisibility(View.INVISIBLE);
        task_detail_loading.setVisibility(View.VISIBLE);
        share_spell.setText(FamenApplication.getPref(Constant.FMLANG_Global_Share, ""));

        spell_detail_desc.setVisibility(View.GONE);
        // Tag 0 means the description is hidden; showSpellDesc flips it between 0 and 1.
        spell_detail_desc.setTag(0);

        task_lock_tv.setText(FamenApplication.getPref(Constant.FMLANG_HomeworkDetail_Privaity, ""));
        task_setting_tv.setText(FamenApplication.getPref(Constant.FMLANG_HomeworkDetail_Setting, ""));
        task_backtext_tv.setText(FamenApplication.getPref(Constant.FMLANG_HomeworkDetail_AroundText, ""));
        task_calendar_tv.setText(FamenApplication.getPref(Constant.FMLANG_HomeworkDetail_Count, ""));

        // 下拉刷新
        spell_detail_pulltoscrollview.setMode(PullToRefreshBase.Mode.BOTH);
        spell_detail_pulltoscrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PullScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<PullScrollView> refreshView) {
                // A pull-down reload ignores failure, so the shown data stays as it was.
                if (refreshView.isShownHeader()) {
                    // 下拉刷新任务详情页时
                    FMDataManager.instance(context).userSpellLogs(us_id, 1, new PuzzDataCallback<UserSpellDetailDto>() {
                        @Override
                        public void onSuccess(UserSpellDetailDto data) {
                            setData(data);
                            currentPage = 2;
                        }

                        @Override
                        public void onFailure(String message, Object data) {
                        }
                    });
                }
                if(refreshView.isShownFooter()){
                    // 上拉加载更多
                    FMDataManager.instance(context).userSpellLogs(us_id, currentPage, new PuzzDataCallback<UserSpellDetailDto>() {
                        @Override
                        public void onSuccess(UserSpellDetailDto data) {
                            // An empty page leaves the list and currentPage unchanged, so the next
                            // pull-up asks for the same page again.
                            if(data.getSpell_logs().size() > 0) {
                                // The new rows go into spell_logs, the list the current adapter
                                // was built on.
                                spell_logs.addAll(data.getSpell_logs());
                                if(adapter != null) {
                                    adapter = new TaskDetailSpellLogAdapter(context, spell_logs);
                                    spell_log_list.setAdapter(adapter);
                                }
                                // The list sits inside a scroll view, so its height is recomputed
                                // after rows are added to show every row.
                                setListViewHeightBasedOnChildren(spell_log_list);
                                currentPage++;
                            }
                        }

                        @Override
                        public void onFailure(String message, Object data) {
                        }
                    });

                }
                // The pull view returns to idle as soon as the requests are sent; the callbacks
                // update the content later.
                spell_detail_pulltoscrollview.setState(PullToRefreshBase.State.RESET);
            }
        });

        spell_log_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens BackTextAnimActivity with the tapped log; position indexes spell_logs, so
                // the list and the adapter must hold the same rows.
                Intent intent = new Intent(context, BackTextAnimActivity.class);
                intent.putExtra(Constant.INTENT_COUNTNUM, spell_logs.get(position));
                context.startActivity(intent);
            }
        });
    }

    /**
     * Takes a page-1 result, replaces userSpell and spell_logs, rebuilds the log area and
     * statistics, and ends by revealing the content.
     */
    public void setData(UserSpellDetailDto data) {
        UserSpellDto user_spell = data.getUser_spell();
        this.userSpell = user_spell;
        spell_logs = data.getSpell_logs();

        long begin_number = user_spell.getBegin_number();

        // The list is shown when there are logs or a starting count; otherwise a placeholder
        // layout replaces it. For example, no logs with begin_number 50 gives an empty list plus
        // the history row showing 50.
        if (spell_logs.size() > 0 || begin_number > 0) {

            spell_log_list.setFocusable(false);
            adapter = new TaskDetailSpellLogAdapter(this, spell_logs);
            spell_log_list.setAdapter(adapter);
            // Removing all children detaches the list before it is added back, and addView needs
            // that because a view can have only one parent; it also clears any earlier
            // placeholder.
            spell_log_ll.removeAllViews();
            spell_log_ll.addView(spell_log_list);
        } else {
            spell_log_ll.removeAllViews();
            View defaultView = View.inflate(context, R.layout.null_spell_detail, null);
            spell_log_ll.addView(defaultView);
            //一初背诵日志
            history_spelllog_item.setVisibility(View.GONE);
        }
        if (begin_number > 0) {
            history_spelllog_item.setVisibility(View.VISIBLE);
            // The create time gets "000" appended, scaling it by 1000 as text before formatting.
            history_log_detailtime.setText(StringUtils.getFriendlyTime(String.valueOf(user_spell.getCreate_time()) + "000"));
            history_log_mun.setText(FMDataManager.instance(context).changeNumToString(String.valueOf(user_spell.getBegin_number())));

        }
        setListViewHeightBasedOnChildren(spell_log_list);
        task_spell_title.setText(user_spell.getSpell_name());
        spell_detail_desc.setText(user_spell.getSpell_description());
        // 今日
        Long read_today = user_spell.getRead_today();
        // read_today is a boxed Long and can be null, in which case "0" is shown.
        if (read_today == null) {
            spell_detail_today_num.setText("0");
        } else {
            spell_detail_today_num.setText(FMDataManager.instance(context).changeNumToString(read_today + ""));
        }
        // 共同攻读天数
        spell_detail_holddays.setText(user_spell.getHold_days() + "");
        Long schedule_total = user_spell.getSchedule_total();
        // 原目标数
        target_num.setText(FMDataManager.instance(context).changeNumToString(schedule_total.toString()));
        // Privacy 0 shows the lock icons and any other value shows the open icons;
        // onActivityResult uses the same icon pairs, and goTogetherActivity refuses when privacy
        // is 0.
        int privacy = user_spell.getPrivacy();
        if (privacy == 0) {
            taskdetail_forward.setImageResource(R.mipmap.taskdetail_lock);
            task_lock_iv.setImageResource(R.mipmap.taskdetail_privacy);

        } else {
            taskdetail_forward.setImageResource(R.mipmap.taskdetail_forward);
            task_lock_iv.setImageResource(R.mipmap.taskdetail_open);
        }

        // 日志篇数
        log_num.setText(String.valueOf(user_spell.getTotal_log()) + FamenApplication.getPref(Constant.FMLANG_UserSpellHistory_LogNumber, ""));
        // 总次数
        long all_num = user_spell.getWhole_total_read();
        if (all_num > 0) {
            // The total is split into groups of 亿 (10^8), 万 (10^4) and the rest. For example,
            // 123456789 gives yi=1, wan=2345, qian=6789, shown as "1亿2345万6789", and 20000 shows
            // as "2万". The rest after a unit has four digits: 20005 shows as "2万0005".
            long qian = all_num % 10000;
            long wan = all_num % 100000000 / 10000;
            long yi = all_num / 10000 / 10000;
            StringBuffer total = new StringBuffer();
            if (yi != 0)
                total.append(yi + "亿");
            if (wan != 0)
                total.append(wan + "万");
            // A zero remainder is left out, so 20000 shows "2万", and padding to four digits
            // happens only when a unit comes before it.
            if (qian != 0)
                total.append(total.length() > 0 ? String.format("%04d", qian) : qian + "");
            // A unit character always follows a digit, so its index is above 0 whenever it is
            // present; in "1亿2345万6789", 亿 is at 1 and 万 at 6, and only those characters get the
            // total_num style.
            int wan_index = total.indexOf("万");
            int yi_index = total.indexOf("亿");
            SpannableString styledText = new SpannableString(total);
            if (wan_index > 0) {
                styledText.setSpan(new TextAppearanceSpan(this, R.style.total_num), wan_index, wan_index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (yi_index > 0) {
                styledText.setSpan(new TextAppearanceSpan(this, R.style.total_num), yi_index, yi_index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            total_num.setText(styledText, TextView.BufferType.SPANNABLE);
        } else {
            // A total of zero or below is shown as a plain "0".
            total_num.setText(String.valueOf(0));
        }

        // 一起功昭人数
        spell_detail_together_num.setText(String.valueOf(user_spell.getTotal_user()));

        List<UserSimpleDto> lastest_user = user_spell.getLastest_user();

        // Avatars are 33dp square, e.g. 66px at density 2.0; the margins are raw pixels, and one
        // params object is shared by all avatars.
        int avatarSize = dip2px(context, 33);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.width = avatarSize;
        lp.height = avatarSize;
        lp.setMargins(8, 8, 0, 8);
        latest_user_ll.removeAllViews();
        // Shows at most the first six users of the list.
        for (int i = 0; i < lastest_user.size() && i < 6; i++) {
            UserSimpleDto userSimpleDto = lastest_user.get(i);
            ImageView latest_avatar = new ImageView(context);
            ImageLoader.getInstance().displayImage(userSimpleDto.getAvatar(), latest_avatar, ImageLoaderOptions.options);
            latest_avatar.setLayoutParams(lp);
            latest_user_ll.addView(latest_avatar);
        }
        // The last step of setData, so the content becomes visible only after every view is
        // filled.
        task_detail_loading.setVisibility(View.GONE);
        task_detail_content.setVisibility(View.VISIBLE);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onTaskDetailActivityEvent(TaskDetailActivityEvent taskDetailActivityEvent) {
        // State 1 (recitation text set) reloads only when the response is not blank; state 2 is
        // posted by TaskCountNumAnimActivity when its animation ends; other states are ignored.
        switch (taskDetailActivityEvent.state) {
            case 1:
                //设置背诵文字成功
                String response = taskDetailActivityEvent.response;
                if(response.trim().length()>0){
                    initData(us_id);
                }
                break;
            case 2:
                //背诵完成
                initData(us_id);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results for TASKDETAIL_SECRET are acted on; other request codes,
        // including TASKDETAIL_SETTING, pass through.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == Constant.TASKDETAIL_SECRET) {
                    Bundle extras = data.getExtras();
                    // Type 1 means open and 0 means private, matching the icons in setData. Only
                    // the icons and a shared boolean preference change; userSpell keeps its
                    // privacy value until the next setData.
                    int type = extras.getInt(Constant.PRIMARY_SETTING);
                    if(type == 1){
                        FamenApplication.setPrefValue(Constant.PRIMARY_SETTING,true);
                        task_lock_iv.setImageResource(R.mipmap.taskdetail_open);
                        taskdetail_forward.setImageResource(R.mipmap.taskdetail_forward);
                    }else if(type == 0){
                        FamenApplication.setPrefValue(Constant.PRIMARY_SETTING,false);
                        task_lock_iv.setImageResource(R.mipmap.taskdetail_privacy);
                        taskdetail_forward.setImageResource(R.mipmap.taskdetail_lock);
                    }
                }
                break;
        }
    }

    public void goback(View v) {
        super.finish();
    }

    public void setPrimary(View view) {
        Intent intent = new Intent(this, PrimaryActivity.class);
        intent.putExtra(Constant.INTENT_PRIMARY,userSpell);
        // The request code TASKDETAIL_SECRET routes the returned privacy choice to
        // onActivityResult.
        context.startActivityForResult(intent,Constant.TASKDETAIL_SECRET);
    }

    public void setTask(View view) {
        Intent intent = new Intent(this, SettingActivity.class);
        intent.putExtra(Constant.INTENT_SETTING, userSpell);
        intent.putExtra(Constant.US_POSITION, usPosition);
        // The position goes along so the settings screen receives the same index this screen was
        // opened with.
        context.startActivityForResult(intent, Constant.TASKDETAIL_SETTING);
    }

    public void setBackTxt(View view) {
        Intent intent = new Intent(this, BackTxtActivity.class);
        intent.putExtra(Constant.INTENT_BACKTXT, userSpell);
        startActivity(intent);
    }

    public void goCountActivity(View view) {
        Intent intent = new Intent(this, CountActivity.class);
        // CountActivity gets only the spell id, not the loaded record.
        intent.putExtra(Constant.US_ID,us_id);
        startActivity(intent);
    }

    /**
     * 查看攻昭描述
     */
    public void showSpellDesc(View v) {
        // Reads the tag set in initView; it is unboxed to int, so it must always hold an Integer.
        int tag = (int) spell_detail_desc.getTag();
        if (tag == 0) {
            taskdetail_info.setImageResource(R.mipmap.taskdetail_infoback);
            spell_detail_desc.setVisibility(View.VISIBLE);
            spell_detail_desc.setTag(1);
        } else {
            taskdetail_info.setImageResource(R.mipmap.taskdetail_info);
            spell_detail_desc.setVisibility(View.GONE);
            spell_detail_desc.setTag(0);
        }
    }

    /**
     * 一起攻昭活动
     */
    public void goTogetherActivity(View view){
        // A private spell (privacy 0) shows a localized toast instead of opening the
        // shared-activity screen.
        if (userSpell.getPrivacy() != 0)
        {
            Intent intent = new Intent(this,TogetherEventActivity.class);
            intent.putExtra(Constant.INTENT_USERSPELL,userSpell);
            startActivity(intent);
        }
        else
        {
            MyCustomerToast.toastShow(context, FamenApplication.getPref(Constant.FMLANG_UserSpell_BottomPrivatyShow, ""),"NO");
        }
    }

    /**
     * 添加日志次数
     */
    public void addSpellNum(View view) {
        // The dialog gets the loaded spell and the list position this screen received.
        new CountNumDialog(context, R.style.regtdialog, userSpell,usPosition).show();
    }

    /**
     * 分享攻昭
     */
    public void shareSpell(View view) {
        new ShareSpellDialog(context, userSpell).creat().show();
    }

    /**
     * 根据子项高度计算 ListView 高度，使其在滚动视图中完整显示
     */
    public void setListViewHeightBasedOnChildren(ListView myListView) {

        // Returns early when there is no list or no adapter yet, leaving the height unchanged.
        if (myListView == null) {
            return;
        }
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = myListView.getAdapter();

        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // Each row is built without a recycled view and measured with a 0 spec, which is
        // UNSPECIFIED, so it reports its natural height.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, myListView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = myListView.getLayoutParams();
        // Adds one divider per row plus 1 pixel, e.g. three 120px rows with 2px dividers give 360
        // + 6 + 1 = 367.
        params.height = totalHeight + myListView.getDividerHeight() * (listAdapter.getCount()) + 1;
        myListView.setLayoutParams(params);
    }

    /** 根据手机的分辨率从 dp 的单位 转成为 px(像素) */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 33dp at density 1.5
        // gives 49.5 + 0.5 = 50.
        return (int) (dpValue * scale + 0.5f);
    }
}
