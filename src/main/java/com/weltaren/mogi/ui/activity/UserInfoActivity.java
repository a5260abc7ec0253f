/*
 * Shows a profile screen for the user id passed in the launching intent: a header with avatar,
 * cover, counts and tags, plus a paged list of spell logs. onPuzzCreate reads the cached signed-in
 * user, sets up views hidden behind a loading panel, then requests page 1; each successful
 * response goes through setData, which fills the views and reveals the scroll view. Pull-down
 * reloads page 1 and pull-up appends the next page, with currentPage holding the next page number
 * to request. Whether the shown id equals the cached user's id decides the settings icon, the
 * count labels and whether the header button opens profile editing or follows and unfollows.
 * Scrolling fades in a title bar and swaps the icon colors.
 */
package com.weltaren.mogi.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaren.framework.view.MyCustomerToast;
import com.weltaren.framework.view.circleimageview.CircleImageAvarta;
import com.weltaren.framework.view.dialog.CancleFollowDialog;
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
import com.weltaren.mogi.dto.RelationDto;
import com.weltaren.mogi.dto.SpellLogDTo;
import com.weltaren.mogi.dto.UserDto;
import com.weltaren.mogi.dto.UserHomeDto;
import com.weltaren.mogi.model.Tag;
import com.weltaren.mogi.model.TagDao;
import com.weltaren.mogi.ui.adapter.MyFragmentLogAdapter;
import com.weltaren.mogi.ui.adapter.TagGridAdapter;
import com.weltaren.mogi.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calrito.lib.framework.activity.PuzzActivity;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;

import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.user_info_activity)
public class UserInfoActivity extends PuzzActivity {

    /**
     * Holds this activity so the anonymous callbacks and listeners can use it as a Context; it is
     * set first in onPuzzCreate because initView and the requests read it.
     */
    private UserInfoActivity context;
    @FindView(id = R.id.my_profil_iv)
    private ImageView my_profil_iv;
    @FindView(id = R.id.my_profil_tv)
    private TextView my_profil_tv;

    @FindView(id = R.id.my_name)
    private TextView my_name;

    @FindView(click = "settingInfo", id = R.id.my_info)
    private LinearLayout my_info;

    @FindView(click = "settingBackground", id = R.id.my_backgroud_rl)
    private RelativeLayout my_backgroud_rl;


    @FindView(id = R.id.my_sex)
    private ImageView my_sex;
    @FindView(id = R.id.my_place)
    private TextView my_place;
    @FindView(id = R.id.my_introduce)
    private TextView my_introduce;
    @FindView(id = R.id.my_backbround)
    private ImageView my_backbround;

    @FindView(id = R.id.my_homework_num)
    private TextView my_homework_num;
    @FindView(id = R.id.my_days)
    private TextView my_days;
    @FindView(id = R.id.my_follow)
    private TextView my_follow;
    @FindView(id = R.id.follow_my)
    private TextView follow_my;
    @FindView(click = "showMypic", id = R.id.my_pic)
    private CircleImageAvarta my_pic;
    @FindView(click = "showMyFollow", id = R.id.my_follow_ll)
    private LinearLayout my_follow_ll;
    @FindView(click = "showFollowMy", id = R.id.follow_my_ll)
    private LinearLayout follow_my_ll;
    @FindView(id = R.id.my_homework_numtxt)
    private TextView my_homework_numtxt;
    @FindView(id = R.id.my_days_txt)
    private TextView my_days_txt;
    @FindView(id = R.id.my_follow_txt)
    private TextView my_follow_txt;
    @FindView(id = R.id.follow_my_txt)
    private TextView follow_my_txt;
    @FindView(id = R.id.title_rl)
    private RelativeLayout title_rl;
    @FindView(id = R.id.my_name_title)
    private TextView my_name_title;
    @FindView(click = "goSetting", id = R.id.my_setting)
    private ImageView my_setting;
    @FindView(click = "goback", id = R.id.my_back)
    private ImageView my_back;
    @FindView(id = R.id.my_scrollview)
    private PullToRefreshScrollView my_scrollview;
    @FindView(id = R.id.event_listview)
    private NoScrollListView event_listview;
    @FindView(id = R.id.mine_log_ll)
    private LinearLayout mine_log_ll;
    @FindView(id = R.id.event_dynamic)
    private TextView event_dynamic;
    @FindView(id = R.id.tag_gridview)
    private NoScrollGridView tag_gridview;

    private MyFragmentLogAdapter myFragmentLogAdapter;

    @FindView(id = R.id.user_info_loading)
    private LinearLayout user_info_loading;

    /**
     * Next page to request; it starts at 1, becomes 2 after the first load or a pull-down reload,
     * and grows by one only when a pull-up page returns at least one log.
     */
    private int currentPage = 1;

    /**
     * The signed-in user read from preferences, as opposed to user, which is the profile being
     * shown and is null until the first setData.
     */
    private UserDto userDto;
    private List<String> tagList;
    private TagGridAdapter tagGridAdapter;
    /**
     * The log list most recently given to the adapter; pull-up pages are appended to this same
     * list before the adapter is notified.
     */
    private List<SpellLogDTo> spell_logs;
    private long user_id;
    private UserDto user;
    /**
     * Relation between the signed-in user and the shown user, taken from the last response;
     * settingInfo reads it, so it must be loaded before the header button is used.
     */
    private RelationDto relationDto;

    @Override
    public void onPuzzCreate(Bundle savedInstanceState) {
        context = this;
        userDto = FamenApplication.getPrefObject("com.mogi.user", UserDto.class);
        Bundle bundle = getIntent().getExtras();
        // Bundle.getLong yields 0 when the key is absent, so the launching intent is expected to
        // carry the id.
        user_id = bundle.getLong(Constant.INTENT_USER_ID);
        // Views are configured and hidden before the request is issued, so the response callback
        // always finds the loading state in place.
        initView();

        initData();
    }

    private void initData() {
        //http获取数据
        FMDataManager.instance(context).userHome(user_id, currentPage, new PuzzDataCallback<UserHomeDto>() {
            @Override
            public void onSuccess(UserHomeDto data) {
                setData(data);
                // The counter advances only on success, so the first pull-up asks for page 2.
                currentPage++;
            }

            @Override
            public void onFailure(String message, Object data) {
                // With no profile there is nothing to show, so the screen closes.
                context.finish();
            }
        });
    }

    /**
     * Sets localized labels from preferences, sizes the cover area, installs the scroll and
     * refresh listeners and shows the settings icon only on one's own profile.
     */
    private void initView() {

        my_homework_numtxt.setText(FamenApplication.getPref(Constant.FMLANG_My_HomeWork_num, ""));
        my_days_txt.setText(FamenApplication.getPref(Constant.FMLANG_My_HomeWork_days, ""));
        event_dynamic.setText(FamenApplication.getPref(Constant.FMLANG_Mine_Event_Dynamic, ""));

        //设置宽高
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // The cover height follows the screen width, e.g. width 1080 gives 1080 * 0.9219 = 995.65,
        // truncated to 995; half of this height is the scroll threshold used below.
        final int height = (int) (width * 0.9219);
        my_backgroud_rl.setLayoutParams(new LinearLayout.LayoutParams(width, height));


        // Both embedded lists are made non-focusable so they do not take focus from the
        // surrounding scroll view.
        event_listview.setFocusable(false);
        tag_gridview.setFocusable(false);

        title_rl.setAlpha(0);
        my_name_title.setAlpha(0);
        // The content stays invisible and the loading panel stays visible until setData reverses
        // both.
        my_scrollview.setVisibility(View.INVISIBLE);
        user_info_loading.setVisibility(View.VISIBLE);

        my_scrollview.setMode(PullToRefreshBase.Mode.BOTH);
        my_scrollview.getRefreshableView().setOnScrllListener(new PullScrollView.OnScrllListener() {

            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                int scrollY = t;
                LogUtil.logI("scrolly:" + scrollY);
                // Below half the cover height the title bar stays transparent; from there the
                // alpha starts at dp2px(50) / (height / 2) rather than 0. With height 995 and 50dp
                // = 150px, scrollY 497 gives (497 - 497.5 + 150) / 497.5 ≈ 0.30, so icons stay
                // white, while scrollY 600 gives 252.5 / 497.5 ≈ 0.51, which passes 0.5 and
                // switches to the dark icons.
                if (Math.abs(scrollY) - (height / 2) >= 0) {

                    title_rl.setAlpha((Math.abs(scrollY) - height / 2.0F + dp2px(50)) / (height / 2.0F));
                    my_name_title.setAlpha((Math.abs(scrollY) - height / 2.0F + dp2px(50)) / (height / 2.0F));
                    //设置setting和back的颜色
                    if ((Math.abs(scrollY) - height / 2.0F + dp2px(50)) / (height / 2.0F) > 0.5) {
                        my_setting.setImageResource(R.mipmap.my_settings_black);
                        my_back.setImageResource(R.mipmap.back);

                    } else {
                        my_setting.setImageResource(R.mipmap.my_settings);
                        my_back.setImageResource(R.mipmap.my_settings_back_white);

                    }
                } else {
                    title_rl.setAlpha(0);
                    my_name_title.setAlpha(0);
                    my_setting.setImageResource(R.mipmap.my_settings);
                    my_back.setImageResource(R.mipmap.my_settings_back_white);
                }


            }

        });
        my_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PullScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<PullScrollView> refreshView) {
                // A pull-down reloads page 1 through setData, which rebuilds the whole screen,
                // then sets currentPage to 2 so the next pull-up continues after it.
                if (refreshView.isShownHeader()) {
                    FMDataManager.instance(context).userHome(user_id, 1, new PuzzDataCallback<UserHomeDto>() {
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

                if (refreshView.isShownFooter()) {


                    FMDataManager.instance(context).userHome(user_id, currentPage, new PuzzDataCallback<UserHomeDto>() {
                        @Override
                        public void onSuccess(UserHomeDto data) {
                            // An empty page leaves the list and currentPage unchanged, so a later
                            // pull-up asks for the same page again.
                            if (data.getSpell_logs().size() > 0) {
                                spell_logs.addAll(data.getSpell_logs());
                                // The adapter is null only if setData never built one, which
                                // happens when the first load had no logs.
                                if (myFragmentLogAdapter == null) {
                                    myFragmentLogAdapter = new MyFragmentLogAdapter(context, spell_logs);
                                    event_listview.setAdapter(myFragmentLogAdapter);
                                } else {
                                    myFragmentLogAdapter.notifyDataSetChanged();
                                }
                                currentPage++;

                            }

                        }

                        @Override
                        public void onFailure(String message, Object data) {

                        }
                    });
                }
                // The refresh state is reset right after the requests are issued, without waiting
                // for their callbacks.
                my_scrollview.setState(PullToRefreshBase.State.RESET);
            }
        });

        // getUser_id is unboxed and compared with the primitive id.
        if (userDto.getUser_id() == user_id) {
            my_setting.setVisibility(View.VISIBLE);
        } else {
            my_setting.setVisibility(View.GONE);
        }
        my_back.setVisibility(View.VISIBLE);


    }

    /**
     * 点击个人信息
     *
     * @param view
     */
    public void settingInfo(View view) {
        // The cached user is read again on each click; on one's own profile the edit screen opens
        // with request code 20 and the loaded profile.
        UserDto userDto = FamenApplication.getPrefObject("com.mogi.user", UserDto.class);
        if (userDto.getUser_id() == user_id) {
            Intent intent = new Intent(context, MyselfInfoActivity.class);
            intent.putExtra(Constant.INTENT_MYSELF, user);
            context.startActivityForResult(intent, 20);
        } else {
            // Status 0 and 2 are the values setData shows as the follow state, so they trigger a
            // follow request; any other status opens the cancel dialog, which receives the button
            // views, the counter view and relationDto.
            if (relationDto.getStatus() == 0 || relationDto.getStatus() == 2) {
                FMDataManager.instance(context).addFollow(user_id, new PuzzDataCallback<RelationDto>() {
                    @Override
                    public void onSuccess(RelationDto data) {
                        my_profil_iv.setImageResource(R.mipmap.my_followed);
                        MyCustomerToast.toastShow(context, FamenApplication.getPref(Constant.FMLANG_Follow_success, ""), "YES");
                        my_profil_tv.setText(FamenApplication.getPref(Constant.FMLANG_Followed_txt, ""));
                        // The follower counter is updated locally by parsing its current text as a
                        // long and adding one, e.g. "12" becomes "13"; the stored status then
                        // takes the value returned by the server.
                        follow_my.setText(String.valueOf((Long.parseLong(follow_my.getText().toString().trim())) + 1));
                        relationDto.setStatus(data.getStatus());
                    }

                    @Override
                    public void onFailure(String message, Object data) {

                    }
                });

            } else {
                new CancleFollowDialog(context, R.style.regtdialog, my_profil_iv, my_profil_tv, follow_my, relationDto, user_id).show();
            }


        }


    }

    /**
     * 修改背景图片
     *
     * @param view
     */
    public void settingBackground(View view) {
        // Only on one's own profile does the cover open the background editor, which receives the
        // current cover value; elsewhere the click does nothing.
        UserDto cacheUser = FamenApplication.getPrefObject("com.mogi.user", UserDto.class);
        if (cacheUser.getUser_id() == user_id) {
            Intent intent = new Intent(context, BackPicActivity.class);
            intent.putExtra("backpic", user.getCover());
            startActivity(intent);
        }

    }

    /**
     * 显示个人头像
     */
    public void showMypic(View view) {
        Intent intent = new Intent(context, ImageActivity.class);
        // Relies on user having been loaded by setData.
        intent.putExtra(Constant.USER_AVATAR, user.getAvatar_large());
        startActivity(intent);
    }

    /**
     * 跳转设置页面
     *
     * @param view
     */
    public void goSetting(View view) {
        Intent intent = new Intent(context, AppSettingActivity.class);
        intent.putExtra(Constant.INTENT_SETTING_MINE, user);
        startActivity(intent);

    }

    /**
     * Closes the screen through the superclass's finish.
     */
    public void goback(View view) {
        super.finish();
    }


    /**
     * 显示我的关注
     */
    public void showMyFollow(View view) {
        Intent intent = new Intent(context, MyFollowActivity.class);
        intent.putExtra(Constant.INTENT_FOLLOW_UID, user);
        // This and showFollowMy open the same activity with the loaded profile and differ only in
        // the mode value, 3 here and 4 there.
        intent.putExtra(Constant.INTENT_FOLLOW, 3);
        context.startActivity(intent);
    }

    /**
     * 显示关注我的
     */
    public void showFollowMy(View view) {
        Intent intent = new Intent(context, MyFollowActivity.class);
        intent.putExtra(Constant.INTENT_FOLLOW_UID, user);
        intent.putExtra(Constant.INTENT_FOLLOW, 4);
        context.startActivity(intent);
    }

    /**
     * 加载数据
     */
    private void setData(UserHomeDto data) {

        // Rebuilds every view from one response, so it serves both the first load and pull-down
        // reloads.
        spell_logs = data.getSpell_logs();//动态作业
        UserDto user = data.getUser();
        this.user = user;
        //判断是否是自己
        if (userDto.getUser_id().toString().equals(String.valueOf(user_id))) {
            my_follow_txt.setText(FamenApplication.getPref(Constant.FMLANG_My_HomeWork_myfollow, ""));
            follow_my_txt.setText(FamenApplication.getPref(Constant.FMLANG_My_HomeWork_followmy, ""));


        } else {
            // Gender is compared with "male" exactly; any other value, including a different case,
            // selects the female labels and icon.
            if (user.getGender().equals("male")) {
                follow_my_txt.setText(FamenApplication.getPref(Constant.FMLANG_user_fans, ""));
                my_follow_txt.setText(FamenApplication.getPref(Constant.FMLANG_user_follow, ""));
            } else {
                follow_my_txt.setText(FamenApplication.getPref(Constant.FMLANG_user_fans_female, ""));
                my_follow_txt.setText(FamenApplication.getPref(Constant.FMLANG_user_follow_female, ""));
            }


        }
        ImageLoader.getInstance().displayImage(user.getAvatar_middle(), my_pic, ImageLoaderOptions.avarta_options);
        if (user.getGender().equals("male")) {
            my_sex.setImageResource(R.mipmap.my_male);
        } else {
            my_sex.setImageResource(R.mipmap.my_female);

        }
        my_name.setText(user.getNickname());
        my_name_title.setText(user.getNickname());
        my_place.setText(user.getLocation());
        my_introduce.setText(user.getBio());
        my_homework_num.setText(String.valueOf(user.getTotal_spell()));
        my_days.setText(String.valueOf(user.getHold_days()));
        ImageLoader.getInstance().displayImage(user.getCover(), my_backbround, ImageLoaderOptions.pager_options);
        String tags = user.getTags();
        LogUtil.logI("tags:" + tags);
        // Tags arrive as comma-separated ids, e.g. "3,,7" splits to "3", "" and "7"; empty pieces
        // are skipped, each other piece must parse as a long, and ids with no row in the local tag
        // table are left out.
        String[] tag = tags.split(",");

        tagList = new ArrayList<String>();
        for (int i = 0; i < tag.length; i++) {
            if (!tag[i].equals("")) {
                List<Tag> tipList = FamenApplication.getDaoSession().getTagDao().queryBuilder()
                        .where(TagDao.Properties.Tag_id.eq(Long.parseLong(tag[i]))).list();
                if (tipList.size() > 0) {
                    tagList.add(tipList.get(0).getTag_name());
                }
            }

        }

        // When no tag resolves, no adapter is set, so the grid keeps whatever adapter it already
        // had.
        if (tagList != null && tagList.size() > 0) {
            tagGridAdapter = new TagGridAdapter(context, tagList);
            tag_gridview.setAdapter(tagGridAdapter);


        }
        //动态作业
        mine_log_ll.removeAllViews();
        if (spell_logs.size() <= 0) {
            View view = View.inflate(context, R.layout.null_spell_detail, null);
            mine_log_ll.addView(view);
        } else {

            // A fresh adapter replaces any earlier one, so logs appended by pull-up before a
            // reload are dropped with it.
            myFragmentLogAdapter = new MyFragmentLogAdapter(context, spell_logs);
            event_listview.setAdapter(myFragmentLogAdapter);
            mine_log_ll.addView(event_listview);
        }
        my_follow.setText(String.valueOf(user.getTotal_follow()));
        follow_my.setText(String.valueOf(user.getTotal_follower()));

        //relation
        relationDto = data.getUser().getRelationDto();

        //判断关系
        UserDto me = FamenApplication.getPrefObject("com.mogi.user", UserDto.class);

        // For another user's profile, statuses 0 and 2 show the follow icon and text, 1 and 3 show
        // the followed state, and any other value leaves the button as it was.
        if (!(String.valueOf(user_id)).equals(me.getUser_id().toString())) {
            Long status = relationDto.getStatus();
            if (status == 0) {
                my_profil_iv.setImageResource(R.mipmap.my_follow);
                my_profil_tv.setText(FamenApplication.getPref(Constant.FMLANG_Follow_txt, ""));
            } else if (status == 1) {

                my_profil_iv.setImageResource(R.mipmap.my_followed);
                my_profil_tv.setText(FamenApplication.getPref(Constant.FMLANG_Followed_txt, ""));
            } else if (status == 2) {
                my_profil_iv.setImageResource(R.mipmap.my_follow);
                my_profil_tv.setText(FamenApplication.getPref(Constant.FMLANG_Follow_txt, ""));
            } else if (status == 3) {
                my_profil_iv.setImageResource(R.mipmap.my_followed);
                my_profil_tv.setText(FamenApplication.getPref(Constant.FMLANG_Followed_txt, ""));
            }
        } else {
            my_profil_iv.setImageResource(R.mipmap.my_profil);
            my_profil_tv.setText(FamenApplication.getPref(Constant.FMLANG_My_profil, ""));
        }
        // The content is revealed only at the end, once every view is filled.
        my_scrollview.setVisibility(View.VISIBLE);
        user_info_loading.setVisibility(View.GONE);
    }

    /**
     * 把dp转为px
     *
     * @param dp
     * @return
     */
    private int dp2px(int dp) {

        // applyDimension multiplies dp by the display density and the cast truncates, e.g. 50dp at
        // density 2.75 is 137.5px, returned as 137.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
