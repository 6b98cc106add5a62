/*
 * Drives the personal-centre screens through Robolectric against a scripted server reached through
 * TestUtil.server(), whose user record is both seeded and inspected by the tests. setUp resets
 * that server, adds one user and logs it into MyApp, so each test starts signed in with a known
 * phone. Tests start activities, click views and then poll with TestUtil.waitFor for toasts,
 * texts, row counts or started intents, because answers arrive asynchronously. Failures are forced
 * with answerNext before the call they should hit. Results are checked on the screens and on the
 * server record.
 */
package android.ezframework.leesky.com.tdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.ezframework.leesky.com.tdd.base.MyApp;
import android.ezframework.leesky.com.tdd.bean.UserBean;
import android.ezframework.leesky.com.tdd.center.*;
import android.ezframework.leesky.com.tdd.center.BalanceActivity;
import android.ezframework.leesky.com.tdd.center.change.Change1;
import android.ezframework.leesky.com.tdd.center.change.Change2;
import android.ezframework.leesky.com.tdd.center.leaguer.ServiceActivity;
import android.ezframework.leesky.com.tdd.common.WebActivity;
import android.ezframework.leesky.com.tdd.complain.ComplainActivity;
import android.ezframework.leesky.com.tdd.pay.DiffBeforeActivity;
import android.ezframework.leesky.com.tdd.pay.PayBeforeActivity;
import android.ezframework.leesky.com.tdd.share.ShareActivity;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.album.app.camera.CameraActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import okhttp3.Dispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The "mine" tab and the personal centre's screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CenterTest {
    private static final String PHONE = "13977778888";
    private MyApp app;
    /**
     * The live server record for the logged-in user; tests edit it, for example pushMember or
     * balance, to change what later calls report.
     */
    private JsonObject user;

    @After
    public void settle() {
        TestUtil.settle();
    }

    @Before
    public void setUp() {
        // The reset must come first so users, balances and scripted answers from an earlier test
        // cannot leak into this one.
        TestUtil.server().reset();
        app = (MyApp) RuntimeEnvironment.getApplication();
        app.initSdk();
        user = TestUtil.server().addUser(PHONE, "secret1");
        // The bean carries only the id and phone, which is all the screens under test need to
        // identify the user.
        UserBean bean = new UserBean();
        bean.setUserId(user.get("userId").getAsString());
        bean.setTel(PHONE);
        app.setUserBean(bean);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start, resume and visible, so its views are
        // laid out and its first requests are sent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    private static Intent next(Activity a) {
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    /** Clicks v and returns the screen the host opens. */
    private static Intent opens(Activity host, View v) {
        // Clearing first keeps an intent left over from an earlier click from being taken as this
        // click's result.
        Shadows.shadowOf(host).clearNextStartedActivities();
        v.performClick();
        // A one-element array lets the polling lambda hand back the intent it found, since lambdas
        // can only capture effectively final locals.
        Intent[] i = new Intent[1];
        TestUtil.waitFor(() -> (i[0] = next(host)) != null);
        return i[0];
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void toast(String expected) {
        TestUtil.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static RecyclerView list(Activity a) {
        RecyclerView rv = a.findViewById(R.id.rv);
        // Measuring and laying out makes the list bind view holders; a 4000-pixel height keeps
        // every row of these short lists on screen for row().
        rv.measure(0, 0);
        rv.layout(0, 0, 720, 4000);
        return rv;
    }

    private static int rows(Activity a) {
        RecyclerView.Adapter<?> adapter = list(a).getAdapter();
        // -1 rather than 0 when no adapter is set yet, so a wait for an exact count cannot pass
        // before the list is wired.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    private static View row(Activity a, int position) {
        return list(a).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void mineTabShowsBalanceStatusAndUnreadDotGatesOnCertificationAndOpensEveryEntry() {
        TestUtil.server().setBalance(PHONE, "128.50");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.my).performClick();
        View my = main.myFragment.getView();
        // A balance of 128.50 is expected to show as 128, the whole part only; the dot and the
        // uncertified label must appear in the same poll.
        TestUtil.waitFor(() -> "128".equals(text(my, R.id.num)) && "未认证".equals(text(my, R.id.perfect_tv))
                && my.findViewById(R.id.red_c).getVisibility() == View.VISIBLE);
        assertEquals(PHONE, text(my, R.id.name));

        my.findViewById(R.id.sign).performClick();
        // When uncertified, clicking sign shows a dialog rather than a screen; its affirm button
        // leads to PerfectActivity.
        TestUtil.waitFor(() -> main.findViewById(R.id.affirm) != null);
        assertEquals(PerfectActivity.class.getName(), opens(main, main.findViewById(R.id.affirm)).getComponent().getClassName());
        // isCheck 1 yields the under-review toast and no screen; isCheck 2 lets sign open
        // SignActivity.
        TestUtil.server().setIsCheck(PHONE, 1);
        my.findViewById(R.id.sign).performClick();
        toast("您的认证信息正在审核中...不能执行此操作");
        TestUtil.server().setIsCheck(PHONE, 2);
        assertEquals(SignActivity.class.getName(), opens(main, my.findViewById(R.id.sign)).getComponent().getClassName());

        my.findViewById(R.id.channel_reservation).performClick();
        toast("您还不是推送会员");
        // Editing the live record is enough: the next click sees the user as a push member and
        // opens the channel page with the URL built from the user id.
        user.addProperty("pushMember", true);
        assertEquals(Urls.channelReservation(user.get("userId").getAsString()),
                opens(main, my.findViewById(R.id.channel_reservation)).getStringExtra("serviceUrl"));

        // ids and screens are parallel arrays of 16 entries, matched by index; myMsg comes first
        // so the unread dot is cleared by the time of the final check.
        int[] ids = {R.id.myMsg, R.id.setting, R.id.balance, R.id.leaguer, R.id.mySave, R.id.coupon, R.id.ticket, R.id.kefu,
                R.id.youshi, R.id.voice, R.id.share, R.id.tv_pay, R.id.up_vip, R.id.complain, R.id.customer, R.id.tv_privacy};
        Class<?>[] screens = {MyMsgActivity.class, SettingActivity.class, BalanceActivity.class, LeaguerActivity.class,
                MySaveActivity.class, CouponListActivity.class, MembershipTicketsActivity.class, ServiceActivity.class,
                YouShiActivity.class, VoiceActivity.class, ShareActivity.class, PayBeforeActivity.class, DiffBeforeActivity.class,
                ComplainActivity.class, CustomerActivity.class, WebActivity.class};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(screens[i].getName(), opens(main, my.findViewById(ids[i])).getComponent().getClassName());
        }
        assertEquals(View.GONE, my.findViewById(R.id.red_c).getVisibility());
    }

    @Test
    public void settingsUploadTheCroppedAvatarSwitchPushChangeThePhoneAndLogOut() throws Exception {
        SettingActivity set = start(SettingActivity.class);
        // Opens the avatar dialog, which holds the camera entry clicked next.
        set.showDialog(null);
        assertEquals(CameraActivity.class.getName(), opens(set, set.findViewById(R.id.camera)).getComponent().getClassName());
        File photo = new File(set.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Calls the camera's result callback directly with a real 40 by 40 JPEG, as if a photo had
        // been taken.
        CameraActivity.sResult.onAction(photo.getPath());
        ShadowActivity.IntentForResult crop = Shadows.shadowOf(set).getNextStartedActivityForResult();
        // The screen is expected to hand the photo to cropping with request code 4001.
        assertEquals(4001, crop.requestCode);
        Shadows.shadowOf(set).receiveResult(crop.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("AlbumCrop.KEY_OUTPUT_IMAGE_LIST", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        toast("上传头像成功");
        // The uploaded path is stored in preferences named by the user id under TOUXIANG, and the
        // server record gains an avatar.
        assertEquals(photo.getPath(), set.getSharedPreferences(user.get("userId").getAsString(), 0).getString("TOUXIANG", ""));
        assertTrue(user.has("avatar"));

        TestUtil.waitFor(() -> set.findViewById(R.id.rel_push_switch).getVisibility() == View.VISIBLE);
        // Each call flips the switch: on, off, on; the fourth call hits a scripted code-0 answer
        // and must show its own off toast.
        set.changePushStatus(null);
        toast("推送开启");
        set.changePushStatus(null);
        toast("推送已关闭");
        set.changePushStatus(null);
        toast("推送开启");
        // Scripts only the next call keyed 1106, so the earlier toggles use the server's normal
        // answers.
        TestUtil.server().answerNext("1106", 200, "{\"code\":0,\"message\":\"成功\"}");
        set.changePushStatus(null);
        toast("推送关闭");

        // Phone change is two steps: Change1 checks an SMS code for the current phone, then
        // Change2 takes the new phone and its own code.
        Change1 check = start(Change1.class, opens(set, set.findViewById(R.id.rl)));
        check.findViewById(R.id.tv_getsms).performClick();
        TestUtil.waitFor(() -> TestUtil.server().lastSmsCode(PHONE) != null);
        type(check, R.id.et_sms, TestUtil.server().lastSmsCode(PHONE));
        Change2 change = start(Change2.class, opens(check, check.findViewById(R.id.tv_next)));
        String phone = "13966667777";
        type(change, R.id.et_new, phone);
        change.findViewById(R.id.tv_getsms).performClick();
        TestUtil.waitFor(() -> TestUtil.server().lastSmsCode(phone) != null);
        type(change, R.id.et_sms, TestUtil.server().lastSmsCode(phone));
        assertEquals(SplashActivity.class.getName(), opens(change, change.findViewById(R.id.tv_commit)).getComponent().getClassName());
        // The same record, now found under the new phone, shows the number was moved rather than a
        // user created.
        assertEquals(user, TestUtil.server().user(phone));

        // Reruns setUp to reset the server and log the original user in again before testing
        // logout.
        setUp();
        set.exit(null);
        Intent splash = next(set);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // CLEAR_TASK must be set so logout leaves no earlier screen on the back stack.
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(app.getUserJson());
    }

    @Test
    public void passwordIsSetWithTheSmsCodeSentToThePhone() {
        SettingPasswordActivity pw = start(SettingPasswordActivity.class);
        type(pw, R.id.phone, PHONE);
        pw.findViewById(R.id.getCode).performClick();
        toast("验证码发送成功");
        type(pw, R.id.passWord, "newpass");
        type(pw, R.id.passWord_, "newpass");
        // A wrong code is submitted first; it must be refused before the real code is accepted.
        type(pw, R.id.code, "x");
        pw.findViewById(R.id.make_sure).performClick();
        toast("短信验证码错误");
        type(pw, R.id.code, TestUtil.server().lastSmsCode(PHONE));
        pw.findViewById(R.id.make_sure).performClick();
        toast("密码设置成功");
        // Success closes the screen and stores the new password on the record.
        assertTrue(pw.isFinishing());
        assertEquals("newpass", user.get("password").getAsString());
    }

    @Test
    public void balanceWithdrawsTheWithdrawablePartAndTheAccountLogListsIt() {
        TestUtil.server().setBalance(PHONE, "80");
        // With balance 80 and repaidBalance 50, the new screen withdraws the 50 without an amount
        // being typed, leaving 30.00.
        user.addProperty("repaidBalance", "50.00");
        TestUtil.server().setIsCheck(PHONE, 2);
        BalanceActivity balance = start(BalanceActivity.class);
        TestUtil.waitFor(() -> "80元".equals(text(balance, R.id.num)) && balance.findViewById(R.id.tixian_layout).getVisibility() == View.VISIBLE);
        type(balance, R.id.et_name, "张三");
        type(balance, R.id.et_account, "zs@example.com");
        balance.findViewById(R.id.tv_sub).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("提现成功，请等待审核");
        assertEquals("30.00", user.get("balance").getAsString());

        user.addProperty("repaidBalance", "40");
        // Fully qualified because this BalanceActivity lives in the tdd package, apart from the
        // imported center.BalanceActivity.
        android.ezframework.leesky.com.tdd.BalanceActivity old = start(android.ezframework.leesky.com.tdd.BalanceActivity.class);
        TestUtil.waitFor(() -> "30元".equals(text(old, R.id.num)));
        type(old, R.id.et_name, "张三");
        type(old, R.id.et_account, "zs@example.com");
        type(old, R.id.et_money, "20");
        old.findViewById(R.id.tv_sub).performClick();
        // A typed amount of 20 is expected to show 17.0 arriving in the confirmation text.
        assertEquals("提现金额：20.0元\n\n实际到账：17.0元", text(old, R.id.msg));
        // The same success toast was shown before, so it is cleared to make the wait below see a
        // new one.
        ShadowToast.reset();
        old.findViewById(R.id.affirm).performClick();
        toast("提现成功，请等待审核");

        DetailedAccountActivity log = start(DetailedAccountActivity.class, opens(balance, balance.findViewById(R.id.detailed_account)));
        TestUtil.waitFor(() -> rows(log) == 2);
        // Newest first: row 0 is the 20 from the older screen, row 1 the 50.00 from the first
        // withdrawal.
        assertEquals("-20 -50.00", text(row(log, 0), R.id.crash) + " " + text(row(log, 1), R.id.crash));
    }

    @Test
    public void olderBalanceAsksForTheAmountAndWaitsForTheBalance() {
        // The next call keyed 1035 fails with 500, so the screen gets no balance.
        TestUtil.server().answerNext("1035", 500, "");
        android.ezframework.leesky.com.tdd.BalanceActivity old = start(android.ezframework.leesky.com.tdd.BalanceActivity.class);
        // One child under the content view means the screen's layout is attached and its fields
        // can be filled.
        TestUtil.waitFor(() -> ((ViewGroup) old.findViewById(android.R.id.content)).getChildCount() == 1);
        type(old, R.id.et_name, "张三");
        type(old, R.id.et_account, "zs@example.com");
        type(old, R.id.et_money, "20");
        old.findViewById(R.id.tv_sub).performClick();
        assertEquals("未获取到账户余额", ShadowToast.getTextOfLatestToast());

        TestUtil.server().setBalance(PHONE, "80");
        user.addProperty("repaidBalance", "40");
        android.ezframework.leesky.com.tdd.BalanceActivity loaded = start(android.ezframework.leesky.com.tdd.BalanceActivity.class);
        TestUtil.waitFor(() -> "80元".equals(text(loaded, R.id.num)));
        type(loaded, R.id.et_name, "张三");
        type(loaded, R.id.et_account, "zs@example.com");
        loaded.findViewById(R.id.tv_sub).performClick();
        // Unlike the new screen, this one needs a typed amount even once the balance has loaded.
        assertEquals("提现金额不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void couponsPageAndPickMemberCouponsLeadToRechargeOrHomeAndTheKingRanks() {
        // 23 coupons in all; the first page holds 20 and scrolling to the end loads the other 3.
        for (int i = 0; i < 21; i++) TestUtil.server().addCoupon(PHONE, 10, 1, 30);
        TestUtil.server().addCoupon(PHONE, 20, 6, 40);
        TestUtil.server().addCoupon(PHONE, 5, 1, -1);
        CouponListActivity mine = start(CouponListActivity.class);
        TestUtil.waitFor(() -> rows(mine) == 20);
        RecyclerView rv = mine.findViewById(R.id.rv);
        // A shorter layout lets the big scroll reach the list's end and start a load-more.
        rv.layout(0, 0, 720, 800);
        rv.scrollBy(0, 100000);
        TestUtil.waitFor(() -> rows(mine) == 23);
        assertEquals(CouponMsgActivity.class.getName(), opens(mine, mine.findViewById(R.id.coupon_msg)).getComponent().getClassName());
        row(mine, 0).performClick();
        // In normal mode a row click is expected to set result code 1005 on the list screen.
        assertEquals(1005, Shadows.shadowOf(mine).getResultCode());

        CouponListActivity pick = start(CouponListActivity.class, new Intent(app, CouponListActivity.class).putExtra("select", "select"));
        TestUtil.waitFor(() -> rows(pick) == 20);
        row(pick, 0).performClick();
        // In select mode the click returns the chosen coupon as JSON, expected with valid set to
        // 1.
        assertTrue(Shadows.shadowOf(pick).getResultIntent().getStringExtra("CouponBean").contains("\"valid\":1"));
        MembershipTicketsSelActivity sel = start(MembershipTicketsSelActivity.class);
        TestUtil.waitFor(() -> rows(sel) == 1);

        MainActivity main = start(MainActivity.class);
        main.change(3);
        MembershipTicketsActivity tickets = start(MembershipTicketsActivity.class);
        TestUtil.waitFor(() -> rows(tickets) == 23);
        // The last ticket row opens PayBeforeActivity; another row closes the ticket screen and
        // brings MainActivity's home tab into view.
        assertEquals(PayBeforeActivity.class.getName(), opens(tickets, row(tickets, 22)).getComponent().getClassName());
        row(tickets, 1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(tickets.isFinishing() && main.homeFragment.isVisible());

        // Grabs for today: two for the logged-in phone, one for the second user, plus one older
        // grab for the second user.
        String today = LocalDate.now() + " 10:00:00";
        TestUtil.server().addUser("13911110000", "p");
        String[][] grabs = {{PHONE, today}, {PHONE, today}, {"13911110000", today}, {"13911110000", "2024-05-01 09:00:00"}};
        for (String[] g : grabs) {
            JsonObject r = new JsonObject();
            r.addProperty("grabTime", g[1]);
            r.addProperty("paid", "38");
            // The grabs are appended straight into each user's record, so the king list reads them
            // on its next call.
            TestUtil.server().user(g[0]).getAsJsonArray("grabs").add(r);
        }
        CouponKingActivity king = start(CouponKingActivity.class);
        TestUtil.waitFor(() -> rows(king) == 2);
        // The top row masks the middle of the phone and shows a count of 2 and a total of 76 from
        // two payments of 38.
        assertEquals("139****8888 2 76", text(row(king, 0), R.id.title) + " " + text(row(king, 0), R.id.time) + " " + text(row(king, 0), R.id.dou));
        // The right button switches periods; only the second user's older grab remains, shown by
        // its date.
        king.findViewById(R.id.right).performClick();
        TestUtil.waitFor(() -> rows(king) == 1);
        assertEquals("139****0000 2024-05-01", text(row(king, 0), R.id.title) + " " + text(row(king, 0), R.id.time));
    }

    /** Scrolls the list to its end and pulls up there: one load-more. */
    private static void loadMore(Activity a) {
        RecyclerView rv = a.findViewById(R.id.rv);
        rv.layout(0, 0, 720, 800);
        rv.scrollBy(0, 100000);
        // One pull-up at the end starts exactly one load-more request.
        TestUtil.pullUp(a.findViewById(R.id.refreshLayout));
    }

    @Test
    public void couponsListClosesItsIndicatorOnAFailedAnswerAndLoadsTheFailedPageAgain() {
        for (int i = 0; i < 30; i++) TestUtil.server().addCoupon(PHONE, 10, 1, 30);
        CouponListActivity mine = start(CouponListActivity.class);
        TestUtil.waitFor(() -> rows(mine) == 20);
        SmartRefreshLayout refresh = mine.findViewById(R.id.refreshLayout);
        TestUtil.server().answerNext("1066", 500, "");
        loadMore(mine);
        // A scroll offset of 0 means the failed load-more has closed its footer.
        TestUtil.waitFor(() -> refresh.getScrollY() == 0);
        // Pulling again must request the same failed page, bringing 30 rows.
        loadMore(mine);
        TestUtil.waitFor(() -> rows(mine) == 30);
        TestUtil.server().answerNext("1066", 500, "");
        loadMore(mine);
        TestUtil.waitFor(() -> refresh.getScrollY() == 0);
        refresh.autoRefresh();
        TestUtil.waitFor(() -> refresh.getScrollY() == 0);
        // A refresh after a failed load-more must replace the list with one fresh page of 20.
        assertEquals("a fresh first page", 20, rows(mine));
        TestUtil.server().answerNext("1066", 200, "{\"code\":1,\"message\":\"失败\"}");
        refresh.autoRefresh();
        // Polls until a new autoRefresh call is accepted, which can only happen once the refresh
        // answered with code 1 has ended.
        TestUtil.waitFor(refresh::autoRefresh);
    }

    @Test
    public void couponKingClearsARecycledBadgeAndEndsARefreshThatFails() {
        for (int i = 0; i < 5; i++) {
            JsonObject grab = new JsonObject();
            grab.addProperty("grabTime", LocalDate.now() + " 10:00:00");
            grab.addProperty("paid", "38");
            TestUtil.server().addUser("1391111000" + i, "p").getAsJsonArray("grabs").add(grab);
        }
        CouponKingActivity king = start(CouponKingActivity.class);
        RecyclerView rv = king.findViewById(R.id.rv);
        TestUtil.waitFor(() -> rv.getAdapter().getItemCount() == 5);
        // No view cache and a 130-pixel height force holders to be recycled while scrolling, so
        // rows 4 and 5 reuse holders from the top ranks.
        rv.setItemViewCacheSize(0);
        rv.measure(0, 0);
        rv.layout(0, 0, 720, 130);
        rv.scrollBy(0, 100000);
        for (int rank = 4; rank <= 5; rank++) {
            // Recycled holders for ranks 4 and 5 must have their badge image cleared.
            assertNull(((ImageView) rv.findViewHolderForAdapterPosition(rank - 1).itemView.findViewById(R.id.iv)).getDrawable());
        }
        SmartRefreshLayout refresh = king.findViewById(R.id.refreshLayout);
        // Scripts a code-1 failure for the next call keyed 1067, used by the refresh below.
        TestUtil.server().answerNext("1067", 200, "{\"code\":1,\"message\":\"失败\"}");
        refresh.autoRefresh();
        TestUtil.waitFor(refresh::autoRefresh);
    }

    @Test
    public void messagesListAndPushMessagesOpenTheirScreens() {
        String url = "http://mobile.loanapp.example/pages/webpage/act.html";
        TestUtil.server().addPush(PHONE, 1, "新活动", "抢单立减", url);
        TestUtil.server().addPush(PHONE, 12, "认证被拒", "请重新提交认证资料", "");
        MainActivity main = start(MainActivity.class);
        // MainActivity is started first because the message clicks are expected to start screens
        // from it.
        MyMsgActivity msgs = start(MyMsgActivity.class);
        TestUtil.waitFor(() -> rows(msgs) == 3);
        // Three rows are listed for the two pushes added, and that count is stored under MSG_TAG.
        assertEquals(3, app.getSharedPreferences("MSG_TAG", 0).getInt("MSG_TAG", 0));
        assertEquals("新活动", text(row(msgs, 1), R.id.title));
        Shadows.shadowOf(main).clearNextStartedActivities();
        row(msgs, 1).performClick();
        // Idling a second runs the delayed work that follows the row click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(url, next(main).getStringExtra("serviceUrl"));
        row(msgs, 2).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(main.myFragment.isVisible());
        assertEquals(PerfectActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void savedApplicantsListNewestFirstOpenWhileAvailableAndSwipeToDelete() {
        // Added oldest first; the list shows the newest, A1003, at row 0.
        for (String id : new String[]{"A1001", "A1005", "A1003"}) user.getAsJsonArray("favourites").add(id);
        MySaveActivity save = start(MySaveActivity.class);
        TestUtil.waitFor(() -> rows(save) == 3);
        assertEquals("张先生", text(row(save, 0), R.id.name));
        assertEquals("A1003", opens(save, row(save, 0)).getStringExtra("applyId"));
        // Row 1 is an applicant no longer available, so clicking it must open nothing.
        row(save, 1).performClick();
        assertNull("taken: no details", next(save));
        ((SwipeMenuRecyclerView) list(save)).smoothOpenRightMenu(0, 0);
        // computeScroll finishes the smooth menu opening so the delete item can be clicked.
        row(save, 0).computeScroll();
        menuItem(row(save, 0)).performClick();
        toast("删除成功");
        assertEquals(2, rows(save));
        // Deleting row 0 removes A1003 from the record and leaves the other two in order.
        assertEquals("[\"A1001\",\"A1005\"]", user.get("favourites").toString());
    }

    @Test
    public void savedApplicantsLoadMoreAfterAFailedFirstLoad() throws Exception {
        // 11 favourites make more than one page; the first page is expected to hold 10.
        for (int i = 0; i < 11; i++) user.getAsJsonArray("favourites").add("A1001");
        TestUtil.server().answerNext("1009", 500, "");
        MySaveActivity save = start(MySaveActivity.class);
        SmartRefreshLayout refresh = save.findViewById(R.id.refreshLayout);
        // Waits for the failed first answer to be posted, and the idle then runs it, before the
        // pull-up.
        posted();
        ShadowLooper.idleMainLooper();
        TestUtil.pullUp(refresh);
        // The load-more after the failed first load must end and still fill the first 10 rows.
        TestUtil.waitFor(refresh::autoRefresh);
        TestUtil.waitFor(() -> rows(save) == 10);
    }

    @Test
    public void savedApplicantsDeleteTheSwipedEntryWhenARefreshLandsFirst() throws Exception {
        user.getAsJsonArray("favourites").add("A1001");
        MySaveActivity save = start(MySaveActivity.class);
        TestUtil.waitFor(() -> rows(save) == 1);
        // A second favourite added after the first load makes the refresh below change the list.
        user.getAsJsonArray("favourites").add("A1003");
        ((SmartRefreshLayout) save.findViewById(R.id.refreshLayout)).autoRefresh();
        // The refresh answer is already posted to the main thread when the swipe menu is opened.
        posted();
        ((SwipeMenuRecyclerView) list(save)).smoothOpenRightMenu(0, 0);
        row(save, 0).computeScroll();
        menuItem(row(save, 0)).performClick();
        toast("删除成功");
        // The entry swiped, A1001, is the one deleted, even though the refresh lists A1003 as
        // well.
        assertEquals("[\"A1003\"]", user.get("favourites").toString());
        assertEquals("张先生", text(row(save, 0), R.id.name));
    }

    /** Waits until the answers on their way are posted to the main thread, without running them. */
    private static void posted() throws InterruptedException {
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        // Polls every 50 ms, at most 600 times, about 30 seconds, until OkHttp's dispatcher has no
        // queued or running call.
        for (int i = 0; i < 600 && calls.queuedCallsCount() + calls.runningCallsCount() > 0; i++) Thread.sleep(50);
    }

    /** The view holding the swipe menu's "删除". */
    private static View menuItem(View v) {
        // The label's parent is returned because the clickable menu item wraps the text.
        if (v instanceof TextView && "删除".contentEquals(((TextView) v).getText())) return (View) v.getParent();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = menuItem(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void signInContinuesTheStreakOncePerDayAndShowsTheRules() {
        // A three-day streak with a sign-in yesterday, so today's sign-in continues it to four.
        user.addProperty("signDays", 3);
        user.addProperty("lastSign", LocalDate.now().minusDays(1).toString());
        SignActivity sign = start(SignActivity.class);
        TestUtil.waitFor(() -> "签到".equals(text(sign, R.id.sign)));
        assertEquals("已连续3天签到", text(sign, R.id.text));
        sign.findViewById(R.id.sign).performClick();
        toast("签到成功，已连续签到4天");
        assertEquals("已连续4天签到 已签到", text(sign, R.id.text) + " " + text(sign, R.id.sign));
        // A second screen opened the same day must show the button as already signed.
        SignActivity again = start(SignActivity.class);
        TestUtil.waitFor(() -> "已连续4天签到".equals(text(again, R.id.text)));
        assertEquals("已签到", text(again, R.id.sign));
        again.rule(null);
        assertEquals(SingRuleActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void signInPastAWeekShowsTheWholeStreak() {
        // Seven days plus one gives 8: the streak is expected to keep counting past a week.
        user.addProperty("signDays", 7);
        user.addProperty("lastSign", LocalDate.now().minusDays(1).toString());
        SignActivity sign = start(SignActivity.class);
        TestUtil.waitFor(() -> "签到".equals(text(sign, R.id.sign)));
        sign.findViewById(R.id.sign).performClick();
        toast("签到成功，已连续签到8天");
        assertEquals("已连续8天签到", text(sign, R.id.text));
    }

    @Test
    public void memberCentreOpensServiceContactsThatDialAndSaveTheQrCode() {
        LeaguerActivity leaguer = start(LeaguerActivity.class);
        leaguer.service(null);
        ServiceActivity service = start(ServiceActivity.class, next(leaguer));
        TestUtil.waitFor(() -> "400-800-1001".equals(text(service, R.id.phone)));
        service.call(service.findViewById(R.id.phone));
        Intent dial = next(service);
        // Calling the shown number must start ACTION_DIAL with a tel: URI for it.
        assertEquals(Intent.ACTION_DIAL + " tel:400-800-1001", dial.getAction() + " " + dial.getData());
        // Storage permissions are granted so saving the QR code can write to external storage.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        service.save(null);
        toast("保存成功");
        // One file is expected in the demouser folder on external storage.
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "demouser").list().length);
        // Level 2 makes the service screen show the VIP contact.
        user.addProperty("level", 2);
        ServiceActivity vip = start(ServiceActivity.class);
        TestUtil.waitFor(() -> "loanapp_vip".equals(text(vip, R.id.wx)));
        // The advantages screen lists 8 rows.
        assertEquals(8, rows(start(YouShiActivity.class)));
    }

    @Test
    public void voiceSubscriptionShowsThePriceSubscribesFromTheBalanceAndCancels() {
        TestUtil.server().setBalance(PHONE, "15");
        VoiceActivity voice = start(VoiceActivity.class);
        TestUtil.waitFor(() -> "未开通语音定制功能".equals(text(voice, R.id.time)));
        // The price shown is 10, so a balance of 15 covers one subscription and leaves 5.00.
        assertTrue(text(voice, R.id.open_msg).contains("10金豆"));
        voice.open(null);
        toast("开通成功");
        TestUtil.waitFor(() -> text(voice, R.id.time).startsWith("语音定制已开通"));
        assertEquals("5.00", user.get("balance").getAsString());
        voice.close(null);
        toast("取消成功");
        TestUtil.waitFor(() -> "未开通语音定制功能".equals(text(voice, R.id.time)));
        // With 5 left, subscribing again must fail for lack of balance.
        voice.open(null);
        toast("金豆不足，请先充值");
    }

    @Test
    public void shareShowsTheInvitePageAndSendsTheWeChatRequestWithTheShareImage() throws Exception {
        String page = Urls.getInviteFriends(user.get("userId").getAsString());
        ShareActivity share = start(ShareActivity.class, new Intent(app, ShareActivity.class).putExtra("TITLE", "分享有礼").putExtra("serviceUrl", page));
        assertEquals(page, Shadows.shadowOf((WebView) share.findViewById(R.id.webView)).getLastLoadedUrl());
        // The invite page is loaded with JavaScript enabled.
        assertTrue(((WebView) share.findViewById(R.id.webView)).getSettings().getJavaScriptEnabled());
        share.findViewById(R.id.share).performClick();
        assertEquals(View.VISIBLE, share.findViewById(R.id.share_root).getVisibility());
        // WeChat is installed: a package signed with the certificate the SDK checks for.
        Matcher cert = Pattern.compile("3082[0-9a-f]{100,}").matcher(new String(WXAPIFactory.class.getClassLoader()
                .getResourceAsStream("com/tencent/mm/opensdk/openapi/WXApiImplComm.class").readAllBytes(), StandardCharsets.ISO_8859_1));
        // A match must exist before its text is used as the installed package's signature.
        assertTrue(cert.find());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature(cert.group())};
        Shadows.shadowOf(app.getPackageManager()).installPackage(wechat);
        share.WX(null);
        // Waits for both the share record on the user and the request the SDK starts.
        TestUtil.waitFor(() -> user.has("shares") && Shadows.shadowOf(app).peekNextStartedActivity() != null);
        Bundle req = Shadows.shadowOf(app).getNextStartedActivity().getExtras();
        // The request carries the invite page URL with this user's id appended.
        assertEquals("http://mobile.shop.example/pages/webpage/share/invitation.html?userId=" + user.get("userId").getAsString(),
                req.getString("_wxwebpageobject_webpageUrl"));
        byte[] thumb = req.getByteArray("_wxobject_thumbdata");
        // The thumbnail is compared with share_img by decoded width.
        assertEquals(BitmapFactory.decodeResource(share.getResources(), R.mipmap.share_img).getWidth(),
                BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
    }
}
