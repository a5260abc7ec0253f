/*
 * Shows the user's study spelling tasks in a list that supports pull-to-refresh and drag sorting,
 * and keeps that list in step with changes made elsewhere. initView loads page 1 from
 * FMDataManager into userSpellList, which backs HomeWorkAdapter. Pull-down reloads page 1, and
 * pull-up appends the page held in currentPage. HomeWorkEvent messages arriving over EventBus
 * replace, reload or remove items, with event.state choosing the case. A drop computes a new
 * display_order from the moved item's neighbours and queues it in orderList, which sortTask
 * uploads when the sort button is pressed.
 */
package com.weltaren.mogi.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.weltaren.framework.view.MyCustomerToast;
import com.weltaren.framework.view.dialog.LeadDialog;
import com.weltaren.framework.view.dragsortlistview.DragSortListView;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshBase;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshDragListView;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.dto.UserSpellOrderEditDto;
import com.weltaren.mogi.event.HomeWorkEvent;
import com.weltaren.mogi.model.UserSpell;
import com.weltaren.mogi.ui.activity.HomeWorkSpellListActivity;
import com.weltaren.mogi.ui.activity.TaskDetailActivity;
import com.weltaren.mogi.ui.adapter.HomeWorkAdapter;
import com.weltaren.mogi.utils.CommonUtil;
import com.weltaren.mogi.utils.LogUtil;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;
import com.calrito.lib.framework.fragment.PuzzFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我要自习拼写内容列表
 */
@ContentView(id = R.layout.myhomework_fragment)
public class HomeWorkFragment extends PuzzFragment {
    @FindView(id = R.id.my_homework)//我的自习
    private TextView my_homework;
    @FindView(id = R.id.my_total_homework)
    private TextView my_total_homework;
    @FindView(id = R.id.add_onlession, click = "addTask")
    private LinearLayout add_onlession;//加入
    @FindView(id = R.id.add_onlession_txt)
    private TextView add_onlession_txt;
    @FindView(id = R.id.homework_default)//默认内容
    private ImageView homework_default;
    @FindView(id = R.id.drag_listview)//内容列表
    private PullToRefreshDragListView drag_listview;
    @FindView(id = R.id.sort_task, click = "sortTask")//排序
    private TextView sort_task;
    /**
     * Host activity, captured in afterCreateView. It is the Context for adapters and the activity
     * that starts other screens.
     */
    private FragmentActivity context;
    /**
     * Backing list for the adapter. Handlers change it in place and then call refreshList, so its
     * order must match the adapter's rows.
     */
    private List<UserSpell> userSpellList;
    /**
     * Next page for pull-up. It starts at 1, becomes 2 after the first load, and rises only when a
     * pull-up returns items.
     */
    private int currentPage = 1;
    private HomeWorkAdapter adapter;
    /**
     * Display-order changes queued by drop and uploaded in one call by sortTask. Each drop
     * appends, so moving one item twice queues two entries with the same us_id.
     */
    private List<UserSpellOrderEditDto> orderList = new ArrayList<>();
    /**
     * Header row with its own add button, placed above the tasks in initView.
     */
    private View homework_header;

    @Override
    public void afterCreateView(View contentView, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        //第一次进入时由引导界面
        boolean lead = FamenApplication.getBooleaPref(Constant.HOMEWORK_LEAD);//需要引导
        // The preference stays true until the guide has been shown once. Clearing it right after
        // show makes later visits skip the dialog.
        if (lead) {
            new LeadDialog(context, CommonUtil.getDrawable(R.mipmap.home_page)).show();
            FamenApplication.setPrefValue(Constant.HOMEWORK_LEAD, false);//第一次进入
        }
        currentPage = 1;
        // Registered here and unregistered in onDestroy, so events arrive at any time between view
        // creation and fragment destruction.
        EventBus.getDefault().register(this);//事件处理
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//事件处理
    }

    /**
     * 事件更新：主要是MessageItem的数据发生变化
     *
     * @param event
     */
    @Subscribe
    public void onHomeWorkEvent(HomeWorkEvent event) {

        // EventBus runs this on the posting thread because no threadMode is given. Every case
        // touches views, so events must be posted from the main thread.
        if (event.state == 1) {//报数之后
            if (event.userSpell != null) {
                LogUtil.logI("\u62a5\u6570\u6210\u529f\u53d1\u6d88\u606f\u5237\u65b0\uff1a" + event.position + "userSpellList.size:" + userSpellList.size());
                // Removing and then adding at the same index replaces the item in place and keeps
                // the order. State 1 uses event.position as the list index with no offset.
                userSpellList.remove(event.position);
                userSpellList.add(event.position, event.userSpell);
                LogUtil.logI("\u62a5\u6570\u6210\u529f\u53d1\u6d88\u606f\u5237\u65b0\uff01\uff1dnull");
                adapter.refreshList(userSpellList);
            }
        } else if (event.state == 2) {//状态改变

            //查询所有自习
            FMDataManager.instance(context).getUserSpells(1, new PuzzDataCallback<List<UserSpell>>() {

                @Override
                public void onSuccess(List<UserSpell> data) {
                    if (data.size() <= 0) {
                        add_onlession.setVisibility(View.VISIBLE);
                        homework_default.setVisibility(View.VISIBLE);
                        drag_listview.setVisibility(View.GONE);
                    } else {
                        LogUtil.logI("\u6dfb\u52a0\u6210\u529f\u540e\uff1a" + data.size());
                        add_onlession.setVisibility(View.GONE);
                        homework_default.setVisibility(View.GONE);
                        drag_listview.setVisibility(View.VISIBLE);
                        //清除原来的数据，刷新数据列表
                        userSpellList.clear();
                        userSpellList.addAll(data);
                        // A new adapter is built here, unlike on pull-down. This makes the path
                        // work even when the first load came back empty and no adapter exists yet.
                        adapter = new HomeWorkAdapter(context, userSpellList);
                        drag_listview.setAdapter(adapter);
                        drag_listview.getRefreshableView().setDragEnabled(true);
                    }
                    // Set even when page 1 is empty, so the next pull-up asks for page 2.
                    currentPage = 2;
                    //获取自习数量
                    List totalData = FamenApplication.getDaoSession().getUserSpellDao().queryBuilder().list();
                    if (totalData.size() > 0) {
                        my_total_homework.setVisibility(View.VISIBLE);
                        my_total_homework.setText("(" + totalData.size() + ")");
                    } else {
                        my_total_homework.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(String message, Object data) {

                }
            });
        } else if (event.state == 3) {//任务详情更新（删除时没有数据不刷新）
            // Positions in this case are shifted by two to reach userSpellList, the same offset
            // onItemClick applies to list-view positions.
            if (event.userSpell != null) {
                //列表前有两个头部
                userSpellList.remove(event.position - 2);
                userSpellList.add(event.position - 2, event.userSpell);
                adapter.refreshList(userSpellList);
            }
        } else if (event.state == 4) {//拼字删除任务消息刷新（执行完删除任务之后）
            // State 4 removes at event.position with no offset and needs no userSpell. The DAO
            // count then sets both the total label and whether the list or the placeholder shows.
            userSpellList.remove(event.position);
            adapter.refreshList(userSpellList);
            //查询自习数量
            List totalData = FamenApplication.getDaoSession().getUserSpellDao().queryBuilder().list();
            if (totalData.size() > 0) {
                my_total_homework.setVisibility(View.VISIBLE);
                my_total_homework.setText("(" + totalData.size() + ")");
            } else {
                my_total_homework.setVisibility(View.GONE);
            }
            if (totalData.size() <= 0) {
                add_onlession.setVisibility(View.VISIBLE);
                homework_default.setVisibility(View.VISIBLE);
                drag_listview.setVisibility(View.GONE);
            } else {
                add_onlession.setVisibility(View.GONE);
                homework_default.setVisibility(View.GONE);
                drag_listview.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 初始化UI组件
     */
    private void initView() {

        // The header is inflated with no parent and shows the same localized title as the layout's
        // own add button. Both buttons open HomeWorkSpellListActivity with request code
        // ADDSPELL_ONLESSION.
        homework_header = View.inflate(context, R.layout.homework_header, null);
        TextView header_add_onlession_txt = (TextView) homework_header.findViewById(R.id.add_onlession_txt);
        header_add_onlession_txt.setText(FamenApplication.getPref(Constant.FMLANG_spell_list_add_btn_title, ""));
        LinearLayout header_add_onlession = (LinearLayout) homework_header.findViewById(R.id.add_onlession);
        header_add_onlession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HomeWorkSpellListActivity.class);
                // Started through the activity, so the result goes to the activity's
                // onActivityResult and not to this fragment's.
                context.startActivityForResult(intent, Constant.ADDSPELL_ONLESSION);
            }
        });

        add_onlession_txt.setText(FamenApplication.getPref(Constant.FMLANG_spell_list_add_btn_title, ""));
        userSpellList = new ArrayList<>();
        //语言
        my_homework.setText(FamenApplication.getPref(Constant.FMLANG_MyHomeWork, ""));

        // The sort button stays hidden until a drop queues an order change.
        sort_task.setVisibility(View.GONE);

        // 设置headview可以进行轻微刷新
        drag_listview.getRefreshableView().addHeaderView(homework_header);
        // BOTH enables pull-down and pull-up. onRefresh tells them apart by which loading view is
        // shown.
        drag_listview.setMode(PullToRefreshBase.Mode.BOTH);
        drag_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<DragSortListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<DragSortListView> refreshView) {
                // These are two separate ifs, not else-if, so if header and footer are both shown,
                // both requests run.
                if (refreshView.isShownHeader()) {//下拉刷新
                    //查询所有自习
                    FMDataManager.instance(context).getUserSpells(1, new PuzzDataCallback<List<UserSpell>>() {
                        @Override
                        public void onSuccess(List<UserSpell> data) {
                            if (data.size() <= 0) {
                                add_onlession.setVisibility(View.VISIBLE);
                                homework_default.setVisibility(View.VISIBLE);
                                drag_listview.setVisibility(View.GONE);
                            } else {
                                add_onlession.setVisibility(View.GONE);
                                homework_default.setVisibility(View.GONE);
                                drag_listview.setVisibility(View.VISIBLE);
                                //清除原来的数据，刷新数据列表
                                userSpellList.clear();
                                userSpellList.addAll(data);
                                // Reuses the adapter built by the first load or by a state 2
                                // event.
                                adapter.refreshList(userSpellList);
                                drag_listview.getRefreshableView().setDragEnabled(true);
                                // Only a non-empty reload resets paging to 2. An empty one leaves
                                // currentPage as it was.
                                currentPage = 2;
                            }
                            // Every callback path resets the pull state. Without the reset, the
                            // loading indicator stays on screen.
                            refreshView.setState(PullToRefreshBase.State.RESET);
                        }

                        @Override
                        public void onFailure(String message, Object data) {
                            drag_listview.setState(PullToRefreshBase.State.RESET);
                        }
                    });

                }
                if (refreshView.isShownFooter()) {//上拉加载更多。
                    FMDataManager.instance(context).getUserSpells(currentPage, new PuzzDataCallback<List<UserSpell>>() {

                        @Override
                        public void onSuccess(List<UserSpell> data) {
                            // An empty page leaves currentPage unchanged, so the same page is
                            // asked for on the next pull-up. For example, after pages 1 and 2
                            // currentPage is 3, and an empty reply keeps it at 3.
                            if (data.size() > 0) {
                                userSpellList.addAll(data);
                                if (adapter != null) {
                                    adapter.refreshList(userSpellList);
                                } else {
                                    // Builds the adapter when no earlier load made one, which
                                    // happens when page 1 came back empty.
                                    adapter = new HomeWorkAdapter(context, userSpellList);
                                    drag_listview.setAdapter(adapter);
                                }
                                currentPage++;

                            }
                            drag_listview.setState(PullToRefreshBase.State.RESET);
                        }

                        @Override
                        public void onFailure(String message, Object data) {
                            drag_listview.setState(PullToRefreshBase.State.RESET);
                        }
                    });

                }
            }
        });

        // 设置ListView快速滑动事件的显示
        drag_listview.setmListViewExtrasEnabled(false);
        drag_listview.getRefreshableView().setDragEnabled(true);
        drag_listview.getRefreshableView().setDragSortListener(new DragSortListView.DragSortListener() {
            @Override
            public void drag(int from, int to) {

            }

            @Override
            public void drop(int from, int to) {
                LogUtil.logI("from:" + from + " to:" + to);
                sort_task.setVisibility(View.VISIBLE);
                // from and to index both the adapter and userSpellList, so the two must hold the
                // same items in the same order. The moved item's display_order comes from its new
                // neighbours. At index 0 it is the first item's order plus one, so 5.0 gives 6.0.
                // At the last index it is the last item's order minus one, so 5.0 gives 4.0. In
                // between it is the mean of the orders of its new neighbours, so 3.0 and 2.0 give
                // 2.5: before the move they stand at to and to + 1 for a drag down, at to - 1 and
                // to for a drag up.
                HomeWorkAdapter.MessageItem item = (HomeWorkAdapter.MessageItem) adapter.getItem(from);
                // above is an index taken before the list changes. A drag down from 1 to 3 gives
                // 3, and a drag up from 3 to 1 gives 0.
                int above = from < to ? to : to - 1;
                Float top_display_order = 0.0f;
                Float bottom_display_order = 0.0f;
                // When to is 0, the else branch sets the order, and the middle case below is
                // skipped because it needs to > 0.
                if (to > 0) {
                    HomeWorkAdapter.MessageItem itemTop = (HomeWorkAdapter.MessageItem) adapter.getItem(above);
                    top_display_order = itemTop.userSpell.getDisplay_order();

                } else {
                    HomeWorkAdapter.MessageItem itemTop = (HomeWorkAdapter.MessageItem) adapter.getItem(0);
                    top_display_order = itemTop.userSpell.getDisplay_order();
                    item.userSpell.setDisplay_order(top_display_order + 1);

                }
                // In a one-item list both end branches run and this one wins. For an order of 5.0,
                // the first branch sets 6.0 and this one then sets 4.0.
                if (to + 1 < userSpellList.size()) {
                    HomeWorkAdapter.MessageItem itemBottom = (HomeWorkAdapter.MessageItem) adapter.getItem(above + 1);
                    bottom_display_order = itemBottom.userSpell.getDisplay_order();

                } else {
                    HomeWorkAdapter.MessageItem itemBottom = (HomeWorkAdapter.MessageItem) adapter.getItem(userSpellList.size() - 1);
                    bottom_display_order = itemBottom.userSpell.getDisplay_order();
                    item.userSpell.setDisplay_order(bottom_display_order - 1);

                }
                // Runs only when both neighbours exist, so it never overrides an end case.
                if (to > 0 && to + 1 < userSpellList.size()) {
                    item.userSpell.setDisplay_order((top_display_order + bottom_display_order) * 0.5f);

                }
                // The list changes only after all orders are read, because above and above + 1
                // refer to indices from before the move.
                userSpellList.remove(from);
                userSpellList.add(to, item.userSpell);
                adapter.refreshList(userSpellList);

                //记录ORDER变更，排序时上传
                UserSpellOrderEditDto userSpellOrderEditDto = new UserSpellOrderEditDto();
                userSpellOrderEditDto.setUs_id(item.userSpell.getUs_id());
                userSpellOrderEditDto.setDisplay_order(item.userSpell.getDisplay_order());
                orderList.add(userSpellOrderEditDto);

            }

            @Override
            public void remove(int which) {

            }
        });

        drag_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, TaskDetailActivity.class);
                //列表前有两个头部
                intent.putExtra(Constant.US_ID, userSpellList.get(position - 2).getUs_id());
                // The raw list-view position is passed on, not the shifted index.
                intent.putExtra(Constant.US_POSITION, position);
                context.startActivity(intent);
            }
        });

        //默认等待状态
        homework_default.setVisibility(View.VISIBLE);
        drag_listview.setVisibility(View.GONE);
        //查询所有自习
        FMDataManager.instance(context).getUserSpells(currentPage, new PuzzDataCallback<List<UserSpell>>() {

            @Override
            public void onSuccess(List<UserSpell> data) {
                LogUtil.logI("\u67e5\u8be2\u6570\u636e\u5e93");
                if (data.size() <= 0) {
                    add_onlession.setVisibility(View.VISIBLE);
                    homework_default.setVisibility(View.VISIBLE);
                    drag_listview.setVisibility(View.GONE);
                } else {
                    add_onlession.setVisibility(View.GONE);
                    homework_default.setVisibility(View.GONE);
                    drag_listview.setVisibility(View.VISIBLE);
                    userSpellList.addAll(data);
                    adapter = new HomeWorkAdapter(context, userSpellList);
                    drag_listview.setAdapter(adapter);
                }
                // Incremented even when page 1 is empty, matching the state 2 reload that sets
                // currentPage to 2.
                currentPage++;
            }

            @Override
            public void onFailure(String message, Object data) {

            }
        });

        //获取自习总数
        List<UserSpell> userSpells = FamenApplication.getDaoSession().getUserSpellDao().queryBuilder().list();
        if (userSpells.size() > 0) {
            my_total_homework.setVisibility(View.VISIBLE);
            my_total_homework.setText("(" + userSpells.size() + ")");
        } else {
            my_total_homework.setVisibility(View.GONE);
        }
    }

    //拼写任务列表排序
    public void sortTask(View view) {
        //修改任务列表排列
        FMDataManager.instance(context).changeUserSpellOrder(orderList, new PuzzDataCallback<Object>() {

            @Override
            public void onSuccess(Object data) {
                sort_task.setVisibility(View.GONE);
                MyCustomerToast.toastShow(context, FamenApplication.getPref(Constant.FMLANG_SortSpell_Success, ""), "YES");
            }

            @Override
            public void onFailure(String message, Object data) {
                MyCustomerToast.toastShow(context, FamenApplication.getPref(Constant.FMLANG_SortSpell_Falie, ""), "NO");
            }
        });
    }

    /**
     * 拼写内容列表按钮
     *
     * @param view
     */
    public void addTask(View view) {
        // Bound by name through the click attribute on add_onlession, so renaming the method
        // unbinds the button.
        Intent intent = new Intent(context, HomeWorkSpellListActivity.class);
        context.startActivityForResult(intent, Constant.ADDSPELL_ONLESSION);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onFragmentStart in onResume under the same name, so each visible period is
        // timed once.
        AVAnalytics.onFragmentEnd("my-homework-fragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        AVAnalytics.onFragmentStart("my-homework-fragment");
    }
}
