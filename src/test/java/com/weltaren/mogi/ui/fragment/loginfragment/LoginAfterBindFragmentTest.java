/*
 * Opens the phone-binding screen, BaseActivity with fragment id 28, for a freshly signed-in user
 * whose number has been blanked on the StubServer. sendCodeTo types a number, asks for a code and
 * reads it off the server's log line for the SMS, and enterCode submits a code. The tests cover a
 * right code opening the main screen, a wrong code leaving screen and number as they were, a
 * number too short to send, and a second user after a log-out being sent to the same screen.
 */
package com.weltaren.mogi.ui.fragment.loginfragment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.TestApp;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.ui.activity.MainFMActivity;
import com.weltaren.mogi.ui.activity.OutActivity;
import com.weltaren.mogi.ui.base.baseactivity.BaseActivity;
import com.weltaren.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 7: after a first sign-in the user binds a phone number with a code sent by SMS.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginAfterBindFragmentTest {
    private StubServer server;
    private long userId;
    private BaseActivity screen;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        userId = TestApp.signIn(server, "新用户");
        // An empty number makes this user one who still has to bind, the state the bind screen is
        // opened for.
        server.store().user(userId).phonenumber = "";
        TestApp.inForeground(BaseActivity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class)
                .putExtra(BaseActivity.FRAGMENT_ID, 28);
        screen = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        TestApp.stop(server);
    }

    private String sendCodeTo(final String phone) throws Exception {
        ((EditText) screen.findViewById(R.id.edit_phonenum)).setText(phone);
        screen.findViewById(R.id.get_code).performClick();
        // The SMS goes out without blocking the click, so the server log is polled until a line
        // names this number.
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.log().toString().contains("SMS to " + phone);
            }
        });
        // The code is the last six characters of the last log line, e.g. a line ending in 482913
        // gives 482913; this holds only while the SMS line is still the last one written.
        String line = server.log().get(server.log().size() - 1);
        return line.substring(line.length() - 6);
    }

    private void enterCode(String code) {
        ((EditText) screen.findViewById(R.id.edit_code)).setText(code);
        screen.findViewById(R.id.bind_phone_btn).performClick();
    }

    @Test
    public void theCodeFromTheSmsBindsTheNumberAndOpensTheMainScreen() throws Exception {
        assertEquals("绑定手机号", screen.base_title.getText().toString());
        enterCode(sendCodeTo("13912345678"));

        Intent main = TestApp.nextStartedActivity();
        assertEquals(MainFMActivity.class.getName(), main.getComponent().getClassName());
        // The main screen must carry the FM_MAIN extra with its own key as value.
        assertEquals("FM_MAIN", main.getStringExtra("FM_MAIN"));
        assertTrue(screen.isFinishing());
        assertEquals("13912345678", server.store().user(userId).phonenumber);
        assertTrue(FamenApplication.getBooleaPref(Constant.IS_BIND_PHONENUM));
        // Built from the intent the bind screen started, the main screen stays open now that the
        // user has a number, unlike the case in the next test.
        assertFalse(Robolectric.buildActivity(MainFMActivity.class, main).setup().get().isFinishing());
    }

    @Test
    public void aUserWithoutANumberAfterALogOutIsAskedToBindToo() throws Exception {
        enterCode(sendCodeTo("13912345678"));
        // Each nextStartedActivity takes one started intent, so the main screen's and the
        // log-out's are taken here and the final check sees only what the new main screen starts.
        TestApp.nextStartedActivity();
        TestApp.inForeground(OutActivity.class);
        Robolectric.buildActivity(OutActivity.class).setup().get().outApp(null);
        TestApp.nextStartedActivity();

        long second = TestApp.signIn(server, "第二位");
        server.store().user(second).phonenumber = "";
        TestApp.sync();
        TestApp.inForeground(MainFMActivity.class);
        // With no number on the second user, a new main screen finishes at once and starts the
        // bind screen, fragment id 28.
        assertTrue(Robolectric.buildActivity(MainFMActivity.class).setup().get().isFinishing());
        assertEquals(28, TestApp.nextStartedActivity().getIntExtra(BaseActivity.FRAGMENT_ID, 0));
    }

    @Test
    public void aWrongCodeShowsTheServersMessageAndStays() throws Exception {
        String code = sendCodeTo("13912345678");
        // The wrong code is whichever of 000000 and 111111 differs from the real one, so it can
        // never match by chance.
        enterCode(code.equals("000000") ? "111111" : "000000");

        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        // The toast uses its own view, so its text is read from toast_text.
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("验证码错误", ((TextView) toast.findViewById(R.id.toast_text)).getText().toString());
        assertFalse(screen.isFinishing());
        // The number is still the empty string setUp wrote.
        assertEquals("", server.store().user(userId).phonenumber);
    }

    @Test
    public void aNumberThatIsNotElevenDigitsSendsNothing() throws Exception {
        ((EditText) screen.findViewById(R.id.edit_phonenum)).setText("1391234567");
        screen.findViewById(R.id.get_code).performClick();
        // No request is expected to wait for, so the test sleeps briefly and runs the main
        // looper's pending tasks before checking that no SMS call reached the log.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();

        assertFalse(server.log().toString().contains("api_user_sendsms"));
        // The button stays clickable after a number of ten digits is refused.
        assertTrue(screen.findViewById(R.id.get_code).isClickable());
    }
}
