/*
 * Tests the guide screen under Robolectric. It checks that the pager holds five pages, moves to
 * the last one, clicks the visible slide button, and expects the login screen to start and the
 * guide to finish.
 */
package com.weltaren.mogi.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.weltaren.mogi.R;
import com.weltaren.mogi.TestApp;
import com.weltaren.mogi.wxapi.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 4: the five-page guide; its last page's button opens the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LeadActivityTest {

    @Test
    public void lastPageButtonOpensLogin() throws Exception {
        LeadActivity lead = Robolectric.buildActivity(LeadActivity.class).setup().get();
        ViewPager pager = (ViewPager) lead.findViewById(R.id.viewpager);
        assertEquals(5, pager.getAdapter().getCount());

        pager.setCurrentItem(4);
        // Idling the main looper lets the page change and layout run, so the pager's children
        // match the last page before the buttons are read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        View start = null;
        // The pager keeps neighbouring pages as children, so the loop keeps the button that is
        // visible; if none is, start stays null.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.slide_btn);
            if (button.getVisibility() == View.VISIBLE) {
                start = button;
            }
        }
        start.performClick();

        assertEquals(LoginActivity.class.getName(), TestApp.nextStartedActivity().getComponent().getClassName());
        assertTrue(lead.isFinishing());
    }
}
