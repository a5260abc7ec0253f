/*
 * Robolectric tests of the "me" tab, run against a stub server whose store setUp seeds with a
 * profile, tags, one log and a mutual follow. setUp sets the lead flag, builds MainFMActivity,
 * opens the tab and waits until the fragment is visible, keeping the controller for later pause
 * and resume calls. Helpers read views of the main activity, and waitForText and waitFinished poll
 * through TestApp.waitUntil. The profile-edit and cover tests chain screens by hand. Each one
 * takes the intent started for a result from the shadow, builds that activity from it, and hands
 * that activity's result back with receiveResult.
 */
package com.weltaren.mogi.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.framework.view.dialog.LeadDialog;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.TestApp;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.dto.UserDto;
import com.weltaren.mogi.model.TagDao;
import com.weltaren.mogi.ui.activity.AppSettingActivity;
import com.weltaren.mogi.ui.activity.BackPicActivity;
import com.weltaren.mogi.ui.activity.ImageActivity;
import com.weltaren.mogi.ui.activity.MainFMActivity;
import com.weltaren.mogi.ui.activity.MyFollowActivity;
import com.weltaren.mogi.ui.activity.MyselfInfoActivity;
import com.weltaren.mogi.ui.activity.SexActivty;
import com.weltaren.mogi.ui.activity.StaggeredGridLayoutActivity;
import com.weltaren.stubserver.Store;
import com.weltaren.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 31 to 33: my page on the main screen's "me" tab, editing my profile, changing my cover.
 */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private StubServer server;
    private long me;
    private ActivityController<MainFMActivity> main;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        me = TestApp.signIn(server, "我");
        Store store = server.store();
        Store.User user = store.user(me);
        user.gender = "female";
        user.bio = "每日念佛";
        user.location = "北京 东城区";
        // Two tag ids are stored, so the tag grid shows two items, and its first item is the name
        // for id 1.
        user.tags = "1,2";
        Store.Log log = new Store.Log();
        log.us_id = store.addUserSpell(me, 1);
        log.user_id = me;
        log.spell_id = 1;
        log.read_total = 108;
        log.create_time = Store.now();
        store.addLog(log);
        long friend = store.findOrCreateUser("qq", "openid-friend", "同修", "male", "");
        // Following in both directions gives a follow count of 1 and a follower count of 1.
        store.follow(me, friend, true);
        store.follow(friend, me, true);
        // The flag makes my page show its lead dialog once; the first test checks that the dialog
        // is shown and that the flag is then cleared.
        FamenApplication.setPrefValue(Constant.MY_LEAD, true);
        TestApp.inForeground(MainFMActivity.class);
        // setup() takes the activity through create, start and resume; the controller is kept so
        // tests can pause and resume it later.
        main = Robolectric.buildActivity(MainFMActivity.class).setup();
        view(R.id.tab_mine).performClick();
        // The fragment loads asynchronously, so setUp waits for it to become visible before any
        // test reads its views.
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view(R.id.mine_fragment).getVisibility() == View.VISIBLE;
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        TestApp.stop(server);
    }

    private View view(int id) {
        return main.get().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void waitForText(final int id, final String text) throws Exception {
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(id).equals(text);
            }
        });
    }

    /**
     * Reads the adapter's count, so rows that are off screen still count.
     */
    private int count(int list) {
        return ((AbsListView) view(list)).getAdapter().getCount();
    }

    /**
     * Returns the resource id the image's drawable was created from, so assertions compare it with
     * R.mipmap constants; this works only for drawables loaded from a resource.
     */
    private int imageOf(int id) {
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void myPageShowsMyProfileTagsCountsAndLogsAndReloadsWhenAsked() throws Exception {
        assertTrue(ShadowDialog.getLatestDialog() instanceof LeadDialog);
        assertFalse(FamenApplication.getBooleaPref(Constant.MY_LEAD));
        assertEquals("我", text(R.id.my_name));
        assertEquals("北京 东城区", text(R.id.my_place));
        assertEquals("每日念佛", text(R.id.my_introduce));
        assertEquals(R.mipmap.my_female, imageOf(R.id.my_sex));
        assertEquals(2, count(R.id.tag_gridview));
        assertEquals("念佛", ((AbsListView) view(R.id.tag_gridview)).getAdapter().getItem(0));
        // Homework count and days are 1 from the single seeded log, and the follow and follower
        // counts come from the mutual follow.
        assertEquals(Arrays.asList("1", "1", "1", "1"), Arrays.asList(text(R.id.my_homework_num),
                text(R.id.my_days), text(R.id.my_follow), text(R.id.follow_my)));
        assertEquals(1, count(R.id.event_listview));

        // The bio is changed in the store behind the app's back, so only the NEED_REFRESH flag
        // plus pause and resume can make the page show it; the flag must be reset afterward.
        server.store().user(me).bio = "改过的简介";
        FamenApplication.setPrefValue(Constant.NEED_REFRESH, true);
        main.pause().resume();
        waitForText(R.id.my_introduce, "改过的简介");
        assertFalse(FamenApplication.getBooleaPref(Constant.NEED_REFRESH));
    }

    @Test
    public void theFollowCountsTheAvatarAndTheSettingsIconOpenTheirScreens() throws Exception {
        int[] rows = {R.id.my_follow_ll, R.id.follow_my_ll};
        for (int i = 0; i < 2; i++) {
            view(rows[i]).performClick();
            Intent follow = TestApp.nextStartedActivity();
            assertEquals(MyFollowActivity.class.getName(), follow.getComponent().getClassName());
            // The follow screen gets 1 from the first row and 2 from the second, along with a
            // UserDto holding my id.
            assertEquals(i + 1, follow.getIntExtra(Constant.INTENT_FOLLOW, 0));
            assertEquals(me, (long) ((UserDto) follow.getSerializableExtra(Constant.INTENT_FOLLOW_UID)).getUser_id());
        }
        view(R.id.my_pic).performClick();
        Intent image = TestApp.nextStartedActivity();
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        // The image screen gets avatar_large from the store's JSON for me as seen by me.
        assertEquals(server.store().userJson(me, me).getString("avatar_large"), image.getStringExtra(Constant.USER_AVATAR));
        view(R.id.my_setting).performClick();
        Intent settings = TestApp.nextStartedActivity();
        assertEquals(AppSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(me, (long) ((UserDto) settings.getSerializableExtra(Constant.INTENT_SETTING_MINE)).getUser_id());
    }

    /**
     * What the activity started for a result gets back from the screen that answered it.
     */
    private ShadowActivity.IntentForResult next(android.app.Activity from) {
        // Pops the next intent this activity started for a result, with its request code; each
        // call returns a later one.
        return shadowOf(from).getNextStartedActivityForResult();
    }

    @Test
    public void aProfileEditWithSexTagsPlaceAndAvatarIsStoredAndShown() throws Exception {
        view(R.id.my_info).performClick();
        ShadowActivity.IntentForResult toInfo = next(main.get());
        // Request code 20 is the one the profile editor is started with.
        assertEquals(20, toInfo.requestCode);
        MyselfInfoActivity info = Robolectric.buildActivity(MyselfInfoActivity.class, toInfo.intent).setup().get();
        assertEquals("我", ((EditText) info.findViewById(R.id.info_nickname)).getText().toString());
        ((EditText) info.findViewById(R.id.info_bio)).setText("新的简介");

        info.findViewById(R.id.info_sex).performClick();
        ShadowActivity.IntentForResult toSex = next(info);
        SexActivty sex = Robolectric.buildActivity(SexActivty.class, toSex.intent).setup().get();
        sex.findViewById(R.id.img1).performClick();
        // The sex screen's result code and intent are handed to the editor by hand; tapping img1
        // must show the male label.
        shadowOf(info).receiveResult(toSex.intent, shadowOf(sex).getResultCode(), shadowOf(sex).getResultIntent());
        assertEquals("男", ((TextView) info.findViewById(R.id.info_sex)).getText().toString());

        info.findViewById(R.id.info_tags).performClick();
        ShadowActivity.IntentForResult toTags = next(info);
        // The tag picker is given the current tag ids as a comma-separated string.
        assertEquals("1,2", toTags.intent.getStringExtra(Constant.INTENT_TAG));
        StaggeredGridLayoutActivity tags = Robolectric.buildActivity(StaggeredGridLayoutActivity.class, toTags.intent).setup().get();
        // Skipping the two names already chosen makes the tap add a third tag, so the counter
        // shows 3.
        String picked = pickTag(tags, "念佛", "持咒");
        assertEquals("3", ((TextView) tags.findViewById(R.id.count8)).getText().toString());
        tags.findViewById(R.id.setting).performClick();
        shadowOf(info).receiveResult(toTags.intent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());

        info.findViewById(R.id.info_place).performClick();
        // The place dialog is a two-step choice: item 0 of the first list, then item 1 of the list
        // that follows, which together give the asserted place.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("北京 海淀区", ((TextView) info.findViewById(R.id.info_place)).getText().toString());

        info.findViewById(R.id.info_avatar).performClick();
        ShadowActivity.IntentForResult toGallery = next(info);
        assertEquals(Intent.ACTION_PICK, toGallery.intent.getAction());
        byte[] picture = {1, 2, 3, 4, 5};
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Registering bytes under this content URI lets the editor read them when the gallery
        // result names that URI.
        shadowOf(info.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
        shadowOf(info).receiveResult(toGallery.intent, android.app.Activity.RESULT_OK, new Intent().setData(uri));

        info.findViewById(R.id.info_save).performClick();
        waitFinished(info);
        Store.User user = server.store().user(me);
        assertEquals("male", user.gender);
        assertEquals("新的简介", user.bio);
        assertEquals("北京 海淀区", user.location);
        // The picked tag's id is appended to the two existing ids, with tagId looking it up by
        // name in the store's tag JSON.
        assertEquals("1,2," + tagId(picked), user.tags);
        // The avatar URL's path keys the stored upload, whose bytes must equal the five picked
        // bytes.
        assertArrayEquals(picture, server.store().upload(new URL(user.avatar).getPath()));
        assertEquals("新的简介", text(R.id.my_introduce));
        assertEquals("北京 海淀区", text(R.id.my_place));
        assertEquals(R.mipmap.my_male, imageOf(R.id.my_sex));
        assertEquals(3, count(R.id.tag_gridview));
    }

    @Test
    public void aProfileSavedWithAnEmptyNicknameShowsTheNameTheServerKept() throws Exception {
        view(R.id.my_info).performClick();
        MyselfInfoActivity info = Robolectric.buildActivity(MyselfInfoActivity.class, next(main.get()).intent).setup().get();
        ((EditText) info.findViewById(R.id.info_nickname)).setText("");
        info.findViewById(R.id.info_save).performClick();
        waitFinished(info);
        assertEquals("我", server.store().user(me).nickname);
        assertEquals("我", text(R.id.my_name));
    }

    @Test
    public void aFifthTagIsRefused() throws Exception {
        // Four tags are already chosen, so a tap on another tag must leave the counter at 4 and
        // the returned list at four entries.
        Intent intent = new Intent(main.get(), StaggeredGridLayoutActivity.class).putExtra(Constant.INTENT_TAG, "1,2,3,4");
        StaggeredGridLayoutActivity tags = Robolectric.buildActivity(StaggeredGridLayoutActivity.class, intent).setup().get();
        pickTag(tags);
        assertEquals("4", ((TextView) tags.findViewById(R.id.count8)).getText().toString());
        tags.findViewById(R.id.setting).performClick();
        assertEquals(4, shadowOf(tags).getResultIntent().getStringArrayListExtra(Constant.TIP_CHOOSE).size());
    }

    @Test
    public void aShortTagTableOffersEachNameNotChosenTillNoneIsLeft() throws Exception {
        TagDao dao = FamenApplication.getDaoSession().getTagDao();
        // Deleting every tag with an id above 3 leaves at most three; with id 1 chosen, two are
        // offered, and after one pick, one is left.
        dao.deleteInTx(dao.queryBuilder().where(TagDao.Properties.Tag_id.gt(3)).list());
        Intent intent = new Intent(main.get(), StaggeredGridLayoutActivity.class).putExtra(Constant.INTENT_TAG, "1");
        StaggeredGridLayoutActivity tags = Robolectric.buildActivity(StaggeredGridLayoutActivity.class, intent).setup().get();
        RecyclerView offered = (RecyclerView) tags.findViewById(R.id.id_recyclerview2);
        assertEquals(2, offered.getAdapter().getItemCount());
        pickTag(tags);
        assertEquals(1, offered.getAdapter().getItemCount());
    }

    /**
     * Taps the first offered tag not named in skip; returns its name.
     */
    private String pickTag(StaggeredGridLayoutActivity tags, String... skip) {
        // Idling the main looper lets the RecyclerView lay out first, so view holders exist for
        // the offered positions.
        ShadowLooper.idleMainLooper();
        RecyclerView offered = (RecyclerView) tags.findViewById(R.id.id_recyclerview2);
        // The loop has no upper bound and ends only by returning a tapped name.
        for (int i = 0; ; i++) {
            TextView item = (TextView) offered.findViewHolderForAdapterPosition(i).itemView;
            String name = item.getText().toString();
            if (!Arrays.asList(skip).contains(name)) {
                item.performClick();
                return name;
            }
        }
    }

    private long tagId(String name) throws Exception {
        org.json.JSONArray all = server.store().tags();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("tag_name").equals(name)) {
                return all.getJSONObject(i).getLong("tag_id");
            }
        }
        // Returns -1 when no tag has the name, so the tag assertion that uses it fails.
        return -1;
    }

    private void waitFinished(final android.app.Activity activity) throws Exception {
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // isFinishing is the signal that the screen completed its save or crop and closed
                // itself.
                return activity.isFinishing();
            }
        });
    }

    @Test
    public void aFailedRestoreOfTheDefaultCoverClosesItsLoadingDialog() throws Exception {
        view(R.id.my_backgroud_rl).performClick();
        TestApp.inForeground(BackPicActivity.class);
        BackPicActivity back = Robolectric.buildActivity(BackPicActivity.class, TestApp.nextStartedActivity()).setup().get();
        // The server goes down before the tap, so restoring the default cover fails, and the
        // loading dialog captured right after the click must still close.
        server.setDown(true);
        back.findViewById(R.id.btn_take_photo).performClick();
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        TestApp.waitUntil(() -> !loading.isShowing());
    }

    @Test
    public void aPictureFromTheGalleryCroppedBecomesMyCover() throws Exception {
        view(R.id.my_backgroud_rl).performClick();
        Intent intent = TestApp.nextStartedActivity();
        // The cover URL from the store reaches the cover screen as the "backpic" extra.
        assertEquals(server.store().userJson(me, me).getString("cover"), intent.getStringExtra("backpic"));
        // Storage is set as mounted before the activity is built, so it sees it that way.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BackPicActivity back = Robolectric.buildActivity(BackPicActivity.class, intent).setup().get();
        back.findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity.IntentForResult toGallery = next(back);
        assertEquals(Intent.ACTION_PICK, toGallery.intent.getAction());
        shadowOf(back).receiveResult(toGallery.intent, android.app.Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        // The gallery result must lead straight to a crop request with the camera crop action.
        ShadowActivity.IntentForResult toCrop = next(back);
        assertEquals("com.android.camera.action.CROP", toCrop.intent.getAction());
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        // The crop result carries the 150 by 150 bitmap in the "data" extra, which the screen
        // uploads before finishing.
        shadowOf(back).receiveResult(toCrop.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        waitFinished(back);
        String cover = server.store().user(me).cover;
        assertTrue(server.store().upload(new URL(cover).getPath()).length > 0);
        // The cover view must show the same Bitmap instance the crop returned, and the upload
        // stored at the cover URL must be non-empty.
        assertSame(cropped, ((BitmapDrawable) ((ImageView) view(R.id.my_backbround)).getDrawable()).getBitmap());
    }
}
