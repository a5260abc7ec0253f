/*
 * Robolectric tests that open ShareToFriendsDialog and SnowDialog on a LoginActivity. The share
 * test clicks each button in turn and reads what the WeChat and QQ SDK classes last received
 * through their static lastShare fields. The flowers test lays out FllowerAnimation, draws it
 * twice into a recording canvas and compares the circle heights between the two frames.
 */
package com.weltaren.framework.view.dialog;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.view.View;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.weltaren.framework.view.snowview.FllowerAnimation;
import com.weltaren.mogi.R;
import com.weltaren.mogi.wxapi.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 56 and 57: the share-the-app dialog and the falling-flowers dialog, shown on a screen of
 * the app.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDialogsTest {
    private LoginActivity activity;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so the dialogs have a
        // visible window to attach to.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private ShareToFriendsDialog shareDialogClicking(int button) {
        ShareToFriendsDialog dialog = new ShareToFriendsDialog(activity);
        dialog.show();
        dialog.findViewById(button).performClick();
        // Every share button must dismiss the dialog after its click.
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void theAppsImageIsSharedToWeixinAndQq() {
        shareDialogClicking(R.id.taskdetail_wechat);
        // The first button posts to the WeChat timeline scene, carrying an image as a
        // WXImageObject.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, WXAPIFactory.lastShare.scene);
        assertTrue(WXAPIFactory.lastShare.message.mediaObject instanceof WXImageObject);
        shareDialogClicking(R.id.taskdetail_wechatfriends);
        assertEquals(SendMessageToWX.Req.WXSceneSession, WXAPIFactory.lastShare.scene);

        // Storage is reported mounted before the QQ click, and the bundle's imageLocalUrl must
        // then name a file that exists.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shareDialogClicking(R.id.taskdetail_qq);
        assertTrue(new File(Tencent.lastShare.getString("imageLocalUrl")).isFile());
    }

    @Test
    public void flowersFallAcrossTheSnowDialog() {
        FllowerAnimation flowers = new FllowerAnimation(activity);
        new SnowDialog(activity, flowers).creat().show();
        // isShown is true only when the view and all its ancestors are visible and attached, so
        // the dialog really holds the flowers.
        assertTrue(flowers.isShown());

        // An exact 200 by 400 layout gives the animation its area before any drawing.
        flowers.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        flowers.layout(0, 0, 200, 400);
        final List<Float> heights = new ArrayList<>();
        // The canvas records only the y centre of each circle, so each draw call yields one frame
        // of flower heights.
        Canvas frames = new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                heights.add(cy);
            }
        };
        flowers.draw(frames);
        int count = heights.size();
        flowers.draw(frames);
        assertTrue(count > 0);
        // The second frame must draw as many circles as the first, which lets index i pair the
        // same flower across the two frames.
        assertEquals(2 * count, heights.size());
        for (int i = 0; i < count; i++) {
            // Each flower must have moved down between frames, or have restarted above the top
            // with a negative y.
            assertTrue(heights.get(count + i) > heights.get(i) || heights.get(count + i) < 0);
        }
    }
}
