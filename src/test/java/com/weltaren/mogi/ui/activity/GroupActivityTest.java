package com.weltaren.mogi.ui.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calrito.lib.kit.data.Convert;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.GroupKit;
import com.weltaren.mogi.R;
import com.weltaren.mogi.TestApp;
import com.weltaren.mogi.dto.GroupDto;
import com.weltaren.mogi.ui.fragment.modulefragment.GroupMangerSetting;
import com.weltaren.mogi.ui.fragment.modulefragment.GroupMemberSetting;
import com.weltaren.stubserver.StubServer;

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
import java.util.List;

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
    private long me, owner, gid;
    private ActivityController<GroupActivity> controller;
    private GroupActivity screen;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        me = TestApp.signIn(server, "我");
        owner = GroupKit.user(server, "组长");
        gid = GroupKit.group(server, "组长", "心经共修", "2,3");
        GroupKit.call(server, me, "api_group_add", "gid=" + gid);
        GroupKit.log(server, owner, 2, 21);
        GroupKit.log(server, me, 2, 7);
        TestApp.sync();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** Opens the group as the signed-in user, as a row of my groups does; waits for its header. */
    private void open() throws Exception {
        JSONObject groups = new JSONObject(GroupKit.call(server, me, "api_user_group", "uid=" + me));
        GroupDto dto = (GroupDto) Convert.toDto(groups.getJSONArray("groups").getJSONObject(0), GroupDto.class);
        TestApp.inForeground(GroupActivity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class).putExtra(Constant.INTENT_GROUP_INFO, dto);
        controller = Robolectric.buildActivity(GroupActivity.class, intent).setup();
        screen = controller.get();
        TestApp.waitUntil(() -> screen.getInfoDto() != null && text(R.id.group_name).equals("心经共修"));
    }

    /** The screen in front: the one shown fragment of the frame. */
    private View front() {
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

    private static List<View> all(View v, int id, List<View> into) {
        if (v.getId() == id && v.isShown()) {
            into.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all(((ViewGroup) v).getChildAt(i), id, into);
            }
        }
        return into;
    }

    @Test
    public void thePageShowsTheGroupAndItsFeedAndLeadsToTheRank() throws Exception {
        open();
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
        assertTrue(screen.isFinishing());
    }
}
