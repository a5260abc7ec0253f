/*
 * Shows reading statistics for the id passed in the launching intent under Constant.US_ID.
 * onPuzzCreate reads that id, initView labels the page from stored preference strings and shows a
 * loading panel, and initData fetches the statistics; its success callback, setData, fills the
 * totals and the per-period rows and then reveals the scroll view. Two date rows each open
 * CalendarActivity, and onActivityResult writes the picked date back. Only the end-date result
 * starts a range query, and only when a start date was picked earlier, because start_time carries
 * that choice between the two results.
 */
package com.weltaren.mogi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltaren.framework.view.MyCustomerToast;
import com.weltaren.framework.view.dialog.LoadingDialog;
import com.weltaren.framework.view.noscrolllistview.MyLinearLayoutForListView;
import com.weltaren.framework.view.pulltorefreshscrollview.PullScrollView;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshBase;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshScrollView;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.dto.StatsticDto;
import com.weltaren.mogi.dto.UserSpellDto;
import com.weltaren.mogi.dto.UserSpellStatsticDto;
import com.weltaren.mogi.ui.adapter.DynamicListAdapter;
import com.weltaren.mogi.utils.LogUtil;
import com.weltaren.mogi.utils.StringUtils;
import com.calrito.lib.framework.activity.PuzzActivity;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;

import java.util.ArrayList;
import java.util.List;

/**
 * The click attributes on the fields below name the public View-taking methods goback, getStartDay
 * and getEndDay, so renaming one of those methods means changing its string here as well.
 */
@ContentView(id = R.layout.count_activity)
public class CountActivity extends PuzzActivity {

    @FindView(id = R.id.count_days)                                 //选择时间范围内所查询的天数
    private TextView count_days;
    @FindView(id = R.id.count_back, click = "goback")
    private ImageView count_back;                                   //返回按钮
    @FindView(id = R.id.count_scrollview)                           //自定义的可后拉的滚动视图
    private PullToRefreshScrollView count_scrollview;
    @FindView(id = R.id.count_log_list)                             //listview 进行加载所有条件相匹配的listitem
    private MyLinearLayoutForListView count_log_list;
    @FindView(id = R.id.count_spell_detail_today_num)               //今日量
    private TextView count_spell_detail_today_num;
    @FindView(id = R.id.count_spell_detail_holddays)
    private TextView count_spell_detail_holddays;
    @FindView(id = R.id.count_read_toatl)                           //总阅读量
    private TextView count_read_toatl;
    @FindView(id = R.id.count_target_num)                           //目标量
    private TextView count_target_num;
    @FindView(id = R.id.count_loading)                              //加载中
    private LinearLayout count_loading;
    @FindView(id = R.id.count_betteen)                              //数据统计区间
    private TextView count_betteen;
    @FindView(id = R.id.count_total_txt)                            //统计
    private TextView count_total_txt;
    @FindView(id = R.id.count_week_txt)
    private TextView count_week_txt;
    @FindView(id = R.id.count_num_txt)                              //总数
    private TextView count_num_txt;
    @FindView(id = R.id.count_title)                                //标题
    private TextView count_title;
    @FindView(id = R.id.count_start_time)                           //开始时间
    private TextView count_start_time;
    @FindView(id = R.id.count_end_time)                             //结束时间
    private TextView count_end_time;
    @FindView(id = R.id.count_days_txt)                             //天
    private TextView count_days_txt;
    @FindView(id = R.id.count_start_day, click = "getStartDay")     //开始时间layout
    private LinearLayout count_start_day;
    @FindView(id = R.id.count_start_day_tv)                         //开始时间
    private TextView count_start_day_tv;
    @FindView(id = R.id.count_end_day, click = "getEndDay")         //结束时间layout
    private LinearLayout count_end_day;
    @FindView(id = R.id.count_end_day_tv)                           //结束时间
    private TextView count_end_day_tv;
    @FindView(id = R.id.count_seach_num)                            //范围内容合计
    private TextView count_seach_num;
    /**
     * Rebuilt in each setData call and handed to the list adapter, one inflated row per
     * StatsticDto.
     */
    private List<View> viewList;
    /**
     * Stays null when the extras lack the US_ID key, and is then passed on as-is to both
     * statistics queries.
     */
    private Long us_id;
    /**
     * Always this activity; used as the Context for inflation, dialogs, toasts and the data
     * manager.
     */
    private CountActivity context;
    /**
     * An empty value means no start date has come back from the calendar yet, even though setData
     * already shows today's date in the start label.
     */
    private String start_time="";


    @Override
    public void onPuzzCreate(Bundle savedInstanceState) {
        context = this;
        // getExtras returns null for an intent without extras, so this screen must be launched
        // with a bundle or the containsKey call throws.
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey(Constant.US_ID)) {
            us_id = bundle.getLong(Constant.US_ID);
        }
        // initView runs first so the loading panel is visible and the scroll view hidden before
        // the data callback can fill and reveal them.
        initView();
        initData();
    }

    /**
     * 获得数据
     */
    private void initData() {
        FMDataManager.instance(context).userSpellStatstic(us_id, new PuzzDataCallback<UserSpellStatsticDto>() {

            @Override
            public void onSuccess(UserSpellStatsticDto data) {
                // Only the success path fills the page.
                setData(data);
            }

            @Override
            public void onFailure(String message, Object data) {
                // With no statistics there is nothing to show, so the screen closes.
                context.finish();
            }
        });
    }

    /**
     * 设置数据
     * @param data
     */
    private void setData(UserSpellStatsticDto data) {
        // 初始化日期
        count_start_day_tv.setText(StringUtils.toTimes(String.valueOf(FamenApplication.getCurrentTime()) + "000"));
        // Both date labels start at the current time; appending "000" to the decimal text
        // multiplies the value by 1000 before toTimes formats it.
        count_end_day_tv.setText(StringUtils.toTimes(String.valueOf(FamenApplication.getCurrentTime()) + "000"));

        UserSpellDto user_spell = data.getUser_spell();
        List<StatsticDto> weekdata = data.getWeekdata();

        // Splits the total into 亿 (10^8), 万 (10^4) and the remainder. For example, 123456789 gives
        // yi=1, wan=2345, qian=6789, which reads "1亿2345万6789". A zero total still shows "0"
        // because qian is always appended; after a unit it has four digits (20005 is "2万0005").
        long qian, wan, yi;
        long all_num = user_spell.getWhole_total_read();
        qian = all_num % 10000;
        wan = all_num % 100000000 / 10000;
        yi = all_num / 10000 / 10000;
        StringBuffer total = new StringBuffer();
        if (yi != 0) {
            total.append(yi + "亿");
        }
        if (wan != 0) {
            total.append(wan + "万");
        }
        total.append(total.length() > 0 ? String.format("%04d", qian) : qian + "");
        // indexOf returns -1 for an absent unit, and the > 0 checks below skip that case; a
        // present unit can never sit at index 0 because digits always come before it.
        int wan_index = total.indexOf("万");
        int yi_index = total.indexOf("亿");
        SpannableString styledText = new SpannableString(total);
        // Only the unit characters 亿 and 万 get the total_num text appearance, so they are styled
        // apart from the digits around them.
        if (wan_index > 0) {
            styledText.setSpan(new TextAppearanceSpan(this,
                    R.style.total_num), wan_index, wan_index + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (yi_index > 0) {
            styledText.setSpan(new TextAppearanceSpan(this,
                    R.style.total_num), yi_index, yi_index + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // BufferType.SPANNABLE keeps the spans attached when the text is shown.
        count_read_toatl.setText(styledText, TextView.BufferType.SPANNABLE);


        // Unboxed here, so a null schedule total throws. Only 万 is split out for the target. For
        // example, 25000 gives "目标:2万5000(遍)" and 20005 "目标:2万0005(遍)".
        Long schedule_total = user_spell.getSchedule_total();
        qian = schedule_total % 10000;
        wan = schedule_total % 100000000 / 10000;
        StringBuffer schedule_num = new StringBuffer();
        if (wan != 0) {
            schedule_num.append(wan + "万");
        }
        schedule_num.append(schedule_num.length() > 0 ? String.format("%04d", qian) : qian + "");
        count_target_num.setText("目标:" + schedule_num.toString() +"(遍)");
        count_spell_detail_today_num.setText(String.valueOf(user_spell.getHold_days()));
        count_spell_detail_holddays.setText(String.valueOf(user_spell.getTotal_log()));
        // 设置按时统计
        viewList = new ArrayList<View>();
        // getViewList appends to viewList, so the list has to be created just above; a null
        // weekdata would throw on its size call.
        getViewList(weekdata);
        DynamicListAdapter adapter = new DynamicListAdapter(context, viewList);
        count_log_list.setAdapter(adapter);
        // The loading panel is swapped for the content only here, so on failure the activity
        // finishes without ever showing the scroll view.
        count_loading.setVisibility(View.GONE);
        count_scrollview.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化页面，设置文字，titile，下拉刷新
     */
    private void initView() {
        // 设置语言
        count_title.setText(FamenApplication.getPref(Constant.FMLANG_Statistics_Title, ""));
        count_total_txt.setText(FamenApplication.getPref(Constant.FMLANG_StatisticsHeaderTitle, ""));
        count_days_txt.setText(FamenApplication.getPref(Constant.FMLANG_TaskDetail_Total_days, ""));
        count_week_txt.setText(FamenApplication.getPref(Constant.FMLANG_StatisticsHeader_Title, ""));
        count_num_txt.setText(FamenApplication.getPref(Constant.FMLANG_STATISTICSHEADER_ALLNUMBER, ""));
        count_betteen.setText(FamenApplication.getPref(Constant.FMLANG_Statistics_FooterTitle, ""));
        count_start_time.setText(FamenApplication.getPref(Constant.FMLANG_Statistics_StartTime, ""));
        count_end_time.setText(FamenApplication.getPref(Constant.FMLANG_Statistics_EndTime, ""));
        // 初始化下拉刷新
        count_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        count_loading.setVisibility(View.VISIBLE);
        count_scrollview.setVisibility(View.INVISIBLE);
        // A pull does not fetch anything new: the listener only resets the refresh state when the
        // header is shown, which ends the gesture.
        count_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PullScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<PullScrollView> refreshView) {
                if (refreshView.isShownHeader()) {
                    count_scrollview.setState(PullToRefreshBase.State.RESET);
                }
            }
        });
    }

    /**
     * 获得列表控件
     * @param weekdata
     */
    private void getViewList(List<StatsticDto> weekdata) {
        // Rows keep the order of weekdata; an empty list leaves the adapter with no rows.
        for (int i = 0; i < weekdata.size(); i++) {
            StatsticDto statsticDto = weekdata.get(i);
            View itemView = View.inflate(context, R.layout.count_activity_item, null);
            TextView count_item_time = (TextView) itemView.findViewById(R.id.count_item_time);
            TextView count_item_count = (TextView) itemView.findViewById(R.id.count_item_count);
            TextView count_item_num = (TextView) itemView.findViewById(R.id.count_item_num);

            // The last row hides its eight_line divider, so only the rows between items show a
            // separator line.
            if (i == weekdata.size() - 1) {
                itemView.findViewById(R.id.eight_line).setVisibility(View.GONE);
            }

            count_item_time.setText(statsticDto.getEnd_time_friendly());
            // The count is joined with a unit string from preferences; when that preference is not
            // set, the default "" leaves the bare number.
            count_item_count.setText(statsticDto.getTotal_times() + FamenApplication.getPref(Constant.FMLANG_TaskDetail_Count_num, ""));
            // getTotal_read must be non-null, because toString is called on it before
            // changeNumToString formats the value.
            count_item_num.setText(FMDataManager.instance(context).changeNumToString(statsticDto.getTotal_read().toString())+ FamenApplication.getPref(Constant.FMLANG_TaskDetail_Count_Unit, ""));
            viewList.add(itemView);
        }

    }
    
    /**
     * 返回上一页
     * @param view
     */
    public void goback(View view) {
        // Closes the screen straight away and does not set a result for the caller.
        super.finish();
    }
    // 跳转到选择时间的方法
    public void getStartDay(View view){
        Intent intent=new Intent(context,CalendarActivity.class);
        // Request code 1 marks the start-date row, and 2 in getEndDay marks the end-date row;
        // onActivityResult tells the two apart by these codes.
        context.startActivityForResult(intent, 1);
    }
    public void getEndDay(View view){
        Intent intent=new Intent(context,CalendarActivity.class);
        context.startActivityForResult(intent, 2);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled calendar leaves both labels and start_time
        // unchanged.
        switch (resultCode) {
            // 如果是直接回传
            case RESULT_OK:
                //第一个view
                if(requestCode==1){
                    // Assumes the returned intent carries a bundle with COUNT_TIME; a null data or
                    // a missing bundle would throw here.
                    Bundle bundle=data.getExtras();
                    start_time=bundle.getString(Constant.COUNT_TIME);
                    count_start_day_tv.setText(start_time);
                    LogUtil.logI("返回日期start_time："+start_time+"requestCode:"+requestCode);
                    //第二个view
                }else if(requestCode==2){
                    Bundle bundle=data.getExtras();
                    String end_time=bundle.getString(Constant.COUNT_TIME);
                    count_end_day_tv.setText(end_time);
                    LogUtil.logI("返回日期end_time："+end_time+"requestCode:"+requestCode);
                    // The dialog cannot be cancelled by back or by touching outside it, so the
                    // screen stays blocked until one of the branches below dismisses it.
                    final LoadingDialog customDialog = new LoadingDialog(context,
                            R.layout.login_dialog, R.style.loading_dialog);
                    customDialog.setCancelable(false);
                    customDialog.setCanceledOnTouchOutside(false);
                    customDialog.show();
                    // Checks start_time and not the label, so the default date shown by setData
                    // does not count as a chosen start; picking the end date first only produces
                    // the toast.
                    if(!start_time.equals("")){
                        // Both bounds are read back from the label texts, the start through
                        // startToLong and the end through stringToLong, and the results come back
                        // in the callback below.
                        FMDataManager.instance(context).userSpellStatsticRange(
                                us_id,
                                StringUtils.startToLong(count_start_day_tv.getText().toString()
                                        .trim()),
                                StringUtils.stringToLong(count_end_day_tv.getText().toString()
                                        .trim()), new PuzzDataCallback<StatsticDto>() {
                                    @Override
                                    public void onSuccess(StatsticDto data) {
                                        // Builds one line from preference strings around the
                                        // numbers; for example, with prefixes "共", "天" and "次", 3
                                        // days and 5 times read "共3天5次".
                                        count_days.setText(FamenApplication.getPref(Constant.FMLANG_TaskDetail_Count_sum_txt, "")
                                                + data.getTotal_days()
                                                + FamenApplication.getPref(Constant.FMLANG_TaskDetail_Count_day_txt, "")
                                                + data.getTotal_times()
                                                + FamenApplication.getPref(Constant.FMLANG_TaskDetail_Count_num, ""));
                                        // Shows the range's total read count in the same number
                                        // format that changeNumToString gives the list rows.
                                        count_seach_num.setText(FMDataManager.instance(context).changeNumToString(data.getTotal_read().toString()));
                                        customDialog.dismiss();
                                    }
                                    @Override
                                    public void onFailure(String message, Object data) {
                                        LogUtil.logI("查询失败返回 ："+message);
                                        // Shows the message from the failure callback as a toast,
                                        // then closes the dialog so the screen can be used again.
                                        MyCustomerToast.toastShow(context,message, "NO");
                                        customDialog.dismiss();
                                    }
                                });
                    }else{
                        // The dialog was already shown above, so it is dismissed right after this
                        // prompt to unblock the screen.
                        MyCustomerToast.toastShow(context, "请选择开始时间", "NO");
                        customDialog.dismiss();
                    }

                }
                break;
            default:
                break;
        }


    }

}
