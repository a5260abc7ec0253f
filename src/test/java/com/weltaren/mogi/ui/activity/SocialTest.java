/*
 * Robolectric tests that drive the app's social screens against a StubServer whose Store is seeded
 * directly or through HTTP calls sent as other users. Each test writes users, logs, follows or
 * likes, builds the activities, clicks them, and polls with TestApp.waitUntil until the server's
 * answer appears. Assertions then check both the shown text and the store's state. setUp starts a
 * new server and signs in user 甲, whose id is kept in `me`, and tearDown stops that server. Each
 * test therefore sees only 甲 plus whatever it adds itself.
 */
package com.weltaren.mogi.ui.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshListView;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.TestApp;
import com.weltaren.framework.view.dialog.CancleFollowDialog;
import com.weltaren.framework.view.dialog.LeadDialog;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.dto.UserDto;
import com.weltaren.stubserver.Store;
import com.weltaren.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 25 to 30 and 34: the follow tab's feed, likes, a log's detail, profiles, follows, the
 * following / fans lists and the avatar, with a second user on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    private StubServer server;
    /**
     * Id returned by the sign-in; it is used as the follower and liker in store calls, and intents
     * are compared against it.
     */
    private long me;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        // signIn takes the server, so the server has to be started before this line.
        me = TestApp.signIn(server, "甲");
        TestApp.inForeground(MainFMActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        TestApp.stop(server);
    }

    /** Another user, as after his sign-in. */
    private long user(String nickname) {
        // The openid is built from the nickname, and the provider, gender and last argument are
        // the same for every user made here.
        return server.store().findOrCreateUser("qq", "openid-" + nickname, nickname, "female", "");
    }

    /** A count of n on the user's first spell (大悲咒), as his report leaves it. */
    private long count(long user, long n) {
        Store.Log l = new Store.Log();
        // Each count also adds a user-spell row for spell 1 and links the log to it through us_id.
        l.us_id = server.store().addUserSpell(user, 1);
        l.user_id = user;
        l.spell_id = 1;
        l.read_total = n;
        // Stamped with the store's current time; a test that wants an older log moves create_time
        // back after adding it.
        l.create_time = Store.now();
        // Returns the log id, which the like calls pass as logid.
        return server.store().addLog(l).log_id;
    }

    /** A call to the stand-in from another user's device. */
    private void call(long user, String api, String query) throws Exception {
        // The device is rebound on every call, so the FMDEVICETOKEN header below is read as this
        // user's.
        server.store().bindDevice("device-" + user, user);
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/" + api + "?" + query).openConnection();
        c.setRequestProperty("FMDEVICETOKEN", "device-" + user);
        // Opening the input stream sends the request and waits for the answer, and the body is
        // ignored. HttpURLConnection throws an IOException here on an error status, which fails
        // the test.
        c.getInputStream().close();
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is not under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The row the list shows for the adapter's position (the pull indicator is header 0). */
    private static View row(ListView list, int position) {
        // An exact 480 by 20000 size is far taller than the rows, so the list lays out children
        // for many positions instead of only one screenful.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        // Child index is the adapter position shifted by the headers and by the first visible
        // position. For example, position 0 with one header and the first visible position at 0
        // gives child 1.
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /** Follows the other user, opens the follow tab and waits for the feed's rows. */
    private ListView feed(long other) throws Exception {
        // The follow is written before the activity is built, so the feed's first load already
        // includes the other user's logs.
        server.store().follow(me, other, true);
        MainFMActivity main = Robolectric.buildActivity(MainFMActivity.class).setup().get();
        main.findViewById(R.id.tab_focuse).performClick();
        // The list's count includes the header and a footer (other tests subtract 2), so a count
        // above 2 means at least one row has arrived.
        TestApp.waitUntil(() -> main.findViewById(R.id.together_listview) != null
                && ((PullToRefreshListView) main.findViewById(R.id.together_listview)).getRefreshableView().getCount() > 2);
        return ((PullToRefreshListView) main.findViewById(R.id.together_listview)).getRefreshableView();
    }

    private UserInfoActivity profile(long user) throws Exception {
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent().putExtra(Constant.INTENT_USER_ID, user)).setup().get();
        // The profile is ready once its loading view is hidden.
        TestApp.waitUntil(() -> profile.findViewById(R.id.user_info_loading).getVisibility() == View.GONE);
        return profile;
    }

    private static <T extends android.app.Activity> T open(Class<T> screen) throws Exception {
        // Builds from the last started intent, so the caller must first click whatever starts this
        // screen.
        return Robolectric.buildActivity(screen, TestApp.nextStartedActivity()).setup().get();
    }

    /** Pulls the list's end up (dy < 0) or its start down (dy > 0). */
    private static void pull(View view, int dy) {
        long t = android.os.SystemClock.uptimeMillis();
        // Down at (100, 500), move by dy, up at the moved point, 10 ms apart. With dy of -300 the
        // finger ends at y 200, a pull up at the end of the list.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 500 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 500 + dy, 0));
    }

    @Test
    public void aFollowFromAProfileBringsThatUsersCountIntoTheFeed() throws Exception {
        long other = user("乙");
        count(other, 108);
        UserInfoActivity profile = profile(other);
        assertEquals("乙", text(profile, R.id.my_name));
        // "关注" is the follow button's label while 甲 does not yet follow this user.
        assertEquals("关注", text(profile, R.id.my_profil_tv));
        // The settings control is hidden on another user's profile.
        assertEquals(View.GONE, profile.findViewById(R.id.my_setting).getVisibility());
        assertEquals("0", text(profile, R.id.follow_my));
        // A tap while not following follows at once, and the fan count goes from 0 to 1.
        profile.findViewById(R.id.my_info).performClick();
        TestApp.waitUntil(() -> text(profile, R.id.follow_my).equals("1"));
        assertEquals("已关注", text(profile, R.id.my_profil_tv));
        assertTrue(server.store().follows(me, other));

        // The guide flag is set before the main screen opens; the test then expects the LeadDialog
        // to be shown and the flag to be cleared.
        FamenApplication.setPrefValue(Constant.FOUCUS_ON_LEAD, true);
        MainFMActivity main = Robolectric.buildActivity(MainFMActivity.class).setup().get();
        main.findViewById(R.id.tab_focuse).performClick();
        TestApp.waitUntil(() -> main.findViewById(R.id.together_listview) != null
                && ((PullToRefreshListView) main.findViewById(R.id.together_listview)).getRefreshableView().getCount() > 2);
        // The followed user's 108 count is expected as the feed's first row.
        View row = row(((PullToRefreshListView) main.findViewById(R.id.together_listview)).getRefreshableView(), 0);
        assertEquals("乙", text(row, R.id.together_item_nickname));
        assertEquals("大悲咒", text(row, R.id.together_spell_name));
        assertEquals("108遍", text(row, R.id.together_event_persion_read_num));
        assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof LeadDialog);
        assertFalse(FamenApplication.getBooleaPref(Constant.FOUCUS_ON_LEAD));
    }

    @Test
    public void aLikeAndItsUndoUpdateTheHeartTheLikersAndTheCount() throws Exception {
        long other = user("乙");
        Store.Log yesterday = server.store().log(count(other, 3));
        // Moves this log back 86400 seconds, one day, so the feed shows it apart from today's 108
        // count.
        yesterday.create_time -= 86400;
        count(other, 108);
        ListView list = feed(other);
        // The first tap likes the row, the label becomes "1人赞", and one avatar is added to the
        // likers strip.
        row(list, 0).findViewById(R.id.together_parse_iv).performClick();
        TestApp.waitUntil(() -> text(row(list, 0), R.id.parse_num).equals("1人赞"));
        assertTrue(row(list, 0).findViewById(R.id.together_parse_iv).isSelected());
        assertEquals(1, ((ViewGroup) row(list, 0).findViewById(R.id.together_parse_ll)).getChildCount());

        // The second tap undoes the like, and the likers strip is hidden again at zero.
        row(list, 0).findViewById(R.id.together_parse_iv).performClick();
        TestApp.waitUntil(() -> text(row(list, 0), R.id.parse_num).equals("0人赞"));
        assertFalse(row(list, 0).findViewById(R.id.together_parse_iv).isSelected());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.parse_all_ll).getVisibility());

        // Row 1 carries its own like button and count under the faxi ids, and this test checks it
        // separately from the log row.
        assertTrue(text(row(list, 1), R.id.together_item_faxi_content).contains("共有1位同修报数1次"));
        row(list, 1).findViewById(R.id.together_parse_faxi_iv).performClick();
        TestApp.waitUntil(() -> text(row(list, 1), R.id.parse_faxi_num).equals("1人赞"));
        assertTrue(row(list, 1).findViewById(R.id.together_parse_faxi_iv).isSelected());
    }

    @Test
    public void aLogsDetailShowsItsAuthorAndLikers() throws Exception {
        long other = user("乙"), third = user("丙"), fourth = user("丁");
        long log = count(other, 108);
        // Likes are sent from 丙's and then 丁's devices; the detail lists 丁 first, so the most
        // recent liker comes first.
        call(third, "api_log_addlike", "logid=" + log);
        call(fourth, "api_log_addlike", "logid=" + log);
        // A tap on the row starts the detail screen, and open builds it from that intent.
        row(feed(other), 0).performClick();
        TogetherDetailActivity detail = open(TogetherDetailActivity.class);
        TestApp.waitUntil(() -> detail.findViewById(R.id.user_info_loading).getVisibility() == View.GONE);
        assertEquals("乙", text(detail, R.id.together_item_nickname));
        assertEquals("2", text(detail, R.id.detail_parse_num));
        ListView likers = detail.findViewById(R.id.together_detail_list);
        assertEquals("丁", text(row(likers, 0), R.id.together_detail_nickname));
        assertEquals("丙", text(row(likers, 1), R.id.together_detail_nickname));

        // Row 1's avatar is 丙's, so the started profile must carry 丙's id.
        row(likers, 1).findViewById(R.id.together_detail_pic).performClick();
        assertEquals(third, TestApp.nextStartedActivity().getLongExtra(Constant.INTENT_USER_ID, 0));
        detail.findViewById(R.id.together_pic).performClick();
        Intent author = TestApp.nextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), author.getComponent().getClassName());
        assertEquals(other, author.getLongExtra(Constant.INTENT_USER_ID, 0));
    }

    @Test
    public void aLogsDetailCountsAllItsLikesNotThePageShown() throws Exception {
        long other = user("乙");
        long log = count(other, 108);
        // 22 likes from 22 distinct users; the number shown must be that total whatever number of
        // liker rows gets loaded.
        for (int i = 0; i < 22; i++) {
            call(user("同修" + i), "api_log_addlike", "logid=" + log);
        }
        row(feed(other), 0).performClick();
        TogetherDetailActivity detail = open(TogetherDetailActivity.class);
        TestApp.waitUntil(() -> detail.findViewById(R.id.user_info_loading).getVisibility() == View.GONE);
        assertEquals("22", text(detail, R.id.detail_parse_num));
    }

    @Test
    public void anAvatarInARowsLikersOpensThatUsersProfile() throws Exception {
        long other = user("乙"), third = user("丙");
        // 丙 is the only liker, so the strip's first child is his avatar.
        call(third, "api_log_addlike", "logid=" + count(other, 108));
        ViewGroup likers = row(feed(other), 0).findViewById(R.id.together_parse_ll);
        likers.getChildAt(0).performClick();
        Intent profile = TestApp.nextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(third, profile.getLongExtra(Constant.INTENT_USER_ID, 0));
    }

    @Test
    public void aProfileShowsTheUsersDetailsTagsAndLogsWhichCanBeLiked() throws Exception {
        long other = user("乙");
        Store.User u = server.store().user(other);
        u.bio = "随喜";
        u.location = "杭州";
        // Tag ids 1 and 3 are expected to show as the two names asserted below, in that order.
        u.tags = "1,3";
        count(other, 7);
        count(other, 21);
        UserInfoActivity profile = profile(other);
        assertEquals("杭州", text(profile, R.id.my_place));
        assertEquals("随喜", text(profile, R.id.my_introduce));
        // The homework number counts the two logs added above.
        assertEquals("2", text(profile, R.id.my_homework_num));
        android.widget.GridView tags = profile.findViewById(R.id.tag_gridview);
        assertEquals("念佛", tags.getAdapter().getItem(0));
        assertEquals("诵经", tags.getAdapter().getItem(1));
        ListView logs = profile.findViewById(R.id.event_listview);
        assertEquals(2, logs.getCount());
        // The newer 21 count is listed before the older 7.
        assertEquals("21遍", text(row(logs, 0), R.id.mine_log_num));

        row(logs, 0).findViewById(R.id.mine_parse_iv).performClick();
        TestApp.waitUntil(() -> text(row(logs, 0), R.id.mine_parse_num).equals("1人赞"));
        assertEquals(View.VISIBLE, row(logs, 0).findViewById(R.id.mine_parse_all_ll).getVisibility());
    }

    @Test
    public void aLogILikedShowsItsLikeIconSelected() throws Exception {
        long other = user("乙");
        // The like is sent as 甲 from a separate device token, so the profile must learn of it from
        // the server, not from a tap.
        call(me, "api_log_addlike", "logid=" + count(other, 7));
        ListView logs = profile(other).findViewById(R.id.event_listview);
        assertTrue(row(logs, 0).findViewById(R.id.mine_parse_iv).isSelected());
    }

    @Test
    public void anUnfollowGoesThroughTheDialog() throws Exception {
        long other = user("乙");
        // The follow is preset, so the button reads "已关注" and a tap asks for confirmation rather
        // than unfollowing at once.
        server.store().follow(me, other, true);
        UserInfoActivity profile = profile(other);
        assertEquals("已关注", text(profile, R.id.my_profil_tv));
        profile.findViewById(R.id.my_info).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CancleFollowDialog);
        // Confirming in the dialog sends the unfollow, closes the dialog and drops the fan count
        // to 0.
        dialog.findViewById(R.id.quit_event).performClick();
        TestApp.waitUntil(() -> text(profile, R.id.follow_my).equals("0"));
        assertEquals("关注", text(profile, R.id.my_profil_tv));
        assertFalse(dialog.isShowing());
        assertFalse(server.store().follows(me, other));
    }

    @Test
    public void theFollowingAndFansListsOneToFour() throws Exception {
        long other = user("乙"), third = user("丙"), fourth = user("丁");
        // 甲 follows 乙, 丙 follows 甲, and 乙 follows 丁. So 乙's following list is 丁, 乙's fans are 甲,
        // 甲's fans are 丙 and 甲's following list is 乙.
        server.store().follow(me, other, true);
        server.store().follow(third, me, true);
        server.store().follow(other, fourth, true);
        UserInfoActivity profile = profile(other);
        profile.findViewById(R.id.my_follow_ll).performClick();
        assertEquals(List.of("他的关注", "丁"), list(open(MyFollowActivity.class)));
        profile.findViewById(R.id.follow_my_ll).performClick();
        assertEquals(List.of("他的粉丝", "甲"), list(open(MyFollowActivity.class)));
        UserDto mine = new UserDto();
        mine.setUser_id(me);
        // One intent serves both screens; putExtra replaces INTENT_FOLLOW, where 2 opens the fans
        // list and 1 the following list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFollowActivity.class).putExtra(Constant.INTENT_FOLLOW_UID, mine);
        assertEquals(List.of("我的粉丝", "丙"), list(Robolectric.buildActivity(MyFollowActivity.class, intent.putExtra(Constant.INTENT_FOLLOW, 2)).setup().get()));
        MyFollowActivity following = Robolectric.buildActivity(MyFollowActivity.class, intent.putExtra(Constant.INTENT_FOLLOW, 1)).setup().get();
        assertEquals(List.of("我的关注", "乙"), list(following));

        View row = row(((PullToRefreshListView) following.findViewById(R.id.follow_listview)).getRefreshableView(), 0);
        // The row's button unfollows 乙, and this is checked in the store rather than on screen.
        row.findViewById(R.id.follow_btn).performClick();
        TestApp.waitUntil(() -> !server.store().follows(me, other));
        row.findViewById(R.id.follow_pic).performClick();
        assertEquals(other, TestApp.nextStartedActivity().getLongExtra(Constant.INTENT_USER_ID, 0));
    }

    /** The list screen's title and the nicknames it shows. */
    private static List<String> list(MyFollowActivity screen) throws Exception {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.follow_listview)).getRefreshableView();
        // Waits for at least one row past the header and footer.
        TestApp.waitUntil(() -> list.getCount() > 2);
        List<String> shown = new ArrayList<>(List.of(text(screen, R.id.my_follow_title)));
        // The loop stops 2 short of the count, so only the data rows are read.
        for (int i = 0; i < list.getCount() - 2; i++) shown.add(text(row(list, i), R.id.follow_nickname));
        return shown;
    }

    @Test
    public void theAvatarOpensFullSize() throws Exception {
        long other = user("乙");
        profile(other).findViewById(R.id.my_pic).performClick();
        Intent intent = TestApp.nextStartedActivity();
        // The extra must be the large avatar URL that the server reports for this user as seen by
        // 甲.
        assertEquals(server.store().userJson(other, me).getString("avatar_large"), intent.getStringExtra(Constant.USER_AVATAR));
        ImageActivity image = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        // The screen is ready once the image view holds a decoded bitmap.
        TestApp.waitUntil(() -> ((ImageView) image.findViewById(R.id.image_avatar)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void aProfileThatFailsToLoadCloses() throws Exception {
        long other = user("乙");
        // With the server down the profile cannot load, and the screen is expected to finish
        // itself.
        server.setDown(true);
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent().putExtra(Constant.INTENT_USER_ID, other)).setup().get();
        TestApp.waitUntil(profile::isFinishing);
    }

    @Test
    public void onMyOwnProfileTheControlsAreMineAndMyLogCannotBeLiked() throws Exception {
        count(me, 7);
        UserInfoActivity profile = profile(me);
        // On 甲's own profile the settings control shows, and the main button edits his details
        // instead of following.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.my_setting).getVisibility());
        assertEquals("编辑资料", text(profile, R.id.my_profil_tv));
        profile.findViewById(R.id.my_info).performClick();
        assertEquals(MyselfInfoActivity.class.getName(), TestApp.nextStartedActivity().getComponent().getClassName());

        View row = row(profile.findViewById(R.id.event_listview), 0);
        row.findViewById(R.id.mine_parse_iv).performClick();
        // There is nothing on screen to wait for, so the test sleeps and drains the main looper;
        // any like request would have reached the server's log by then.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertFalse(server.log().toString().contains("api_log_addlike"));
        assertFalse(row.findViewById(R.id.mine_parse_iv).isSelected());
    }

    @Test
    public void aSecondPageOfTheFeedAppendsToTheFirst() throws Exception {
        long other = user("乙");
        // 21 logs, one more than the first page of 20 asserted below.
        for (int i = 1; i <= 21; i++) count(other, i);
        ListView list = feed(other);
        assertEquals(20, list.getAdapter().getCount() - 2);
        // Lays the list out first, so the pull's touch events reach a measured view.
        row(list, 0);
        pull((View) list.getParent(), -300);
        TestApp.waitUntil(() -> list.getAdapter().getCount() - 2 == 21);
        // Newest first: the 21 count leads and the 1 count ends up at index 20 after the second
        // page is appended.
        assertEquals("21遍", text(row(list, 0), R.id.together_event_persion_read_num));
        assertEquals("1遍", text(row(list, 20), R.id.together_event_persion_read_num));
    }

    @Test
    public void aFeedPullThatFailedLetsTheNextPullLoadThePage() throws Exception {
        long other = user("乙");
        for (int i = 1; i <= 21; i++) count(other, i);
        ListView list = feed(other);
        // The pull made while the server is down fails; the following pull must still fetch the
        // page.
        TestApp.whileDown(server, () -> TestApp.pullAtEnd((View) list.getParent(), list));
        TestApp.pullAtEnd((View) list.getParent(), list);
        TestApp.waitUntil(() -> list.getAdapter().getCount() - 2 == 21);
    }

    @Test
    public void theFeedTabTappedWhileItsNextPageIsOnItsWayKeepsItsRows() throws Exception {
        long other = user("乙");
        for (int i = 1; i <= 3; i++) count(other, i);
        ListView list = feed(other);
        row(list, 0);
        pull((View) list.getParent(), -300);
        ((View) list.getParent()).getRootView().findViewById(R.id.my_focuse).performClick();
        TestApp.settle();
        // The three rows must survive the tap, and the list must stay visible.
        TestApp.waitUntil(() -> list.getAdapter().getCount() - 2 == 3);
        assertEquals(View.VISIBLE, ((View) list.getParent()).getVisibility());
    }

    @Test
    public void aFollowListPullThatFailedLetsTheNextPullLoadThePage() throws Exception {
        // 21 users who both follow and are followed by 甲, so each list has a second page.
        for (int i = 1; i <= 21; i++) {
            long each = user("同修" + i);
            server.store().follow(me, each, true);
            server.store().follow(each, me, true);
        }
        UserDto mine = new UserDto();
        mine.setUser_id(me);
        // Runs once with follow 1, the following list, and once with follow 2, the fans list.
        for (int follow = 1; follow <= 2; follow++) {
            MyFollowActivity screen = Robolectric.buildActivity(MyFollowActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyFollowActivity.class)
                    .putExtra(Constant.INTENT_FOLLOW_UID, mine).putExtra(Constant.INTENT_FOLLOW, follow)).setup().get();
            ListView list = ((PullToRefreshListView) screen.findViewById(R.id.follow_listview)).getRefreshableView();
            TestApp.waitUntil(() -> list.getCount() - 2 == 20);
            TestApp.whileDown(server, () -> TestApp.pullAtEnd((View) list.getParent(), list));
            TestApp.pullAtEnd((View) list.getParent(), list);
            TestApp.waitUntil(() -> list.getCount() - 2 == 21);
        }
    }
}
