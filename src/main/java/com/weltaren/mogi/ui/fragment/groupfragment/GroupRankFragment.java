/*
 * Shows a group's ranking for one spell in a pull-to-refresh list whose header holds the spell
 * summary, the current user's own rank and a row of liker avatars. afterCreateView builds the
 * header through initView, wires pull-down to refresh and pull-up to fetchData, then loads page 1.
 * fetchData asks FMDataManager for the today or total ranking of spell_id and appends each
 * returned page to mAdapter, while fillMyRank rewrites the header from the same reply. Header
 * buttons switch between the two rankings or step to the previous or next spell, and a
 * TogetherRankEvent from the event bus rebuilds only the avatar row.
 */
package com.weltaren.mogi.ui.fragment.groupfragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.framework.view.noscrolllistview.MyLinearLayoutForListView;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshBase;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshListView;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.dto.FavoriteUserDto;
import com.weltaren.mogi.dto.GroupDto;
import com.weltaren.mogi.dto.GroupRankDto;
import com.weltaren.mogi.dto.GroupRankLogDto;
import com.weltaren.mogi.dto.SpellDto;
import com.weltaren.mogi.dto.UserRankDto;
import com.weltaren.mogi.dto.UserRankGroupDto;
import com.weltaren.mogi.event.TogetherRankEvent;
import com.weltaren.mogi.ui.activity.GroupActivity;
import com.weltaren.mogi.ui.activity.UserInfoActivity;
import com.weltaren.mogi.ui.adapter.DynamicListAdapter;
import com.weltaren.mogi.ui.adapter.GroupRanksAdapter;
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

@ContentView(id = R.layout.view_rank)
@SuppressLint("ValidFragment")
public class GroupRankFragment extends PuzzFragment {

    /**
     * Single shared instance handed out by getInstance; because the same object is reused, fields
     * such as mAdapter survive when its view is created again, which is why afterCreateView reuses
     * and empties the adapter.
     */
    private static GroupRankFragment fragment;
    private GroupDto groupDto;
    /**
     * Selects the ranking fetchData requests: "total" calls getGroupRankTotal and any other value
     * calls getGroupRankToday. afterCreateView and the header buttons set it.
     */
    private String type = "today";
    /**
     * First spell of the group, taken in afterCreateView; its group id goes into every request,
     * and fetchData sends nothing while it is null.
     */
    private SpellDto spellDto;
    /**
     * Spell whose ranking is requested; it starts as the first spell's id and is replaced by the
     * sid_prev or sid_next of the last reply when the user steps between spells.
     */
    private Long spell_id;
    /**
     * Next page to request, starting at 1; a reply with ranks increments it, so after pages 1 and
     * 2 have loaded it holds 3, and an empty reply leaves it unchanged.
     */
    private int page = 1;
    private Button btn_today;
    private Button btn_total;
    /**
     * Last reply that passed fillMyRank's null checks; the switch arrows read its previous and
     * next spell ids from it.
     */
    private GroupRankDto groupRankDto;

    @FindView(id = R.id.rank_framelayout)
    private PullToRefreshListView rank_framelayout;
    /**
     * Set when a pull-up starts a fetch and cleared by a reply to the current request or by any
     * failure, so repeated footer pulls during a load start no extra page.
     */
    private boolean mHasRequestedMore;
    private View rankHeader;
    private TextView rank_spell_name;
    private TextView rank_user_num;
    private TextView rank_read_num;
    private TextView rank_user_num_pre;
    private TextView rank_read_num_pre;
    private TextView my_rank_num;
    private ImageView my_avatar;
    private TextView my_nickname;
    private TextView my_read_num;
    private GroupRanksAdapter mAdapter;
    private TextView group_name;
    /**
     * Lets fetchData run one request at a time; cleared when the current request answers or fails,
     * and forced to false by every header button before it reloads.
     */
    private boolean isloading;
    private TextView rank_header_parse_num;
    private TextView parse_num;
    private LinearLayout rank_header_parse_ll;
    /**
     * Avatar views of the liker row, rebuilt from scratch by refreshParse and fillMyRank.
     */
    private ArrayList<View> viewList;
    private MyLinearLayoutForListView rank_parse_ll;
    private DynamicListAdapter adapter;
    /** The likers the avatar row shows, which its item listener opens. */
    private List<FavoriteUserDto> favoriteUsers;
    /** Numbers the rank requests, so that a reply to one a later request replaced is dropped. */
    private int requests;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static final GroupRankFragment getInstance(){
        if(fragment==null){
            fragment=new GroupRankFragment();
        }
        return fragment;
    }

    @Override
    public void afterCreateView(View view, ViewGroup container, Bundle savedInstanceState) {
        // The same instance can pass through afterCreateView again, and EventBus rejects
        // registering one subscriber twice, so the check comes first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Every new view starts on the today ranking at page 1, whatever the shared instance held
        // before.
        type="today";
        page = 1;
        // The host activity must be a GroupActivity, or the cast throws; when the group has a
        // spell list, that list needs at least one entry for get(0).
        groupDto = ((GroupActivity)getActivity()).getGroupDto();
        // When the group or its spells are missing, spellDto stays null and no ranking request is
        // ever sent.
        if(groupDto!=null&&groupDto.getSpells()!=null){
            spellDto = groupDto.getSpells().get(0);
            spell_id = spellDto.getSpell_id();
        }
        // initView inflates the header and binds every header view that fillMyRank writes, so it
        // has to run before the first reply can arrive.
        initView();
        // A shared instance keeps its adapter from an earlier view; clearing it stops old rows
        // from showing above the new page 1.
        if(mAdapter==null){
            mAdapter = new GroupRanksAdapter(getActivity());
        }else{
            mAdapter.clear();
        }
        // BOTH enables the pull-down header and the pull-up footer, which the listener below tells
        // apart.
        rank_framelayout.setMode(PullToRefreshBase.Mode.BOTH);
        rank_framelayout.setAdapter(mAdapter);
        rank_framelayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1; pull-up asks for the page in page, and
                // mHasRequestedMore skips the pull while one is already pending.
                if (refreshView.isShownHeader()) {
                    refresh();
                } else if (refreshView.isShownFooter()) {
                    if(!mHasRequestedMore){
                        mHasRequestedMore = true;
                        fetchData();
                    }
                }
            }
        });
        rank_framelayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // First load of page 1 for this view.
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in afterCreateView so the event bus stops delivering to this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onTogetherRankEvent(final TogetherRankEvent event){
        refreshParse(event.userRankDto);
    }


    /**
     * Empties the list and restarts at page 1. While a request is pending fetchData does nothing,
     * so that pending reply fills the emptied list; the header buttons clear isloading first to
     * force a fresh request instead.
     */
    public void refresh() {
        if(mAdapter!=null){
            mAdapter.clear();
        }
        page = 1;
        fetchData();
    }

    /**
     * Every time the fragment becomes visible, the list is cleared and page 1 is reloaded. Before
     * the view exists nothing is fetched; afterCreateView loads page 1 then.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if(isVisibleToUser && getView() != null){
            if(mAdapter!=null){
                mAdapter.clear();
            }
            page = 1;
            fetchData();
        }
        // The visibility flag is passed on to the framework after the reload has been started.
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void fetchData() {
        if(!isloading){
            isloading = true;
            // Numbers this request; the callbacks compare it with requests, so only the newest
            // request updates the view. Example: request 3 is pending, a button starts request 4,
            // and when 3 answers its number differs from 4 and it is dropped.
            final int request = ++requests;
            if(type.equals("total")){
                if (spellDto != null) {
                    FMDataManager.instance(getContext())
                            .getGroupRankTotal(spell_id, spellDto.getGroup_id(), page, new PuzzDataCallback<GroupRankDto>() {
                                @Override
                                public void onSuccess(GroupRankDto data) {
                                    if (request != requests) {
                                        return;
                                    }
                                    // The total reply updates the header only when it lists
                                    // spells; the today branch calls fillMyRank on every reply,
                                    // which then checks group_spell itself.
                                    if(data.getSpells()!=null&&data.getSpells().size()>0){
                                        fillMyRank(data);
                                    }
                                    isloading = false;
                                    // RESET ends the pull animation of whichever end the user
                                    // dragged.
                                    rank_framelayout.setState(PullToRefreshBase.State.RESET);
                                    List<GroupRankLogDto> ranks = data.getRanks();
                                    // An empty page leaves page as it is, so the next pull-up asks
                                    // for the same page again.
                                    if (ranks == null || ranks.size() == 0) {
                                        mHasRequestedMore = false;
                                    } else {
                                        mAdapter.addAll(ranks);
                                        mAdapter.notifyDataSetChanged();
                                        mHasRequestedMore = false;
                                        // Advances only after rows were added, so page always
                                        // names the first page not yet loaded.
                                        page++;
                                    }

                                }

                                @Override
                                public void onFailure(String message, Object data) {
                                    isloading = false;
                                    rank_framelayout.setState(PullToRefreshBase.State.RESET);
                                    mHasRequestedMore = false;
                                }
                            });
                }

            }else{
                if (spellDto != null) {
                    FMDataManager.instance(getContext())
                            .getGroupRankToday(spell_id, spellDto.getGroup_id(), page, new PuzzDataCallback<GroupRankDto>() {
                                @Override
                                public void onSuccess(GroupRankDto data) {
                                    // Same stale-reply check as the total branch; a dropped reply
                                    // leaves isloading true until the newer request answers.
                                    if (request != requests) {
                                        return;
                                    }
                                    fillMyRank(data);
                                    isloading = false;
                                    rank_framelayout.setState(PullToRefreshBase.State.RESET);
                                    List<GroupRankLogDto> ranks = data.getRanks();
                                    if (ranks == null || ranks.size() == 0) {
                                        mHasRequestedMore = false;
                                    } else {
                                        mAdapter.addAll(ranks);
                                        mAdapter.notifyDataSetChanged();
                                        mHasRequestedMore = false;
                                        page++;
                                    }

                                }

                                @Override
                                public void onFailure(String message, Object data) {
                                    isloading = false;
                                    rank_framelayout.setState(PullToRefreshBase.State.RESET);
                                    mHasRequestedMore = false;
                                }
                            });
                }
            }
        }
    }

    /**
     * userRankDto must not be null. The row gets one rounded 25 dp avatar for every liker, with no
     * cap here, and an empty or missing liker list hides the whole row.
     */
    public void refreshParse(final UserRankDto userRankDto){
        LogUtil.logI("排名刷新");
        if(userRankDto.getFavorite_users()!=null&&userRankDto.getFavorite_users().size()>0){
            viewList = new ArrayList<>();
            //头像大小与间距
            int avatarSize = CommonUtil.dp2px(25);
            // One LayoutParams object is shared by every avatar, so they all get the same size and
            // margins.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.width = avatarSize;
            lp.height = avatarSize;
            lp.setMargins(10,8,0,8);
            for (int i = 0;i<userRankDto.getFavorite_users().size();i++){
                ImageView latest_avatar = new ImageView(getActivity());
                PuzzNetworkService.instance(getActivity()).load(userRankDto.getFavorite_users().get(i).getAvatar()).roundRadius().error(R.mipmap.settings_defalutavatar).resize(avatarSize,avatarSize).into(latest_avatar);
                latest_avatar.setLayoutParams(lp);
                viewList.add(latest_avatar);
            }
            adapter = new DynamicListAdapter(getActivity(),viewList);
            // Old avatar views are removed before the new adapter is set, so the row is replaced
            // rather than extended.
            rank_parse_ll.removeAllViews();
            rank_parse_ll.setAdapter(adapter);
            // The click listener that fillMyRank installs reads this field when tapped, so after
            // this call taps resolve against the event's liker list.
            favoriteUsers = userRankDto.getFavorite_users();
            rank_header_parse_ll.setVisibility(View.VISIBLE);

        }else{
            rank_header_parse_ll.setVisibility(View.GONE);
        }
    }

    public void fillMyRank(final GroupRankDto groupRankDto){
        // A null reply or one without group_spell leaves the header and groupRankDto untouched; a
        // reply that passes must also carry user_rank.
        if(groupRankDto!=null&&groupRankDto.getGroup_spell()!=null) {
        this.groupRankDto =groupRankDto ;
        final UserRankGroupDto rankDto = groupRankDto.getUser_rank();
        rank_spell_name.setText(groupRankDto.getGroup_spell().getSpell_name());
        // Rank text is a localized prefix, the rank number and a localized suffix from the stored
        // prefs, with an empty string for any missing text.
        my_rank_num.setText(FamenApplication.getPref(Constant.FMLANG_Meditation_Numbers,"")+rankDto.getRank_number()+FamenApplication.getPref(Constant.FMLANG_Meditation_Place,""));
        my_nickname.setText(rankDto.getNickname());
        if(groupRankDto.getGroup()!=null) {
            group_name.setText(groupRankDto.getGroup().getGroup_name());
        }
        // Shows the total like count first; the today branch below overwrites it with the day's
        // count.
        rank_header_parse_num.setText(String.valueOf(rankDto.getTotal_like()));
        // The header counts follow type: today shows the day's users, reads and likes, and
        // otherwise totals are shown, each with its own localized label.
        if(type.equals("today")){
            rank_header_parse_num.setText(String.valueOf(rankDto.getTotal_like_today()));
            parse_num.setText(rankDto.getTotal_like_today()+"人赞");
            rank_user_num_pre.setText(FamenApplication.getPref(Constant.FMLANG_UserSpell_Today,""));
            rank_user_num.setText(groupRankDto.getGroup_spell().getTotal_user()+FamenApplication.getPref(Constant.FMLANG_Meditation_Ren,""));
            // changeNumToString formats the group's read count, and the spell unit is appended to
            // the result.
            rank_read_num.setText(FMDataManager.instance(getActivity()).changeNumToString(String.valueOf(groupRankDto.getGroup_spell().getRead_today()))+groupRankDto.getGroup_spell().getSpell_unit());
            my_read_num.setText(rankDto.getRead_today()+rankDto.getSpell_unit());
        }else{
            parse_num.setText(rankDto.getTotal_like()+"人赞");
            rank_header_parse_num.setText(String.valueOf(rankDto.getTotal_like()));
            rank_user_num_pre.setText(FamenApplication.getPref(Constant.FMLANG_UserSpell_Sum,""));
            rank_user_num.setText(groupRankDto.getGroup_spell().getTotal_user()+"人");
            rank_read_num.setText(FMDataManager.instance(getActivity()).changeNumToString(String.valueOf(groupRankDto.getGroup_spell().getRead_total()))+groupRankDto.getGroup_spell().getSpell_unit());
            my_read_num.setText(rankDto.getRead_total()+rankDto.getSpell_unit());
        }
        // The user's own avatar is loaded at 36 dp with the default picture when loading fails.
        PuzzNetworkService.instance(getContext()).load(rankDto.getUser_avatar()).roundRadius().error(R.mipmap.settings_defalutavatar).resize(CommonUtil.dp2px(36),CommonUtil.dp2px(36)).into(my_avatar);

        if(rankDto.getFavorite_users()!=null&&rankDto.getFavorite_users().size()>0){
            viewList = new ArrayList<>();
            //头像大小与间距，最多显示6个
            int avatarSize = CommonUtil.dp2px(25);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.width = avatarSize;
            lp.height = avatarSize;
            lp.setMargins(8,8,0,8);
            // At most six avatars are built: with 9 likers only indices 0 to 5 get views, while
            // favoriteUsers keeps all 9, so a tap index always falls inside that list.
            for (int i = 0;i<rankDto.getFavorite_users().size()&&i<6;i++){
                ImageView latest_avatar = new ImageView(getActivity());
                PuzzNetworkService.instance(getActivity()).load(rankDto.getFavorite_users().get(i).getAvatar()).roundRadius().error(R.mipmap.settings_defalutavatar).resize(avatarSize,avatarSize).into(latest_avatar);
                latest_avatar.setLayoutParams(lp);
                viewList.add(latest_avatar);
            }
            adapter = new DynamicListAdapter(getActivity(),viewList);
            rank_parse_ll.removeAllViews();
            rank_parse_ll.setAdapter(adapter);
            favoriteUsers = rankDto.getFavorite_users();
            rank_parse_ll.setOnItemClickListener(new MyLinearLayoutForListView.OnItemClickListener() {
                @Override
                public void onItemClicked(View view, Object position, int currentPosition) {
                    // currentPosition indexes the favorite list that built the row last, here or
                    // in refreshParse().
                    if(favoriteUsers.get(currentPosition)!=null){
                        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                        intent.putExtra(Constant.INTENT_USER_ID, favoriteUsers.get(currentPosition).getUser_id());
                        getActivity().startActivity(intent);
                    }

                }
            });
            rank_header_parse_ll.setVisibility(View.VISIBLE);
        }else{
            rank_header_parse_ll.setVisibility(View.GONE);
        }
        }
    }

    public void initView(){
        // Each call inflates a new header and adds it to the list, so one call per view keeps a
        // single header.
        rankHeader = View.inflate(getContext(), R.layout.group_rank_header,null);
        LinearLayout rank_parse_num_ll = (LinearLayout)rankHeader.findViewById(R.id.rank_parse_num_ll);
        // The like-count block inside the header is hidden on every build.
        rank_parse_num_ll.setVisibility(View.GONE);
        rank_parse_ll = (MyLinearLayoutForListView)rankHeader.findViewById(R.id.rank_parse_ll);
        rank_header_parse_num = (TextView)rankHeader.findViewById(R.id.rank_header_parse_num);
        parse_num = (TextView)rankHeader.findViewById(R.id.parse_num);
        ImageView rank_header_parse_iv = (ImageView)rankHeader.findViewById(R.id.rank_header_parse_iv);
        rank_header_parse_ll = (LinearLayout)rankHeader.findViewById(R.id.rank_header_parse_ll);
        rank_framelayout.getRefreshableView().addHeaderView(rankHeader);
        group_name = (TextView)rankHeader.findViewById(R.id.group_name);
        btn_today = (Button)rankHeader.findViewById(R.id.btn_today);
        // btn_today carries the FMLANG_Group_All text and selects the total ranking, while
        // btn_total carries FMLANG_Group_Today and selects the today ranking.
        btn_today.setText(FamenApplication.getPref(Constant.FMLANG_Group_All,""));
        btn_total = (Button)rankHeader.findViewById(R.id.btn_total);
        btn_total.setText(FamenApplication.getPref(Constant.FMLANG_Group_Today,""));
        ImageView switch_left = (ImageView)rankHeader.findViewById(R.id.switch_left);
        ImageView switch_right = (ImageView)rankHeader.findViewById(R.id.switch_right);
        rank_spell_name = (TextView)rankHeader.findViewById(R.id.rank_spell_name);
        rank_user_num = (TextView)rankHeader.findViewById(R.id.rank_user_num);
        rank_read_num = (TextView)rankHeader.findViewById(R.id.rank_read_num);
        rank_user_num_pre = (TextView)rankHeader.findViewById(R.id.rank_user_num_pre);
        rank_read_num_pre = (TextView)rankHeader.findViewById(R.id.rank_read_num_pre);
        // Default labels for the today view; fillMyRank replaces the user-count label when type
        // changes.
        rank_user_num_pre.setText(FamenApplication.getPref(Constant.FMLANG_UserSpell_Today,""));
        rank_read_num_pre.setText(FamenApplication.getPref(Constant.FMLANG_UserSpell_Meditation,""));
        my_rank_num = (TextView)rankHeader.findViewById(R.id.my_rank_num);
        my_avatar = (ImageView)rankHeader.findViewById(R.id.my_avatar);
        my_nickname = (TextView)rankHeader.findViewById(R.id.my_nickname);
        my_read_num = (TextView)rankHeader.findViewById(R.id.my_read_num);
        // One listener handles all five header views and tells them apart by view id.
        ViewClickListener listener = new ViewClickListener();
        btn_today.setOnClickListener(listener);
        btn_total.setOnClickListener(listener);
        switch_left.setOnClickListener(listener);
        switch_right.setOnClickListener(listener);
        rank_header_parse_iv.setOnClickListener(listener);
    }

    /**
     * Each case resets paging and the pull state and then calls refresh(). Clearing isloading
     * first lets the new request start even while an older one is still pending, whose reply is
     * then dropped.
     */
    class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                // Switches to the total ranking and highlights this button; the other cases reset
                // paging the same way before reloading.
                case R.id.btn_today:
                    type="total";
                    btn_total.setTextColor(Color.parseColor("#282828"));
                    btn_today.setTextColor(Color.WHITE);
                    btn_today.setBackgroundResource(R.mipmap.eventranking_total_focused);
                    btn_total.setBackgroundResource(R.mipmap.eventranking_today_normal);
                    page = 1;
                    isloading=false;
                    mHasRequestedMore = false;
                    rank_framelayout.setState(PullToRefreshBase.State.RESET);
                    refresh();
                    break;
                case R.id.btn_total:
                    type = "today";
                    btn_total.setTextColor(Color.WHITE);
                    btn_today.setTextColor(Color.parseColor("#282828"));
                    btn_today.setBackgroundResource(R.mipmap.eventranking_total_normal);
                    btn_total.setBackgroundResource(R.mipmap.eventranking_today_focused);
                    page = 1;
                    isloading = false;
                    mHasRequestedMore = false;
                    rank_framelayout.setState(PullToRefreshBase.State.RESET);
                    refresh();
                    break;
                // Steps to the previous spell only when a reply has arrived and it names one with
                // an id above 0, and always lands on the today ranking.
                case R.id.switch_left:
                    if(groupRankDto!=null){
                        Long sid_prev = groupRankDto.getSid_prev();
                        if(sid_prev>0){
                            // Only spell_id changes; spellDto stays the first spell, so requests
                            // keep sending its group id.
                            spell_id = sid_prev;
                            type = "today";
                            btn_total.setTextColor(Color.WHITE);
                            btn_today.setTextColor(Color.parseColor("#282828"));
                            btn_today.setBackgroundResource(R.mipmap.eventranking_total_normal);
                            btn_total.setBackgroundResource(R.mipmap.eventranking_today_focused);
                            page = 1;
                            isloading = false;
                            mHasRequestedMore = false;
                            rank_framelayout.setState(PullToRefreshBase.State.RESET);
                            refresh();
                        }
                    }
                    break;
                // Mirror of the left arrow using sid_next, stepping to the next spell under the
                // same conditions.
                case R.id.switch_right:
                    if(groupRankDto!=null){
                        Long sid_next = groupRankDto.getSid_next();
                        if(sid_next>0){
                            spell_id = sid_next;
                            type = "today";
                            btn_total.setTextColor(Color.WHITE);
                            btn_today.setTextColor(Color.parseColor("#282828"));
                            btn_today.setBackgroundResource(R.mipmap.eventranking_total_normal);
                            btn_total.setBackgroundResource(R.mipmap.eventranking_today_focused);
                            page = 1;
                            isloading = false;
                            mHasRequestedMore = false;
                            rank_framelayout.setState(PullToRefreshBase.State.RESET);
                            refresh();
                        }
                    }
                    break;
            }
        }
    }
}
