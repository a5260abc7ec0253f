/*
 * Drives the group detail page inside GroupActivity. It has a header filled from getGroupInfo
 * (cover, blurred background, name, member count and per-spell totals) and a paged feed loaded
 * from getGroupTogether into a TogetherLogsAdapter inside a pull-to-refresh scroll view. The field
 * page holds the next feed page to request, isloading stops a second feed request from starting
 * while one is running, and mHasRequestedMore blocks repeated footer pulls until a response
 * arrives. Pulling down resets to page 1 and reloads both the header and the feed; pulling up
 * requests the next page. A GroupInfoEvent arriving on EventBus reloads the header (state 1), or
 * the header and the feed from page 1 (state 2). The click names in the @FindView annotations
 * match the public handlers goback, goCountNum, goSetting and invite.
 */
package com.weltaren.mogi.ui.fragment.groupfragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaren.framework.view.Target.TargetImage;
import com.weltaren.framework.view.dialog.CountSpellDialogGroup;
import com.weltaren.framework.view.dialog.LoadingDialog;
import com.weltaren.framework.view.dialog.ShareGroupDialog;
import com.weltaren.framework.view.noscrolllistview.MyLinearLayoutForListView;
import com.weltaren.framework.view.noscrolllistview.NoScrollListView;
import com.weltaren.framework.view.pulltorefreshscrollview.PullScrollView;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshBase;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshScrollView;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.dto.GroupDto;
import com.weltaren.mogi.dto.GroupFeedDto;
import com.weltaren.mogi.dto.GroupInfoDto;
import com.weltaren.mogi.dto.GroupSpellDto;
import com.weltaren.mogi.dto.SpellLogDTo;
import com.weltaren.mogi.event.GroupInfoEvent;
import com.weltaren.mogi.ui.activity.GroupActivity;
import com.weltaren.mogi.ui.adapter.DynamicListAdapter;
import com.weltaren.mogi.ui.adapter.TogetherLogsAdapter;
import com.weltaren.mogi.utils.CommonUtil;
import com.weltaren.mogi.utils.LogUtil;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;
import com.calrito.lib.framework.fragment.PuzzFragment;
import com.calrito.lib.kit.network.PuzzNetworkService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@ContentView(id = R.layout.group_info)
public class GroupInfoFragment extends PuzzFragment {
    private static final String TAG = "TogetherFragment";
    /**
     * This is the hosting activity, cast in afterCreateView; the fragment only works inside a
     * GroupActivity.
     */
    private GroupActivity context;
    private TogetherLogsAdapter mAdapter;
    /**
     * 当前的页数
     */
    private int page = 1;
    /**
     * 正在加载中?
     */
    private boolean isloading;
    /**
     * 是否已经请求过更多?
     */
    private boolean mHasRequestedMore;
    private View view;
    private GroupDto groupDto;

    @FindView(click = "goCountNum", id = R.id.float_img)
    private ImageView float_img;
    @FindView(id = R.id.group_scrollview)
    private PullToRefreshScrollView group_scrollview;
    @FindView(id = R.id.together_listview)
    private NoScrollListView together_listview;
    @FindView(click = "invite", id = R.id.my_profil_tv)
    private TextView my_profil_tv;
    @FindView(id = R.id.group_homework_txt)
    private TextView group_homework_txt;
    @FindView(id = R.id.group_total_txt)
    private TextView group_total_txt;
    @FindView(id = R.id.group_rank)
    private TextView group_rank;
    @FindView(id = R.id.group_dynamic_txt)
    private TextView group_dynamic_txt;
    @FindView(id = R.id.title_rl)
    private RelativeLayout title_rl;
    @FindView(id = R.id.group_name_title)
    private TextView group_name_title;
    @FindView(click = "goback", id = R.id.group_back)
    private ImageView group_back;
    @FindView(click = "goSetting", id = R.id.group_setting)
    private ImageView group_setting;
    @FindView(id = R.id.group_name)
    private TextView group_name;
    @FindView(id = R.id.group_person_num)
    private TextView group_person_num;
    @FindView(id = R.id.group_background)
    private TargetImage group_background;
    @FindView(id = R.id.group_pic)
    private ImageView group_pic;
    @FindView(id = R.id.group_spell)
    private MyLinearLayoutForListView group_spell;
    @FindView(id = R.id.group_rank_ll)
    private RelativeLayout group_rank_ll;
    @FindView(id = R.id.together_default)
    private LinearLayout together_default;
    /**
     * Holds the latest successful getGroupInfo response and stays null until one arrives;
     * goCountNum and invite depend on it.
     */
    private GroupInfoDto infoDto;


    @Override
    public void afterCreateView(View contentView, ViewGroup container, Bundle savedInstanceState) {
        context = (GroupActivity) getActivity();
        // The check allows afterCreateView to run again on the same instance, because EventBus
        // throws when a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        page = 1;
        groupDto = ((GroupActivity) getActivity()).getGroupDto();
        // The adapter outlives view recreation, so it is cleared here rather than rebuilt, which
        // stops old rows from showing twice.
        if (mAdapter == null) {
            mAdapter = new TogetherLogsAdapter(getActivity());
        } else {
            mAdapter.clear();
        }
        // Without a group from the activity nothing is bound or loaded, and the page stays as
        // inflated.
        if (groupDto != null) {
            initView();
            // BOTH turns on the header pull, which reloads, and the footer pull, which loads the
            // next page.
            group_scrollview.setMode(PullToRefreshBase.Mode.BOTH);
            together_listview.setAdapter(mAdapter);
            group_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PullScrollView>() {
                @Override
                public void onRefresh(PullToRefreshBase<PullScrollView> refreshView) {
                    // A header pull reloads the header and refetches the feed from page 1 without
                    // the blocking dialog.
                    if (refreshView.isShownHeader()) {
                        if (mAdapter != null) {
                            mAdapter.clear();
                        }
                        page = 1;
                        initData();
                        refreshData();
                    } else if (refreshView.isShownFooter()) {
                        // The flag drops repeated footer triggers until the pending page returns;
                        // refreshData clears it on both success and failure.
                        if (mHasRequestedMore) {
                            return;
                        }
                        mHasRequestedMore = true;
                        refreshData();
                    }
                }
            });
            initData();//初始化Data数据
            // The first load goes through refresh, so it shows the blocking loading dialog.
            refresh();
        }
    }

    private void initData() {
        FMDataManager.instance(context).getGroupInfo(groupDto.getGroup_id(), new PuzzDataCallback<GroupInfoDto>() {
            @Override
            public void onSuccess(GroupInfoDto data) {
                infoDto=data;
                // The response is also handed to the activity, so screens opened from it can use
                // the same group details.
                context.setInfoDto(data);
                PuzzNetworkService.instance(context).
                        load(data.getGroup().getCover())
                        .error(R.mipmap.settings_defalutavatar)
                        .resize(CommonUtil.dp2px(60), CommonUtil.dp2px(60))
                        .roundRadius()
                        .into(group_pic);

                // The same cover is loaded a second time, without rounding, into the header
                // background view.
                PuzzNetworkService.instance(context).
                        load(data.getGroup().getCover())
                        .error(R.mipmap.settings_defalutavatar)
                        .resize(CommonUtil.dp2px(60), CommonUtil.dp2px(60))
                        .into(group_background);

                List<GroupSpellDto> spells = data.getSpells();
                List<View> spellViews = new ArrayList<View>();
                // One spell_item view is built per spell; its number is the read total formatted
                // by changeNumToString with the spell's unit appended.
                for (int i = 0; i < spells.size(); i++) {
                    GroupSpellDto spellDto = spells.get(i);
                    View view = View.inflate(context, R.layout.group_spell_item, null);
                    TextView group_spellName = (TextView) view.findViewById(R.id.group_spellName);
                    TextView group_spellNumber = (TextView) view.findViewById(R.id.group_spellNumber);
                    group_spellName.setText(spellDto.getSpell_name());
                    group_spellNumber.setText(FMDataManager.instance(context).changeNumToString(spellDto.getRead_total().toString())+spellDto.getSpell_unit());
                    spellViews.add(view);
                }
                // Rows from an earlier response are removed before the new adapter is set, so a
                // reload does not stack duplicate spell rows.
                if (group_spell.getChildCount() > 0) {
                    group_spell.removeAllViews();
                }
                group_spell.setAdapter(new DynamicListAdapter(context, spellViews));

                group_name_title.setText(data.getGroup().getGroup_name());
                group_name.setText(data.getGroup().getGroup_name());
                group_person_num.setText(data.getGroup().getTotal_user()+ FamenApplication.getPref(Constant.FMLANG_Group_people_event, ""));
            }

            @Override
            public void onFailure(String message, Object data) {

            }
        });
    }

    @Subscribe
    public void onGroupInfoEvent(GroupInfoEvent event) {
        // State 1 refreshes only the header; state 2 also clears the feed and reloads it from page
        // 1 without the dialog.
        if (event.state == 1) {
            initData();
        }else if (event.state==2){
            initData();
            if (mAdapter != null) {
                mAdapter.clear();
            }
            page = 1;
            refreshData();
        }
    }

    private void initView() {
        my_profil_tv.setText(FamenApplication.getPref(Constant.FMLANG_Group_Invitation,""));
        group_homework_txt.setText(FamenApplication.getPref(Constant.FMLANG_Group_Class,""));
        group_total_txt.setText(FamenApplication.getPref(Constant.FMLANG_Group_Sum,""));
        group_rank.setText(FamenApplication.getPref(Constant.FMLANG_Group_HomeworkRanking,""));
        group_dynamic_txt.setText(FamenApplication.getPref(Constant.FMLANG_Group_Dynamic,""));
        // The nested list is made non-focusable so that it does not take focus inside the scroll
        // view.
        together_listview.setFocusable(false);
        // The title bar starts fully transparent and fades in as the content scrolls up.
        title_rl.setAlpha(0);
        group_name_title.setAlpha(0);
        // At density 1, height is 155 and offset 50. Because height / 2 uses integer division, the
        // bar stays hidden until the scroll reaches 77. At 77 the alpha jumps to (77 - 77.5 + 50)
        // / 77.5, about 0.64, and it reaches 1 at 105. Since 0.64 is already above 0.5, the dark
        // icons replace the white ones right at 77.
        final int height = CommonUtil.dp2px(155);
        final int offset = CommonUtil.dp2px(50);
        group_scrollview.getRefreshableView()
                .setOnScrllListener(new PullScrollView.OnScrllListener() {
                    @Override
                    public void onScroll(int l, int t, int oldl, int oldt) {
                        int scrolly = t;
                        LogUtil.logI("scrolly:" + scrolly);
                        // Math.abs makes a negative scroll value, as during overscroll, fade the
                        // bar the same way as a positive one.
                        if (Math.abs(scrolly) - height / 2 >= 0) {
                            title_rl.setAlpha((Math.abs(scrolly) - height / 2.0f + offset) / (height / 2.0f));
                            group_name_title.setAlpha((Math.abs(scrolly) - height / 2.0f + offset) / (height / 2.0f));
                            if ((Math.abs(scrolly) - height / 2.0f + offset) / (height / 2.0f) > 0.5) {
                                group_setting.setImageResource(R.mipmap.flock_set);
                                group_back.setImageResource(R.mipmap.reverse_back);
                            } else {
                                group_setting.setImageResource(R.mipmap.flock_set_w);
                                group_back.setImageResource(R.mipmap.reverse_back_w);
                            }
                        } else {
                            title_rl.setAlpha(0);
                            group_name_title.setAlpha(0);
                            group_setting.setImageResource(R.mipmap.flock_set_w);
                            group_back.setImageResource(R.mipmap.reverse_back_w);
                        }
                    }
                });
        group_rank_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rank page opens only when the group passed in by the activity lists at least
                // one spell; infoDto is not checked here.
                if (groupDto.getSpells() != null&&groupDto.getSpells().size()>0)
                    ((GroupActivity)getActivity()).goRank(null);
            }
        });
    }

    /**
     * Clears the feed and loads page 1 with the blocking dialog; any reload that runs while a
     * request is pending is skipped by fetchData.
     */
    public void refresh() {
        if (mAdapter != null) {
            mAdapter.clear();
        }
        page = 1;
        //服务器请求数据
        fetchData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each time the page becomes visible, the feed is cleared and reloaded from page 1. Until
        // afterCreateView has read a group there is nothing to load, and it loads page 1 itself.
        if (isVisibleToUser && groupDto != null) {
            if (mAdapter != null) {
                mAdapter.clear();
            }
            page = 1;
            fetchData();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This unregister pairs with the register in afterCreateView, so events stop reaching the
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    // 请求服务器网络数据
    private void fetchData() {
        // While a request is pending the call does nothing, not even showing the dialog; the
        // dialog cannot be cancelled, so only a response closes it.
        if (!isloading) {
            final LoadingDialog dialog = new LoadingDialog(getActivity(),R.layout.login_dialog,R.style.loading_dialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            isloading = true;
            FMDataManager.instance(getContext()).getGroupTogether(groupDto.getGroup_id(), page, new PuzzDataCallback<GroupFeedDto>() {
                @Override
                public void onSuccess(GroupFeedDto data) {
                    isloading = false;
                    // RESET ends any pull-to-refresh animation that started this load.
                    group_scrollview.setState(PullToRefreshBase.State.RESET);
                    List<SpellLogDTo> feeds = data.getFeeds();
                    // An empty page leaves page unchanged, so the next footer pull asks for the
                    // same page again; on page 1 the empty placeholder replaces the list.
                    if (feeds == null || feeds.size() == 0) {
                        mHasRequestedMore = false;
                        if (page == 1) {
                            together_default.setVisibility(View.VISIBLE);
                            together_listview.setVisibility(View.GONE);
                        }
                        dialog.dismiss();
                        return;
                    }
                    together_default.setVisibility(View.GONE);
                    together_listview.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                    // New feeds are appended and page moves on: after page 1 loads, page becomes
                    // 2.
                    mAdapter.addAll(feeds);
                    mAdapter.notifyDataSetChanged();
                    mHasRequestedMore = false;
                    page++;
                }

                @Override
                public void onFailure(String message, Object data) {
                    // On failure page stays the same, so a retry requests the same page.
                    isloading = false;
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Does the same as fetchData without the blocking dialog, and used by pulls and events. On
     * failure it also resets the pull state and mHasRequestedMore, so the user can pull again.
     */
    private void refreshData() {

        if (!isloading) {
            isloading = true;
            FMDataManager.instance(getContext()).getGroupTogether(groupDto.getGroup_id(), page, new PuzzDataCallback<GroupFeedDto>() {
                @Override
                public void onSuccess(GroupFeedDto data) {
                    isloading = false;
                    group_scrollview.setState(PullToRefreshBase.State.RESET);
                    List<SpellLogDTo> feeds = data.getFeeds();
                    if (feeds == null || feeds.size() == 0) {
                        mHasRequestedMore = false;
                        if (page == 1) {
                            together_default.setVisibility(View.VISIBLE);
                            together_listview.setVisibility(View.GONE);
                        }
                        return;
                    }
                    together_default.setVisibility(View.GONE);
                    together_listview.setVisibility(View.VISIBLE);
                    mAdapter.addAll(feeds);
                    mAdapter.notifyDataSetChanged();
                    mHasRequestedMore = false;
                    page++;
                }

                @Override
                public void onFailure(String message, Object data) {
                    isloading = false;
                    group_scrollview.setState(PullToRefreshBase.State.RESET);
                    mHasRequestedMore = false;
                }
            });
        }
    }

    public void goback(View view) {
        ((GroupActivity)getActivity()).goBack(null);
    }
    public void goCountNum(View view) {
        List<Long> spellIds=new ArrayList<Long>();
        // infoDto is set only by a successful getGroupInfo. Until that response has arrived, or if
        // the spell list is null, no dialog opens.
        List<GroupSpellDto> spells = infoDto == null ? null : infoDto.getSpells();
        if(spells!=null){
            for (GroupSpellDto spell:spells ){
                // The spell ids of the latest group info are collected and handed to a
                // CountSpellDialogGroup anchored to float_img.
                spellIds.add(spell.getSpell_id());
            }
            new CountSpellDialogGroup(context,float_img,spellIds).show();
        }
    }
    public void goSetting(View view) {
        // Creators and admins get the manager settings and other members get the member settings;
        // the flags come from the group the activity passed in, not from infoDto.
        if (groupDto.getIs_creator() || groupDto.getIs_admin()) {
            context.goGroupManagerSetting();
        } else {
            context.goGroupMemberSetting();
        }
    }

    public void invite(View view) {
        // Shares the group details from the most recent getGroupInfo response, once there is one.
        if (infoDto != null) {
            new ShareGroupDialog(context,infoDto).show();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}
