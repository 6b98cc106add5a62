/*
 * Robolectric tests that hand push messages to the app's receivers, helpers and services and
 * assert which activity or notification results; they also cover one-tap sign-in and the chat
 * demo. Before each test, setUp resets the shared backend, registers a user there and installs it
 * as the app's logged-in user. After each test, settle waits out any HTTP calls still running. tap
 * feeds a JPush message to MyReceiver and returns the intent it starts. routed re-delivers such an
 * intent to a MainActivity that is already running and returns what it opens, so one MainActivity
 * can be checked against many push types in a row.
 */
package android.ezframework.leesky.com.tdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.ezframework.leesky.com.tdd.base.MyApp;
import android.ezframework.leesky.com.tdd.bean.UserBean;
import android.ezframework.leesky.com.tdd.center.MyMsgActivity;
import android.ezframework.leesky.com.tdd.center.PerfectActivity;
import android.ezframework.leesky.com.tdd.chat.ChatActivity;
import android.ezframework.leesky.com.tdd.chat.ChatDemoActivity;
import android.ezframework.leesky.com.tdd.common.WebActivity;
import android.ezframework.leesky.com.tdd.jpush.MyJpushHelper;
import android.ezframework.leesky.com.tdd.jpush.MyReceiver;
import android.ezframework.leesky.com.tdd.login.Login_Activity;
import android.ezframework.leesky.com.tdd.main.dial.MyDialActivity;
import android.ezframework.leesky.com.tdd.main.jump.DialAndJumpListActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.NotificationMessage;

/** Push notifications, one-tap login and chat, through the services' stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Application under test; every test starts with a logged-in user stored in it.
     */
    private MyApp app;
    /**
     * Shadow of the system NotificationManager, kept so tests can read posted notifications by id.
     */
    private ShadowNotificationManager notifications;

    /**
     * Runs after each test so that no late HTTP answer reaches the next test after its setUp has
     * reset the server.
     */
    @After
    public void settle() {
        TestUtil.settle();
    }

    @Before
    public void setUp() {
        // The reset comes first, so users and codes left by an earlier test cannot leak into this
        // one.
        TestUtil.server().reset();
        app = (MyApp) RuntimeEnvironment.getApplication();
        app.initSdk();
        UserBean user = new UserBean();
        // The user is registered with the backend first and its userId is read from the JSON
        // answer, so the app's logged-in user and the server's record share one id.
        user.setUserId(TestUtil.server().addUser("13966665555", "secret1").get("userId").getAsString());
        user.setTel("13966665555");
        app.setUserBean(user);
        notifications = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Taps a JPush notification with these extras; returns what it opens. */
    private Intent tap(String extras) {
        NotificationMessage message = new NotificationMessage();
        message.notificationTitle = "通知";
        message.notificationExtras = extras;
        // The callback is invoked directly because nothing delivers pushes in tests. If the
        // receiver starts nothing, getNextStartedActivity returns null, which the no-extras case
        // relies on.
        new MyReceiver().onNotifyMessageOpened(app, message);
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    /**
     * newIntent delivers the tap to the running activity, as onNewIntent would for a SINGLE_TOP
     * activity. Idling 600 ms of main-looper time lets posted and delayed work run before the
     * activity it started is read.
     */
    private static Intent routed(ActivityController<MainActivity> main, Intent tap) {
        main.newIntent(tap);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return Shadows.shadowOf(main.get()).getNextStartedActivity();
    }

    @Test
    public void jpushNotificationTapOpensTheMainScreenWhichRoutesByType() {
        assertNull("no extras: nothing opens", tap(null));
        Intent open = tap("{\"type\":\"10001\"}");
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // Exact equality: any extra or missing flag fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, open.getFlags());
        // setup() takes MainActivity through create, start and resume with the tap intent; the
        // 10001 type must then route to MyMsgActivity.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, open).setup();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(MyMsgActivity.class.getName(), Shadows.shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());

        // Type 1 carries a url, which must reach WebActivity unchanged as the serviceUrl extra.
        Intent web = routed(main, tap("{\"type\":\"1\",\"url\":\"http://mobile.loanapp.example/pages/webpage/news.html\"}"));
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://mobile.loanapp.example/pages/webpage/news.html", web.getStringExtra("serviceUrl"));
        assertEquals(PerfectActivity.class.getName(), routed(main, tap("{\"type\":\"12\"}")).getComponent().getClassName());
        // Type 12 opens PerfectActivity and also leaves myFragment visible in the main screen.
        assertTrue(main.get().myFragment.isVisible());
        // No activity is asserted for type 21; its effect is checked through the tv3 text turning
        // black.
        routed(main, tap("{\"type\":\"21\"}"));
        TextView returned = main.get().findViewById(R.id.tv3);
        assertEquals(main.get().getResources().getColor(R.color.black), returned.getCurrentTextColor());
        Intent queue = routed(main, tap("{\"type\":\"52\"}"));
        assertEquals(DialAndJumpListActivity.class.getName(), queue.getComponent().getClassName());
        assertEquals("插队客户列表", queue.getStringExtra("title"));
        assertEquals(MyDialActivity.class.getName(), routed(main, tap("{\"type\":\"53\"}")).getComponent().getClassName());
        // For type 54 the check is that a view with id bt is present in the window.
        routed(main, tap("{\"type\":\"54\"}"));
        assertNotNull(main.get().getWindow().getDecorView().findViewById(R.id.bt));

        // A JSON array of two items yields notification id 1 titled 重要通知. Its content intent,
        // routed through the same MainActivity, must open MyMsgActivity like type 10001 does.
        new MyJpushHelper().parseJson("[{\"title\":\"a\"},{\"title\":\"b\"}]");
        Notification many = notifications.getNotification(1);
        assertEquals("重要通知", many.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent reads the intent wrapped in the PendingIntent without sending it.
        Intent fromHelper = Shadows.shadowOf(many.contentIntent).getSavedIntent();
        assertEquals(MyMsgActivity.class.getName(), routed(main, fromHelper).getComponent().getClassName());
        main.destroy();
    }

    @Test
    public void aPushTappedWhileLoggedOutOpensOnlyTheLoginScreen() {
        // Logging out first means the same 10001 tap must open only Login_Activity; the second
        // getNextStartedActivity returning null proves nothing else was started.
        app.exit();
        Intent open = tap("{\"type\":\"10001\"}");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, open).setup();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(Login_Activity.class.getName(), Shadows.shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(Shadows.shadowOf(main.get()).getNextStartedActivity());
        assertTrue(main.get().isFinishing());
    }

    /**
     * cancelAll runs before each push, so notification 123 can only come from this payload; null
     * then means this payload posted nothing.
     */
    private Notification pushThrough(GTIntentService service, String payload) {
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        service.onReceiveMessageData(app, new GTTransmitMessage("app", "task1", "msg1", app.getPackageName(), "cid", payload.getBytes()));
        return notifications.getNotification(123);
    }

    @Test
    public void getuiPayloadBecomesANotificationThatOpensTheApp() {
        // Both Getui service classes get the same payloads and must show the same notification.
        for (GTIntentService service : new GTIntentService[]{Robolectric.setupService(DemoIntentService.class), Robolectric.setupService(GTIntentServiceI.class)}) {
            Notification shown = pushThrough(service, "{\"title\":\"新客户\",\"content\":\"长沙有新的贷款客户\"}");
            assertEquals("新客户", shown.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("长沙有新的贷款客户", shown.extras.getString(Notification.EXTRA_TEXT));
            assertEquals(SplashActivity.class.getName(), Shadows.shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
            assertNull("no title: no notification", pushThrough(service, "{\"content\":\"x\"}"));
        }
    }

    @Test
    public void oneTapLoginFallsBackToTheLoginScreenWhenTheSignInServiceIsUnavailable() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OneStep.onestepLogin(host, response -> {
            throw new AssertionError("no token, so no 1084");
        });
        ShadowLooper.idleMainLooper();
        assertEquals(Login_Activity.class.getName(), Shadows.shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(host.isFinishing());
    }

    @Test
    public void chatDemoSignsInOpensTheChatAndMessagesAreSent() throws Exception {
        // The first launch finds no demo account: login fails with user not found and registration
        // succeeds, which shows as both toasts.
        ChatDemoActivity first = Robolectric.buildActivity(ChatDemoActivity.class).setup().get();
        TestUtil.waitFor(() -> ShadowToast.showedToast("登录失败user not found") && ShadowToast.showedToast("注册成功"));
        EMClient.getInstance().createAccount("demo_user", "YOUR_PASSWORD");
        // A second launch, with the account now present, must finish, show the 用户已存在 toast and
        // start ChatActivity.
        ChatDemoActivity demo = Robolectric.buildActivity(ChatDemoActivity.class).setup().get();
        TestUtil.waitFor(demo::isFinishing);
        TestUtil.waitFor(() -> ShadowToast.showedToast("用户已存在"));
        Intent open = Shadows.shadowOf(demo).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        assertEquals("demo_peer", ((TextView) chat.findViewById(R.id.title)).getText().toString());
        ((EditText) chat.findViewById(R.id.input)).setText("你好，在吗");
        // Two sends leave one stored message, as the count of 1 below shows: the second send adds
        // nothing.
        chat.send(null);
        chat.send(null);
        // A fresh ChatActivity built from the same intent reloads the stored messages, so the list
        // shows what was persisted rather than what the first screen held in memory.
        ChatActivity again = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        ListView list = again.findViewById(R.id.messages);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("你好，在吗", list.getAdapter().getItem(0));
    }
}
