/*
 * Shows the signed-in user's profile page, with header fields, cover, tags and a list of spell
 * logs, all fetched page by page through FMDataManager.userHome. afterCreateView reads the stored
 * user and shows the loading layout, then initData starts the request and initView sets up labels,
 * header size and the scroll and pull listeners. setData rebuilds the page from a response and
 * swaps the loading layout for the content. currentPage is shared by initData, the pull-down
 * reload and the pull-up load-more. MyFragmentDataEvent posts patch the header in place, and the
 * click handlers hand the loaded user to other activities.
 */
package com.weltaren.mogi.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaren.framework.view.circleimageview.CircleImageAvarta;
import com.weltaren.framework.view.dialog.LeadDialog;
import com.weltaren.framework.view.noscrollgridview.NoScrollGridView;
import com.weltaren.framework.view.noscrolllistview.NoScrollListView;
import com.weltaren.framework.view.pulltorefreshscrollview.PullScrollView;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshBase;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshScrollView;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.ImageLoaderOptions;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.dto.SpellLogDTo;
import com.weltaren.mogi.dto.UserDto;
import com.weltaren.mogi.dto.UserHomeDto;
import com.weltaren.mogi.event.MyFragmentDataEvent;
import com.weltaren.mogi.model.Tag;
import com.weltaren.mogi.model.TagDao;
import com.weltaren.mogi.ui.activity.AppSettingActivity;
import com.weltaren.mogi.ui.activity.BackPicActivity;
import com.weltaren.mogi.ui.activity.ImageActivity;
import com.weltaren.mogi.ui.activity.MyFollowActivity;
import com.weltaren.mogi.ui.activity.MyselfInfoActivity;
import com.weltaren.mogi.ui.adapter.MyFragmentLogAdapter;
import com.weltaren.mogi.ui.adapter.TagGridAdapter;
import com.weltaren.mogi.utils.CommonUtil;
import com.weltaren.mogi.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;
import com.calrito.lib.framework.fragment.PuzzFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@ContentView(id = R.layout.mine_fragment)
public class MineFragment extends PuzzFragment {
    @FindView(id = R.id.mine_log_ll)
    private LinearLayout mine_log_ll;
    @FindView(id = R.id.event_listview)
    private NoScrollListView event_listview;
    @FindView(id = R.id.my_scrollview)
    private PullToRefreshScrollView my_scrollview;
    /**
     * Host activity captured in afterCreateView and used for adapters, dialogs, dp2px and starting
     * activities.
     */
    private FragmentActivity context;
    @FindView(id = R.id.my_backbround)
    private ImageView my_backbround;
    @FindView(id = R.id.my_pic,click = "showMyPic")
    private CircleImageAvarta my_pic;
    @FindView(id = R.id.my_sex)
    private ImageView my_sex;
    @FindView(id = R.id.my_name)
    private TextView my_name;
    @FindView(id = R.id.my_place)
    private TextView my_place;
    @FindView(id = R.id.my_introduce)
    private TextView my_introduce;
    @FindView(id = R.id.my_homework_num)
    private TextView my_homework_num;
    @FindView(id = R.id.my_days)
    private TextView my_days;

    @FindView(id = R.id.my_info,click = "setInfo")
    private LinearLayout my_info;
    @FindView(id = R.id.my_backgroud_rl,click = "setMyBackGround")
    private RelativeLayout my_backgroud_rl;

    @FindView(id = R.id.tag_gridview)
    private NoScrollGridView tag_gridview;
    @FindView(id = R.id.title_rl)
    private RelativeLayout title_rl;
    @FindView(id = R.id.my_name_title)
    private TextView my_name_title;

    @FindView(id = R.id.my_setting,click = "setApp")
    private ImageView my_setting;
    @FindView(id = R.id.mine_fragment)
    private LinearLayout mine_fragment;
    @FindView(id = R.id.mine_loadding_ll)
    private LinearLayout mine_loadding_ll;

    /**
     * Rebuilt by setData whenever the log list is non-empty; load-more appends to spell_logs and
     * then notifies it.
     */
    private MyFragmentLogAdapter myFragmentLogAdapter;
    @FindView(id = R.id.my_homework_numtxt)
    private TextView my_homework_numtxt;
    @FindView(id = R.id.my_days_txt)
    private TextView my_days_txt;
    @FindView(id = R.id.my_flolow_txt)
    private TextView my_flolow_txt;
    @FindView(id = R.id.follow_my_txt)
    private TextView follow_my_txt;
    @FindView(id = R.id.profil_txt)
    private TextView profil_txt;
    @FindView(id=R.id.follow_my)
    private TextView follow_my;
    @FindView(id=R.id.my_follow)
    private TextView my_follow;
    @FindView(id=R.id.event_dynamic)
    private TextView event_dynamic;
    @FindView(id = R.id.my_follow_ll,click = "showMyfollow")
    private LinearLayout my_follow_ll;
    @FindView(id = R.id.follow_my_ll,click = "showFollowmy")
    private LinearLayout follow_my_ll;

    /**
     * One list instance is kept: setData clears and refills it from each response, and load-more
     * appends to it, so the adapter built on it sees both.
     */
    private List<SpellLogDTo> spell_logs;

    private TagGridAdapter tagGridAdapter;

    /**
     * Profile from the latest userHome response, or from a state-1 event; the click handlers pass
     * it on, so they rely on a load having succeeded.
     */
    private UserDto user;

    /**
     * Stored login user; only its user id is used, as the id for every userHome request.
     */
    private UserDto userDto;

    /**
     * Next page to request; each successful initData or load-more raises it by one.
     */
    private int currentPage = 1;



    @Override
    public void afterCreateView(View contentView, ViewGroup container, Bundle savedInstanceState) {
        context=getActivity();
        // The fragment object can outlive its view, so a rebuilt view starts again from page 1.
        currentPage=1;
        // Content stays hidden behind the loading layout until setData swaps the two.
        mine_loadding_ll.setVisibility(View.VISIBLE);
        mine_fragment.setVisibility(View.GONE);
        // Registered here (once, though the view may be created again) and unregistered in
        // onDestroy, so MyFragmentDataEvent is only delivered between the two.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if(FamenApplication.isLogin()){
            userDto = FamenApplication.getPrefObject("com.mogi.user", UserDto.class);
        }
        // The lead dialog appears once, because the pref flag is cleared right after it is shown.
        boolean lead= FamenApplication.getBooleaPref(Constant.MY_LEAD);
        if(lead){
            new LeadDialog(context,CommonUtil.getDrawable(R.mipmap.my)).show();
            FamenApplication.setPrefValue(Constant.MY_LEAD,false);
        }
        // initData only starts the request; setData fills the views when the callback answers.
        initData();
        initView();

    }
    @Override
    public void onResume(){
        super.onResume();
        // A set NEED_REFRESH pref causes one reload from page 1; clearing the flag stops later
        // resumes from reloading again.
        boolean needRefresh= FamenApplication.getPref(Constant.NEED_REFRESH);
        if(needRefresh){
            currentPage=1;
            initData();
            FamenApplication.setPrefValue(Constant.NEED_REFRESH,false);
        }
    }



    /**
     * Requests currentPage for userDto's id; on success setData replaces the whole page and
     * currentPage advances, for example from 1 to 2, so a later footer pull asks for page 2.
     * Failure is ignored and the loading layout stays up.
     */
    private void initData(){
        FMDataManager.instance(context).userHome(userDto.getUser_id(), currentPage, new PuzzDataCallback<UserHomeDto>() {
            @Override
            public void onSuccess(UserHomeDto data) {
                setData(data);
                currentPage++;
            }

            @Override
            public void onFailure(String message, Object data) {

            }
        });
    }



    /**
     * Rebuilds everything from one response: earlier logs are replaced, not kept, and the header,
     * tags and counts are overwritten.
     */
    private void setData(UserHomeDto data){
        if(spell_logs!=null){
            spell_logs.clear();
        }else{
            spell_logs=new ArrayList<SpellLogDTo>();
        }
        spell_logs.addAll(data.getSpell_logs());
        user=data.getUser();
        ImageLoader.getInstance().displayImage(user.getAvatar_middle(), my_pic, ImageLoaderOptions.avarta_options);
        // Any gender value other than "male" gets the female icon.
        if(user.getGender().equals("male")){
            my_sex.setImageResource(R.mipmap.my_male);
        }else{
            my_sex.setImageResource(R.mipmap.my_female);
        }
        my_name.setText(user.getNickname());
        my_name_title.setText(user.getNickname());
        my_place.setText(user.getLocation());
        my_introduce.setText(user.getBio());
        my_homework_num.setText(String.valueOf(user.getTotal_spell()));
        my_days.setText(String.valueOf(user.getHold_days()));
        ImageLoader.getInstance().displayImage(user.getCover(), my_backbround, ImageLoaderOptions.pager_options);
        String tags=user.getTags();
        LogUtil.logI("tags:"+tags);
        // tags holds comma-separated tag ids. Empty pieces are skipped, and each id is looked up
        // in the local tag table, adding a name only when a row is found; "3,,7" splits into "3",
        // "" and "7", and yields the names for 3 and 7 if both exist.
        String[] tagIds=tags.split(",");
        tagList=new ArrayList<String>();
        for(int i=0;i<tagIds.length;i++){
            if(!tagIds[i].equals("")){
                List<Tag> tipList = FamenApplication.getDaoSession().getTagDao().queryBuilder().
                        where(TagDao.Properties.Tag_id.eq(Long.parseLong(tagIds[i]))).
                        list();
                if(tipList.size()>0){
                    tagList.add(tipList.get(0).getTag_name());
                }
            }
        }
        // The grid adapter is replaced only when at least one name was found; otherwise the grid
        // keeps its previous adapter.
        if(tagList!=null&&tagList.size()>0){
            tagGridAdapter=new TagGridAdapter(context,tagList);
            tag_gridview.setAdapter(tagGridAdapter);
        }
        // The log area is emptied first so that repeated loads do not stack views: an empty log
        // list inflates the null_spell_detail placeholder, and a non-empty one re-adds
        // event_listview with a fresh adapter.
        mine_log_ll.removeAllViews();
        if(spell_logs.size()<=0) {
            View view = View.inflate(context, R.layout.null_spell_detail, null);
            mine_log_ll.addView(view);
        }else{
            myFragmentLogAdapter=new MyFragmentLogAdapter(context,spell_logs);
            event_listview.setAdapter(myFragmentLogAdapter);
            mine_log_ll.addView(event_listview);
        }
        my_follow.setText(String.valueOf(user.getTotal_follow()));
        follow_my.setText(String.valueOf(user.getTotal_follower()));
        mine_loadding_ll.setVisibility(View.GONE);
        mine_fragment.setVisibility(View.VISIBLE);
    }

    /**
     * Tag names shown in the grid; setData assigns a new list, and the event handler edits it in
     * place.
     */
    private List<String> tagList;
    private void initView(){
        my_homework_numtxt.setText(FamenApplication.getPref(Constant.FMLANG_My_HomeWork_num,""));
        my_days_txt.setText(FamenApplication.getPref(Constant.FMLANG_My_HomeWork_days,""));
        my_flolow_txt.setText(FamenApplication.getPref(Constant.FMLANG_My_HomeWork_myfollow,""));
        follow_my_txt.setText(FamenApplication.getPref(Constant.FMLANG_My_HomeWork_followmy,""));
        profil_txt.setText(FamenApplication.getPref(Constant.FMLANG_My_profil,""));
        event_dynamic.setText(FamenApplication.getPref(Constant.FMLANG_UserSpellHistory_HomeworkHistory,""));

        // The header height follows the screen width at a ratio of 0.9219; a 1080 px wide screen
        // gives (int) 995.65 = 995 px.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        int width = wm.getDefaultDisplay().getWidth();
        int height = (int) (0.9219*width);
        my_backgroud_rl.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        // Keeps the inner list and grid from taking focus inside the scroll view.
        event_listview.setFocusable(false);
        tag_gridview.setFocusable(false);
        // The title bar starts fully transparent, and onScroll fades it in.
        title_rl.setAlpha(0.0f);
        my_name_title.setAlpha(0.0f);

        // BOTH lets a pull down reload page 1 and a pull up load the next page.
        my_scrollview.setMode(PullToRefreshBase.Mode.BOTH);
        my_scrollview.getRefreshableView().setOnScrllListener(new PullScrollView.OnScrllListener() {

            @Override
            public void onScroll(int l, int t,int oldl,int oldt) {
                int scrollY = t;
                LogUtil.logI("scrolly:"+scrollY);
                // Fade in the title bar once the header has scrolled past half its height
                if(Math.abs(scrollY)-height/2>=0){
                    // alpha = (|t| - h/2 + 50dp) / (h/2). With h = 995 and density 3 (50dp = 150
                    // px), t = 497 gives (497 - 497.5 + 150) / 497.5 ≈ 0.30, alpha reaches 1 at t
                    // = 845, and the black settings icon appears once alpha passes 0.5, beyond t ≈
                    // 596.
                    title_rl.setAlpha((Math.abs(scrollY)-(float)height/2+dp2px(50))/((float)height/2));
                    my_name_title.setAlpha((Math.abs(scrollY)-(float)height/2+dp2px(50))/((float)height/2));
                    if((Math.abs(scrollY)-(float)height/2+dp2px(50))/((float)height/2)>0.5){
                        my_setting.setImageResource(R.mipmap.my_settings_black);
                    }else{
                        my_setting.setImageResource(R.mipmap.my_settings);
                    }
                }else{
                    title_rl.setAlpha(0.0f);
                    my_name_title.setAlpha(0.0f);
                    my_setting.setImageResource(R.mipmap.my_settings);
                }
            }
        } );
        my_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PullScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<PullScrollView> refreshView) {
                // Pull-down asks for page 1 directly and setData replaces everything, then
                // currentPage becomes 2 so the next footer pull continues from there.
                if(refreshView.isShownHeader()){
                    FMDataManager.instance(context).userHome(userDto.getUser_id(), 1, new PuzzDataCallback<UserHomeDto>() {
                        @Override
                        public void onSuccess(UserHomeDto data) {
                            setData(data);
                            currentPage = 2;
                        }

                        @Override
                        public void onFailure(String message, Object data) {

                        }
                    });

                }
                // Pull-up appends the currentPage logs; an empty page leaves currentPage
                // unchanged, so the next pull asks for the same page again.
                if(refreshView.isShownFooter()){
                    FMDataManager.instance(context).userHome(userDto.getUser_id(), currentPage, new PuzzDataCallback<UserHomeDto>() {
                        @Override
                        public void onSuccess(UserHomeDto data) {
                            if(data.getSpell_logs().size()>0){
                                spell_logs.addAll(data.getSpell_logs());
                                myFragmentLogAdapter.notifyDataSetChanged();
                                currentPage++;
                            }
                        }

                        @Override
                        public void onFailure(String message, Object data) {

                        }
                    });

                }
                // Runs as soon as the pull fires, without waiting for either request's callback.
                my_scrollview.setState(PullToRefreshBase.State.RESET);
            }
        });
    }

    /**
     * Starts the editor through the activity's startActivityForResult with request code 20, so the
     * result reaches the host activity's onActivityResult, not this fragment's.
     */
    public void setInfo(View view){
        Intent info_intent=new Intent(getContext(),MyselfInfoActivity.class);
        info_intent.putExtra(Constant.INTENT_MYSELF,user);
        context.startActivityForResult(info_intent,20);
    }
    public void setMyBackGround(View view){
        Intent intent=new Intent(getContext(), BackPicActivity.class);
        intent.putExtra("backpic",user.getCover());
        startActivity(intent);
    }
    public void showMyPic(View view){
        Intent intent=new Intent(getContext(), ImageActivity.class);
        intent.putExtra(Constant.USER_AVATAR,user.getAvatar_large());
        startActivity(intent);
    }
    public void setApp(View view){
        Intent setting_intent=new Intent(getContext(),AppSettingActivity.class);
        setting_intent.putExtra(Constant.INTENT_SETTING_MINE,user);
        startActivity(setting_intent);

    }

    /**
     * showMyfollow and showFollowmy open the same activity and differ only in the INTENT_FOLLOW
     * value, 1 here and 2 in showFollowmy.
     */
    public void showMyfollow(View view){
        Intent follow_intent=new Intent(context, MyFollowActivity.class);
        follow_intent.putExtra(Constant.INTENT_FOLLOW_UID,user);
        follow_intent.putExtra(Constant.INTENT_FOLLOW,1);
        context.startActivity(follow_intent);
    }
    public void showFollowmy(View view){
        Intent follow_intent=new Intent(context, MyFollowActivity.class);
        follow_intent.putExtra(Constant.INTENT_FOLLOW_UID,user);
        follow_intent.putExtra(Constant.INTENT_FOLLOW,2);
        context.startActivity(follow_intent);
    }
    /**
     * State 1 patches header fields and tags in place, without a reload; state 2 replaces the
     * cover bitmap; other states are ignored.
     */
    @Subscribe
    public void onMyFragmentDataEvent(MyFragmentDataEvent event) {
        LogUtil.logI("evenbus:"+event.introduce);
        if(event.state==1) {
            user=event.data;
            my_introduce.setText(event.introduce);
            if(event.fileName!=null){
                ImageLoader.getInstance().displayImage("file://"+ event.fileName, my_pic, ImageLoaderOptions.avarta_options);
            }


            my_name.setText(event.nickname);
            my_place.setText(event.place);
            // The female and male strings pick the matching icon, and any other value hides the
            // icon.
            if(event.sex.equals("女")){
                my_sex.setImageResource(R.mipmap.my_female);

            }else if(event.sex.equals("男")){
                my_sex.setImageResource(R.mipmap.my_male);

            }else{
                my_sex.setVisibility(View.INVISIBLE);
            }
            // Tags are replaced only when the event carries a non-empty list; an existing adapter
            // is notified rather than rebuilt.
            if(event.tips!=null&&event.tips.size()>0){
                tagList.clear();
                tagList.addAll(event.tips);
                if(tagGridAdapter==null){
                    tagGridAdapter=new TagGridAdapter(context,tagList);
                    tag_gridview.setAdapter(tagGridAdapter);
                }else{
                    tagGridAdapter.notifyDataSetChanged();
                }

            }
        }else if(event.state==2){
            my_backbround.setImageBitmap(event.head);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in afterCreateView.
        EventBus.getDefault().unregister(this);
    }
    /**
     * Converts dp to pixels using the display density and truncates the result; 50 dp at density
     * 3.0 gives 150.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
