/*
 * Drives AppSettingActivity, built with the signed-in user's UserDto as its intent extra, and the
 * screens its rows start. For each row click, the test asserts which class was started and then
 * builds that class from the very same intent. Results are read back from the stub server's store
 * and request log, from shared preferences, and from Robolectric shadows of toasts, dialogs,
 * alarms, notifications and the clipboard. Asynchronous replies are awaited by polling a
 * condition. Only the check that nothing was sent uses a fixed pause.
 */
package com.weltaren.mogi.ui.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.webkit.WebView;

import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.TestApp;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.dto.UserDto;
import com.weltaren.mogi.receive.MyReceiver;
import com.weltaren.mogi.utils.SharePrefUtil;
import com.weltaren.mogi.wxapi.LoginActivity;
import com.weltaren.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Calendar;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen and what it leads to: jobs 8 (phone), 9 (log out), 35 (reminder), 36
 * (feedback), 37 (about, agreement), 38 (other rows); and job 39, the FAQ page nothing starts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingActivityTest {
    private StubServer server;
    /**
     * Server id of the signed-in user. It is used to read that user's record, feedback lines and
     * device binding from the store.
     */
    private long me;
    private Application app;
    private AppSettingActivity settings;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestApp.startServer();
        me = TestApp.signIn(server, "我");
        SharePrefUtil.saveString(app, "qq_openid", "openid-我");
        TestApp.inForeground(AppSettingActivity.class);
        // The user saved by signIn under this preference key is handed to the settings screen as
        // its intent extra.
        UserDto user = FamenApplication.getPrefObject("com.mogi.user", UserDto.class);
        settings = Robolectric.buildActivity(AppSettingActivity.class,
                new Intent(app, AppSettingActivity.class).putExtra(Constant.INTENT_SETTING_MINE, user)).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        TestApp.stop(server);
    }

    private String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private String toast() {
        // Toasts here use a custom view, so the text is read from its toast_text child.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /**
     * Clicks a settings row, asserts that the next started activity targets the expected class,
     * and builds that class from the same intent so its extras arrive as on a device. The test
     * fails if the row started nothing or started a different screen.
     */
    private <T extends Activity> T open(int row, Class<T> screen) throws Exception {
        settings.findViewById(row).performClick();
        Intent intent = TestApp.nextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private void waitUntil(Callable<Boolean> condition) throws Exception {
        TestApp.waitUntil(condition);
    }

    /**
     * Polls until the screen is finishing. It is used after a submit whose server reply arrives
     * asynchronously.
     */
    private void waitFinished(final Activity screen) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    /**
     * Opens the phone screen from its row, types the number and taps get-code. It returns without
     * waiting for the server.
     */
    private PhoneActivity sendCodeTo(String phone) throws Exception {
        PhoneActivity screen = open(R.id.phone, PhoneActivity.class);
        ((EditText) screen.findViewById(R.id.edit1)).setText(phone);
        screen.findViewById(R.id.get).performClick();
        return screen;
    }

    @Test
    public void aNumberBoundByItsSmsCodeShowsOnTheSettings() throws Exception {
        assertEquals("我", text(settings, R.id.tv1));
        assertEquals("13800000000", text(settings, R.id.tv_tel));
        // getCreatedFromResId tells which mipmap the login-type icon was built from.
        assertEquals(R.mipmap.my_settings_qq, shadowOf(((ImageView) settings.findViewById(R.id.iv_type)).getDrawable()).getCreatedFromResId());

        PhoneActivity phone = sendCodeTo("13912345678");
        // The phone screen is started for a result. The request is kept so that the result can be
        // handed back by hand further down.
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Constant.INTENT_BINDPHONE, request.requestCode);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.log().toString().contains("SMS to 13912345678");
            }
        });
        // While a code is pending, the get button is not clickable.
        assertFalse(phone.findViewById(R.id.get).isClickable());
        // The newest log line is the SMS entry. Its last six characters are the code, which is
        // appended to the code field.
        String line = server.log().get(server.log().size() - 1);
        ((EditText) phone.findViewById(R.id.edit2)).getText().append(line.substring(line.length() - 6));
        phone.findViewById(R.id.txtcom).performClick();
        waitFinished(phone);
        // Robolectric does not route a finished activity's result back by itself, so the result is
        // passed to settings together with the original request.
        shadowOf(settings).receiveResult(request.intent, shadowOf(phone).getResultCode(), shadowOf(phone).getResultIntent());

        assertEquals("13912345678", text(settings, R.id.tv_tel));
        assertEquals("13912345678", server.store().user(me).phonenumber);
    }

    @Test
    public void aNumberThatIsNotElevenDigitsSendsNoCode() throws Exception {
        PhoneActivity phone = sendCodeTo("1391234567");
        // No event signals that nothing was sent, so the test waits a fixed 300 ms and drains the
        // main looper. A request, had one gone out, would by then be in the server log.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertFalse(server.log().toString().contains("api_user_sendsms"));
        assertTrue(phone.findViewById(R.id.get).isClickable());
    }

    @Test
    public void loggingOutUnbindsTheDeviceAndEndsOnTheLoginScreen() throws Exception {
        OutActivity out = open(R.id.out, OutActivity.class);
        // Clicking ivc closes the screen and leaves the device bound to me, as the next assertion
        // checks.
        out.findViewById(R.id.ivc).performClick();
        assertTrue(out.isFinishing());
        assertEquals((Long) me, server.store().userOfDevice(FamenApplication.getDeviceToken()));

        out = open(R.id.out, OutActivity.class);
        assertEquals("确定要退出登录吗？", text(out, R.id.out_app));
        // Confirming logs out. The login screen starts, both screens finish, the server unbinds
        // the device and the saved user preference is gone.
        out.findViewById(R.id.clickbtn).performClick();
        Intent login = TestApp.nextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(out.isFinishing());
        assertTrue(settings.isFinishing());
        assertNull(server.store().userOfDevice(FamenApplication.getDeviceToken()));
        assertNull(FamenApplication.getPrefObject("com.mogi.user", UserDto.class));
    }

    /**
     * Picks 07:05 in the time dialog; returns the alarm manager's shadow.
     */
    private ShadowAlarmManager setReminder() {
        settings.findViewById(R.id.textView3).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets the picker to 07:05. The positive button then applies that time, as a
        // user's OK would.
        dialog.updateTime(7, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
    }

    @Test
    public void theReminderSetsAnAlarmWhoseNotificationOpensTheMainScreen() throws Exception {
        ShadowAlarmManager alarms = setReminder();
        assertEquals("07:05", text(settings, R.id.textView3));
        assertTrue(((Switch) settings.findViewById(R.id.switch1)).isChecked());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        // The trigger must lie in the future, so if 07:05 has already passed today, the alarm
        // falls on a later day.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.weltaren.timepicker", fired.getAction());
        assertEquals(MyReceiver.class.getName(), fired.getComponent().getClassName());

        // Sends the alarm's PendingIntent to fire the receiver, then idles the main looper so the
        // notification gets posted.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        Notification note = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getNotification(1023);
        assertEquals("八万四千修持助手提示您，该报数了", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Uri.parse("android.resource://com.weltaren.mogi/" + R.raw.slide2), note.sound);
        assertEquals(MainFMActivity.class.getName(), shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theSwitchOffCancelsTheAlarm() throws Exception {
        ShadowAlarmManager alarms = setReminder();
        settings.findViewById(R.id.switch1).performClick();
        // Clicking the checked switch removes the scheduled alarm and stores the switch as off.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(FamenApplication.getBooleaPref(Constant.SWITCH_OPEN));
    }

    @Test
    public void onALaterVisitTheSwitchCancelsAndSetsTheReminder() throws Exception {
        ShadowAlarmManager alarms = setReminder();
        // A fresh settings screen from the same intent stands for a later visit. It shows the
        // saved switch as on, so the first click turns it off. The second click schedules 07:05
        // again without showing the dialog.
        settings = Robolectric.buildActivity(AppSettingActivity.class, settings.getIntent()).setup().get();
        settings.findViewById(R.id.switch1).performClick();
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        settings.findViewById(R.id.switch1).performClick();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.getNextScheduledAlarm().getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
    }

    @Test
    public void feedbackIsStoredAndTheScreenCloses() throws Exception {
        RepostActivity repost = open(R.id.repostrl, RepostActivity.class);
        ((EditText) repost.findViewById(R.id.text_typ)).setText("希望增加夜间模式");
        repost.findViewById(R.id.text_com).performClick();
        waitFinished(repost);
        assertEquals("感谢您的反馈", toast());
        // Feedback is stored as the user id, a tab, and the text.
        assertTrue(server.store().feedback.contains(me + "\t希望增加夜间模式"));
    }

    @Test
    public void aboutUsShowsTheAgreementAndTheVersionToasts() throws Exception {
        final AbuotActivity about = open(R.id.rlus, AbuotActivity.class);
        about.findViewById(R.id.txt_check).performClick();
        assertEquals("已是最新版本", toast());
        about.findViewById(R.id.server).performClick();
        Intent intent = TestApp.nextStartedActivity();
        final AboutUsActivity agreement = Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ViewGroup) agreement.findViewById(R.id.basefragment)).getChildCount() > 0;
            }
        });
        assertEquals("服务协议", text(agreement, R.id.about_us_agreement));
        // The agreement text is shown with each [hr/] marker replaced by a dashed rule between two
        // line breaks.
        assertEquals(server.store().page("agreement").replace("[hr/]", "\n————————\n"), text(agreement, R.id.txt_main));

        settings.findViewById(R.id.version).performClick();
        // The version row on settings only points to the about screen, through a toast.
        assertEquals("请在关于我们中检查更新", toast());
    }

    @Test
    public void clearingToastsAndTheQqRowCopiesTheNumber() throws Exception {
        settings.findViewById(R.id.clear).performClick();
        assertEquals("清除缓存成功", toast());
        ((View) settings.findViewById(R.id.qq_num).getParent()).performClick();
        assertEquals("QQ号已复制到剪切板", toast());
        assertEquals("123456789", ((ClipboardManager) app.getSystemService(ClipboardManager.class)).getText().toString());
    }

    @Test
    public void theFaqPageLoadsInItsWebView() throws Exception {
        // Built directly with no intent, since no screen starts it.
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class).setup().get();
        String url = shadowOf((WebView) faq.findViewById(R.id.faq_webview)).getLastLoadedUrl();
        assertEquals(FamenApplication.getPref("api_faq_wap", ""), url);
        // The WebView shadow only records the URL, so the test fetches that URL itself to check
        // that the preference points at a real FAQ page.
        String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page.contains("<h3>常见问题</h3>"));
        assertEquals("常见问题", text(faq, R.id.faq_title));
    }
}
