/*
 * Tests GroupActivity for a group created by one user and joined by the signed-in user, after both
 * have logged counts on spell 2 and the client has synced. The helpers open the page with the same
 * GroupDto that the user's group list reply holds, and look up views only inside the one fragment
 * currently shown, so ids reused across fragments resolve on the visible screen. Most tests click
 * through the feed, rank, invitation, settings, member and dedication screens and poll for the
 * asynchronous replies. Others take the stub server down to check failed loads, failed pulls and
 * missing group info.
 */
package com.weltaren.mogi.ui.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calrito.lib.kit.data.Convert;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.weltaren.framework.view.pulltorefreshscrollview.PullToRefreshListView;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.GroupKit;
import com.weltaren.mogi.R;
import com.weltaren.mogi.TestApp;
import com.weltaren.mogi.dto.GroupDto;
import com.weltaren.mogi.dto.UserRankDto;
import com.weltaren.mogi.event.TogetherRankEvent;
import com.weltaren.mogi.ui.fragment.modulefragment.GroupMemberSetting;
import com.weltaren.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static com.weltaren.mogi.GroupKit.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 47 to 51 and 53 to 55, and job 14's entry point d: a group's page, rank, invitation,
 * settings, members, dedication text, export and quit, with the group made by 组长 and joined by me.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupActivityTest {
    private StubServer server;
    /**
     * Server ids of the signed-in user, the group's creator and the shared group.
     */
    private long me, owner, gid;
    /**
     * Kept so that tearDown can destroy the activity and a test can recreate it. Null when a test
     * has already destroyed it.
     */
    private ActivityController<GroupActivity> controller;
    private GroupActivity screen;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        me = TestApp.signIn(server, "我");
        owner = GroupKit.user(server, "组长");
        // The group covers spells 2 and 3. The rank's right and left switches move between the two
        // spells.
        gid = GroupKit.group(server, "组长", "心经共修", "2,3");
        GroupKit.call(server, me, "api_group_add", "gid=" + gid);
        // 21 counts by the owner and 7 by me on spell 2 give the page's total of 28 and put me
        // second in the rank.
        GroupKit.log(server, owner, 2, 21);
        GroupKit.log(server, me, 2, 7);
        TestApp.sync();
    }

    @After
    public void tearDown() throws Exception {
        // Skipped when a test has already destroyed the activity and set controller to null, so it
        // is not destroyed twice.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        TestApp.stop(server);
    }

    private void open() throws Exception {
        open("心经共修");
    }

    /** Opens my group of that name, as a row of my groups does; waits for its header. */
    private void open(final String name) throws Exception {
        launch(name, false);
        // getInfoDto stays null until the group info reply arrives. The name check makes sure the
        // header shows this group and not an earlier one.
        TestApp.waitUntil(() -> screen.getInfoDto() != null && text(R.id.group_name).equals(name));
    }

    /** Opens my group of that name as a row of my groups does, with the server down or up. */
    private void launch(String name, boolean down) throws Exception {
        // Finds the group in the user's group list reply, the data a list row would hold. If
        // several groups share the name, the last one wins. If none matches, dto stays null.
        JSONObject groups = new JSONObject(GroupKit.call(server, me, "api_user_group", "uid=" + me));
        GroupDto dto = null;
        for (int i = 0; i < groups.getJSONArray("groups").length(); i++) {
            GroupDto g = (GroupDto) Convert.toDto(groups.getJSONArray("groups").getJSONObject(i), GroupDto.class);
            if (g.getGroup_name().equals(name)) {
                dto = g;
            }
        }
        TestApp.inForeground(GroupActivity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class).putExtra(Constant.INTENT_GROUP_INFO, dto);
        // Set before the activity is built, so the page's first requests already meet the server
        // in that state.
        server.setDown(down);
        controller = Robolectric.buildActivity(GroupActivity.class, intent).setup();
        screen = controller.get();
    }

    /** The screen in front: the one shown fragment of the frame. */
    private View front() {
        // Returns the first fragment that is added, not hidden and has a view. The frame shows one
        // fragment at a time, so this is the visible screen.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("nothing shown");
    }

    private View view(int id) {
        return front().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) throws Exception {
        view(id).performClick();
        TestApp.waitUntil(() -> true);
    }

    /** My own group "我的小组" on spell 2, joined by 同修A and 同修B; returns its id. */
    private long myGroup() throws Exception {
        // The create reply is the new group's id as plain text.
        long mine = Long.parseLong(GroupKit.call(server, me, "api_group_create", "group_name=我的小组&group_desc=一起念诵精进&sids=2"));
        GroupKit.call(server, GroupKit.user(server, "同修A"), "api_group_add", "gid=" + mine);
        GroupKit.call(server, GroupKit.user(server, "同修B"), "api_group_add", "gid=" + mine);
        return mine;
    }

    /** The manager button of the member row showing that nickname. */
    private View managerButton(String nickname) {
        // Walks up from the matched nickname to the first ancestor that contains a manager_btn,
        // which is that member's row.
        for (View v : all(front(), R.id.member_nickname, new ArrayList<View>())) {
            if (((TextView) v).getText().toString().equals(nickname)) {
                while (v.findViewById(R.id.manager_btn) == null) {
                    v = (View) v.getParent();
                }
                return v.findViewById(R.id.manager_btn);
            }
        }
        throw new AssertionError("no row " + nickname);
    }

    private int rows() {
        // Counts member rows by their nickname views in the shown fragment.
        return all(front(), R.id.member_nickname, new ArrayList<View>()).size();
    }

    /** Drags the pull view with that id down from its top, as a user asks for a reload. */
    private void pullDown(int id) {
        long t = SystemClock.uptimeMillis();
        // Down at y 100, move to y 400, up at y 400, 10 ms apart. This is a 300 px downward drag
        // starting at the same x.
        view(id).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view(id).dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 400, 0));
        view(id).dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /** Pulls with the server down, then again with it up; returns the calls to api the second pull made. */
    private int pullAgainAfterAFailedPull(Runnable pull, String api) throws Exception {
        server.setDown(true);
        pull.run();
        TestApp.settle();
        server.setDown(false);
        // Counts the log lines for /api before the second pull, so only that pull's own requests
        // are returned. The failed first pull shows whether the view still accepts another pull
        // afterwards.
        long before = server.log().stream().filter(l -> l.contains("/" + api)).count();
        pull.run();
        TestApp.settle();
        return (int) (server.log().stream().filter(l -> l.contains("/" + api)).count() - before);
    }

    private ListView rankList() {
        // rank_framelayout is a PullToRefreshListView, and the list that holds the rows sits
        // inside it.
        return ((PullToRefreshListView) view(R.id.rank_framelayout)).getRefreshableView();
    }

    /** The rank rows the list holds. */
    private int rankRows() {
        // The list's adapter is wrapped with header and footer views, so the count is taken from
        // the wrapped adapter to leave those out.
        return ((HeaderViewListAdapter) rankList().getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void thePageShowsTheGroupAndItsFeedAndLeadsToTheRank() throws Exception {
        open();
        // Two members; 21 + 7 gives the 28 shown for the group.
        assertEquals("2人共修 ", text(R.id.group_person_num));
        assertEquals("28遍", ((TextView) all(front(), R.id.group_spellNumber, new ArrayList<View>()).get(0)).getText().toString());
        TestApp.waitUntil(() -> all(front(), R.id.together_listview, new ArrayList<View>()).size() == 1
                && ((android.widget.ListView) view(R.id.together_listview)).getAdapter().getCount() == 2);

        click(R.id.group_rank_ll);
        TestApp.waitUntil(() -> front().findViewById(R.id.rank_spell_name) != null && text(R.id.rank_spell_name).equals("心经"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rank_bottom_line).getVisibility());
        screen.findViewById(R.id.together_person).performClick();
        TestApp.waitUntil(() -> front().findViewById(R.id.group_back) != null);
        click(R.id.group_back);
        // group_back on the feed closes the whole page.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void afterARecreationOnTheRankTheFeedTabShowsOnlyTheFeed() throws Exception {
        open();
        TestApp.waitUntil(() -> ((android.widget.ListView) view(R.id.together_listview)).getAdapter().getCount() == 2);
        screen.findViewById(R.id.together_rank).performClick();
        TestApp.waitUntil(() -> front().findViewById(R.id.rank_spell_name) != null && text(R.id.rank_spell_name).equals("心经"));
        // The restored feed, which the page drops, still gets the reply to its header request.
        controller.recreate();
        // After recreation the controller holds a new activity, so screen must be fetched again.
        screen = controller.get();
        screen.findViewById(R.id.together_person).performClick();
        TestApp.waitUntil(() -> true);
        int shown = 0;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) shown++;
        }
        // Only one fragment may be shown after switching back to the feed, even though a restored
        // feed fragment also exists.
        assertEquals(1, shown);
    }

    @Test
    public void theRankShowsTodayAllTimeAndTheOtherSpellWithMyRankAndLikers() throws Exception {
        GroupKit.log(server, me, 2, 100);
        // Index 2 is this third log, after the owner's 21 and my 7. Moving it two days back makes
        // it count in one rank mode but not in the other.
        server.store().logs().get(2).create_time -= 2 * 86400;
        // The owner likes my first user spell, which gives the single liker shown in the rank.
        GroupKit.call(server, owner, "api_userspell_addlike", "usid=" + server.store().userSpellsOf(me).get(0).us_id);
        open();
        screen.findViewById(R.id.together_rank).performClick();
        TestApp.waitUntil(() -> all(front(), R.id.rank_avatar, new ArrayList<View>()).size() == 2);
        assertEquals("心经", text(R.id.rank_spell_name));
        // In the first mode my 7 is behind the owner's 21. After btn_today my 107 puts me first.
        assertEquals("第2名", text(R.id.my_rank_num));
        assertEquals("7遍", text(R.id.my_read_num));
        assertEquals("28遍", text(R.id.rank_read_num));
        all(front(), R.id.rank_avatar, new ArrayList<View>()).get(0).performClick();
        // Tapping the first avatar opens the owner's profile, whose id is passed as
        // INTENT_USER_ID.
        assertEquals(owner, TestApp.nextStartedActivity().getLongExtra(Constant.INTENT_USER_ID, 0));
        ((ViewGroup) view(R.id.rank_parse_ll)).getChildAt(0).performClick();
        assertEquals(owner, TestApp.nextStartedActivity().getLongExtra(Constant.INTENT_USER_ID, 0));

        click(R.id.btn_today);
        TestApp.waitUntil(() -> text(R.id.my_read_num).equals("107遍"));
        assertEquals("第1名", text(R.id.my_rank_num));
        assertEquals("1人赞", text(R.id.parse_num));
        // switch_right moves to the group's other spell, and switch_left moves back.
        click(R.id.switch_right);
        TestApp.waitUntil(() -> text(R.id.rank_spell_name).equals("往生咒"));
        click(R.id.switch_left);
        TestApp.waitUntil(() -> text(R.id.rank_spell_name).equals("心经"));
    }

    @Test
    public void theInvitationSharesTheGroupToWeChatAndQq() throws Exception {
        open();
        click(R.id.my_profil_tv);
        assertEquals("我 邀请你加入共修小组：心经共修", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.share_content)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.wechat_rl).performClick();
        // Reads the share request that WXAPIFactory last recorded.
        SendMessageToWX.Req wx = WXAPIFactory.lastShare;
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, wx.scene);
        // Unlike the dialog text, the title has no colon.
        assertEquals("我 邀请你加入共修小组心经共修", wx.message.title);
        assertEquals("一起加入心经共修，和同修一起精进", wx.message.description);
        click(R.id.my_profil_tv);
        ShadowDialog.getLatestDialog().findViewById(R.id.wechatqq_rl).performClick();
        TestApp.waitUntil(() -> Tencent.lastShare != null);
        // The QQ share targets the stub server's share page for this group id.
        assertEquals(server.baseUrl() + "/share?gid=" + gid, Tencent.lastShare.getString("targetUrl"));
    }

    @Test
    public void theInvitationOfAGroupNamedWithADollarSignSharesThatName() throws Exception {
        // A name containing $1 checks that the title keeps these characters as written. A regex
        // replacement that uses the name as its replacement string would read $1 as a group
        // reference.
        GroupKit.call(server, me, "api_group_add", "gid=" + GroupKit.group(server, "组长", "$1共修", "2"));
        open("$1共修");
        click(R.id.my_profil_tv);
        ShadowDialog.getLatestDialog().findViewById(R.id.wechat_rl).performClick();
        assertEquals("我 邀请你加入共修小组$1共修", WXAPIFactory.lastShare.message.title);
    }

    @Test
    public void theCreatorGetsTheManagerSettingsWithoutQuitAndTheIntro() throws Exception {
        myGroup();
        open("我的小组");
        click(R.id.group_setting);
        assertEquals("小组设置", text(R.id.group_setting_title));
        // The creator's settings hide the quit row.
        assertEquals(View.GONE, view(R.id.out_ll).getVisibility());
        click(R.id.group_setting_synopsis_administator);
        assertEquals("一起念诵精进", ((TextView) view(R.id.group_desc_ll).findViewById(R.id.info_item_subtitle)).getText().toString());
        // Three members: me plus the two who joined in myGroup.
        assertEquals("3人共修 ", text(R.id.group_person_num));
        click(R.id.group_back);
        click(R.id.img_back);
        // Going back from the intro and then from settings returns to the group header.
        assertEquals("我的小组", text(R.id.group_name));
    }

    @Test
    public void aMemberGetsTheMemberSettingsAndCannotManageMembers() throws Exception {
        open();
        click(R.id.group_setting);
        // The member settings fragment is recognised by its class name in the fragment list.
        assertTrue(screen.getSupportFragmentManager().getFragments().toString().contains(GroupMemberSetting.class.getSimpleName()));
        assertEquals("退出小组", text(R.id.out_group));
        click(R.id.group_setting_synopsis_user);
        assertEquals("心经共修", ((TextView) view(R.id.group_name_ll).findViewById(R.id.info_item_subtitle)).getText().toString());
        click(R.id.group_back);
        click(R.id.group_setting_member_user);
        TestApp.waitUntil(() -> rows() == 2);
        // A plain member sees no manager buttons on any row.
        assertEquals(0, all(front(), R.id.manager_btn, new ArrayList<View>()).size());
        click(R.id.member_back);
        assertEquals("退出小组", text(R.id.out_group));
    }

    @Test
    public void theCreatorMakesAnAdminAndRemovesAMemberWhoThenNoLongerSeesTheGroup() throws Exception {
        long mine = myGroup();
        open("我的小组");
        click(R.id.group_setting);
        click(R.id.group_setting_member_administator);
        TestApp.waitUntil(() -> rows() == 3);
        managerButton("同修A").performClick();
        assertEquals("设为管理员", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_check)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_check).performClick();
        TestApp.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        TestApp.waitUntil(() -> rows() == 3);
        // Checked on the server through the member list reply.
        assertTrue(GroupKit.call(server, me, "api_group_user", "gid=" + mine).contains("\"is_admin\":true"));
        managerButton("同修B").performClick();
        // tv_retry on the same dialog removes that member. Afterwards two rows are left and the
        // removed member's group list is empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_retry).performClick();
        TestApp.waitUntil(() -> rows() == 2);
        assertEquals("{\"groups\":[]}", GroupKit.call(server, GroupKit.user(server, "同修B"), "api_user_group", ""));
    }

    @Test
    public void theDedicationTextIsPreviewedAndSavedWithinItsBounds() throws Exception {
        myGroup();
        open("我的小组");
        click(R.id.group_setting);
        click(R.id.group_setting_back_administator);
        // The preview joins a line with the spell, member count, today and total counts to the
        // default dedication text.
        assertEquals("心经：1人共修，今日7遍，累计7遍\n愿以此功德，普及于一切，我等与众生，皆共成佛道。", text(R.id.message_content));
        ((EditText) view(R.id.backtext_input)).setText("愿");
        click(R.id.group_backtext_ok);
        // A one-character text is not accepted, and a dialog shows instead.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((EditText) view(R.id.backtext_input)).setText("愿众生离苦得乐");
        // The preview updates as the input changes.
        assertEquals("心经：1人共修，今日7遍，累计7遍\n愿众生离苦得乐", text(R.id.message_content));
        click(R.id.group_backtext_ok);
        TestApp.waitUntil(() -> front().findViewById(R.id.group_setting_title) != null);
        // Saving returns to the settings screen, and the group info then carries the new text.
        TestApp.waitUntil(() -> "愿众生离苦得乐".equals(screen.getInfoDto().getGroup().getGroup_around()));
    }

    @Test
    public void theExportTextIsCopied() throws Exception {
        long mine = myGroup();
        // Adds 9 to my earlier 7 on spell 2, so the export reads 16 both today and in total.
        GroupKit.log(server, me, 2, 9);
        open("我的小组");
        click(R.id.group_setting);
        click(R.id.group_setting_export_administator);
        TestApp.waitUntil(() -> text(R.id.export_content).length() > 0);
        assertEquals("我的小组\n心经：1人共修，今日16遍，累计16遍\n愿以此功德，普及于一切，我等与众生，皆共成佛道。", text(R.id.export_content));
        click(R.id.export_copy);
        ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(R.id.export_content), clip.getText().toString());
    }

    @Test
    public void aMemberQuitsAndThePageCloses() throws Exception {
        open();
        click(R.id.group_setting);
        click(R.id.out_group);
        TestApp.waitUntil(() -> screen.isFinishing());
        assertEquals("{\"groups\":[]}", GroupKit.call(server, me, "api_user_group", ""));
        // removeStickyEvent returns the removed event, so a non-null result proves a sticky
        // GroupEvent was posted. Removing it also keeps it from reaching later tests.
        assertTrue(org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(com.weltaren.mogi.event.GroupEvent.class) != null);
    }

    @Test
    public void theCountButtonListsMyGroupSpellsAndOpensTheCountDialog() throws Exception {
        open();
        click(R.id.float_img);
        android.app.Dialog spells = ShadowDialog.getLatestDialog();
        android.widget.ListView list = (android.widget.ListView) spells.findViewById(R.id.countnum_listview);
        // The adapter count includes one row beyond the spell rows, so subtracting one leaves the
        // single spell.
        assertEquals(1, list.getAdapter().getCount() - 1);
        TestApp.waitUntil(() -> all(list, R.id.menu_item_text, new ArrayList<View>()).size() > 0);
        assertEquals("心经", ((TextView) all(list, R.id.menu_item_text, new ArrayList<View>()).get(0)).getText().toString());
        all(list, R.id.menu_item_image, new ArrayList<View>()).get(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.weltaren.framework.view.dialog.HomeWorkCountNumDialog);
    }

    @Test
    public void theCreatorEditsTheGroupAndThePageShowsIt() throws Exception {
        myGroup();
        open("我的小组");
        click(R.id.group_setting);
        click(R.id.group_setting_edit_administator);
        Intent intent = TestApp.nextStartedActivity();
        assertEquals(GroupEditActivity.class.getName(), intent.getComponent().getClassName());
        TestApp.inForeground(GroupEditActivity.class);
        GroupEditActivity edit = Robolectric.buildActivity(GroupEditActivity.class, intent).setup().get();
        assertEquals("我的小组", ((EditText) edit.findViewById(R.id.edit_groupname)).getText().toString());
        // Sets a cover image for the edit screen. The cover's upload path is checked after the
        // save.
        GroupKit.pickCover(edit);
        ((EditText) edit.findViewById(R.id.edit_groupname)).setText("心经精进组");
        edit.findViewById(R.id.create_txt).performClick();
        TestApp.waitUntil(() -> edit.isFinishing());
        // Once the edit screen finishes, the group page is put back in front before the test waits
        // for its updated info.
        TestApp.inForeground(GroupActivity.class);
        TestApp.waitUntil(() -> "心经精进组".equals(screen.getInfoDto().getGroup().getGroup_name()));
        assertTrue(screen.getInfoDto().getGroup().getCover().contains("/static/upload/"));
        click(R.id.img_back);
        assertEquals("心经精进组", text(R.id.group_name));
    }

    @Test
    public void aPullThatFailedOnTheFeedOrTheRankCanBeMadeAgain() throws Exception {
        open();
        // Feed: after a failed pull, a second pull on group_scrollview makes at least one
        // api_group_together request.
        assertTrue(pullAgainAfterAFailedPull(() -> pullDown(R.id.group_scrollview), "api_group_together") > 0);
        screen.findViewById(R.id.together_rank).performClick();
        TestApp.waitUntil(() -> all(front(), R.id.rank_avatar, new ArrayList<View>()).size() == 2);
        // The rank reloads through a pull at the end of its list rather than through a pull down.
        assertTrue(pullAgainAfterAFailedPull(() -> TestApp.pullAtEnd(view(R.id.rank_framelayout), rankList()), "api_group_rank") > 0);
    }

    @Test
    public void aModeTappedWhileTheRankLoadsShowsOnlyThatModesRows() throws Exception {
        open();
        screen.findViewById(R.id.together_rank).performClick();
        TestApp.waitUntil(() -> all(front(), R.id.rank_avatar, new ArrayList<View>()).size() == 2);
        // Switches modes twice without waiting between the clicks. After the replies settle, the
        // list must hold only the last mode's two rows, not the rows of both replies.
        view(R.id.btn_today).performClick();
        view(R.id.btn_total).performClick();
        TestApp.settle();
        assertEquals(2, rankRows());
    }

    @Test
    public void aLikerShownByARankEventOpensThatLiker() throws Exception {
        GroupKit.call(server, owner, "api_userspell_addlike", "usid=" + server.store().userSpellsOf(me).get(0).us_id);
        long other = GroupKit.user(server, "同修A");
        open();
        screen.findViewById(R.id.together_rank).performClick();
        TestApp.waitUntil(() -> front().findViewById(R.id.rank_parse_ll) != null && ((ViewGroup) view(R.id.rank_parse_ll)).getChildCount() == 1);
        String avatar = "{\"user_id\":%d,\"avatar\":\"" + server.baseUrl() + "/static/avatar.png\"}";
        UserRankDto likers = (UserRankDto) Convert.toDto(new JSONObject("{\"favorite_users\":[" + String.format(avatar, owner) + "," + String.format(avatar, other) + "]}"), UserRankDto.class);
        // Posting the event directly gives the liker row two likers, so the second child opens the
        // other user.
        EventBus.getDefault().post(new TogetherRankEvent(likers));
        ((ViewGroup) view(R.id.rank_parse_ll)).getChildAt(1).performClick();
        assertEquals(other, TestApp.nextStartedActivity().getLongExtra(Constant.INTENT_USER_ID, 0));
    }

    @Test
    public void withoutTheGroupInfoTheButtonsAndTheMemberScreensStay() throws Exception {
        // The server is down from the start, so the group info never arrives.
        launch("心经共修", true);
        TestApp.settle();
        click(R.id.float_img);
        click(R.id.my_profil_tv);
        // With no group info, neither button leaves a CountSpellDialogGroup showing.
        assertFalse(ShadowDialog.getLatestDialog() instanceof com.weltaren.framework.view.dialog.CountSpellDialogGroup);
        click(R.id.group_setting);
        click(R.id.group_setting_synopsis_user);
        click(R.id.group_setting_member_user);
        // The member settings still show after each row tap.
        assertEquals("退出小组", text(R.id.out_group));
    }

    @Test
    public void withoutTheGroupInfoTheManagerScreensStay() throws Exception {
        myGroup();
        launch("我的小组", true);
        TestApp.settle();
        click(R.id.group_setting);
        click(R.id.group_setting_export_administator);
        click(R.id.export_back);
        click(R.id.group_setting_synopsis_administator);
        click(R.id.group_setting_member_administator);
        click(R.id.group_setting_back_administator);
        ((EditText) view(R.id.backtext_input)).setText("愿众生离苦得乐");
        click(R.id.group_backtext_ok);
        // The text stays in the input, since it cannot be saved without the group info.
        assertEquals("愿众生离苦得乐", ((EditText) view(R.id.backtext_input)).getText().toString());
    }

    /** The member list of my group of that name, through that settings row, after its first load failed. */
    private void memberListAfterAFailedLoad(String name, int row, int members) throws Exception {
        open(name);
        click(R.id.group_setting);
        server.setDown(true);
        click(row);
        TestApp.settle();
        server.setDown(false);
        pullDown(R.id.expandablelist);
        // A pull after the failed first load fills the list with every member.
        TestApp.waitUntil(() -> rows() == members);
        assertTrue(pullAgainAfterAFailedPull(() -> pullDown(R.id.expandablelist), "api_group_user") > 0);
        // The helper runs twice in one test and builds a new controller each time, so each
        // activity is destroyed here.
        controller.pause().stop().destroy();
    }

    @Test
    public void aMemberListLoadsOnAPullAfterAFailedLoadAndAgainAfterAFailedPull() throws Exception {
        myGroup();
        memberListAfterAFailedLoad("心经共修", R.id.group_setting_member_user, 2);
        memberListAfterAFailedLoad("我的小组", R.id.group_setting_member_administator, 3);
        // Already destroyed by the helper, so tearDown must not destroy it again.
        controller = null;
    }
}
