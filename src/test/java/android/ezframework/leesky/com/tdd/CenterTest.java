package android.ezframework.leesky.com.tdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.ezframework.leesky.com.tdd.base.MyApp;
import android.ezframework.leesky.com.tdd.bean.UserBean;
import android.ezframework.leesky.com.tdd.center.CouponKingActivity;
import android.ezframework.leesky.com.tdd.center.CouponListActivity;
import android.ezframework.leesky.com.tdd.center.CouponMsgActivity;
import android.ezframework.leesky.com.tdd.center.DetailedAccountActivity;
import android.ezframework.leesky.com.tdd.center.LeaguerActivity;
import android.ezframework.leesky.com.tdd.center.MembershipTicketsActivity;
import android.ezframework.leesky.com.tdd.center.MyMsgActivity;
import android.ezframework.leesky.com.tdd.center.MySaveActivity;
import android.ezframework.leesky.com.tdd.center.PerfectActivity;
import android.ezframework.leesky.com.tdd.center.SettingActivity;
import android.ezframework.leesky.com.tdd.center.SettingPasswordActivity;
import android.ezframework.leesky.com.tdd.center.SignActivity;
import android.ezframework.leesky.com.tdd.center.SingRuleActivity;
import android.ezframework.leesky.com.tdd.center.VoiceActivity;
import android.ezframework.leesky.com.tdd.center.YouShiActivity;
import android.ezframework.leesky.com.tdd.center.change.Change1;
import android.ezframework.leesky.com.tdd.center.change.Change2;
import android.ezframework.leesky.com.tdd.center.leaguer.ServiceActivity;
import android.ezframework.leesky.com.tdd.common.WebActivity;
import android.ezframework.leesky.com.tdd.complain.ComplainActivity;
import android.ezframework.leesky.com.tdd.pay.DiffBeforeActivity;
import android.ezframework.leesky.com.tdd.pay.PayBeforeActivity;
import android.ezframework.leesky.com.tdd.share.ShareActivity;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.album.app.camera.CameraActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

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
    private JsonObject user;

    @Before
    public void setUp() {
        TestUtil.server().reset();
        app = (MyApp) RuntimeEnvironment.getApplication();
        app.initSdk();
        user = TestUtil.server().addUser(PHONE, "secret1");
        UserBean bean = new UserBean();
        bean.setUserId(user.get("userId").getAsString());
        bean.setTel(PHONE);
        app.setUserBean(bean);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    private static Intent next(Activity a) {
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void toast(String expected) {
        TestUtil.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Intent opens(Activity host, View v) {
        Shadows.shadowOf(host).clearNextStartedActivities();
        v.performClick();
        Intent[] i = new Intent[1];
        TestUtil.waitFor(() -> (i[0] = next(host)) != null);
        return i[0];
    }

    private static String screen(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void mineTabShowsTheUserBalanceStatusAndUnreadDotAndGatesEntriesOnCertification() {
        TestUtil.server().setBalance(PHONE, "128.50");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.my).performClick();
        View my = main.myFragment.getView();
        TestUtil.waitFor(() -> "128".equals(((TextView) my.findViewById(R.id.num)).getText().toString()));
        assertEquals(PHONE, ((TextView) my.findViewById(R.id.name)).getText().toString());
        TestUtil.waitFor(() -> "未认证".equals(((TextView) my.findViewById(R.id.perfect_tv)).getText().toString()));
        TestUtil.waitFor(() -> my.findViewById(R.id.red_c).getVisibility() == View.VISIBLE);

        my.findViewById(R.id.sign).performClick();
        TestUtil.waitFor(() -> main.findViewById(R.id.affirm) != null);
        assertEquals(PerfectActivity.class.getName(), screen(opens(main, main.findViewById(R.id.affirm))));
        TestUtil.server().setIsCheck(PHONE, 1);
        my.findViewById(R.id.sign).performClick();
        toast("您的认证信息正在审核中...不能执行此操作");
        TestUtil.server().setIsCheck(PHONE, 2);
        assertEquals(SignActivity.class.getName(), screen(opens(main, my.findViewById(R.id.sign))));
        main.myFragment.onResume();
        TestUtil.waitFor(() -> "已认证".equals(((TextView) my.findViewById(R.id.perfect_tv)).getText().toString()));

        my.findViewById(R.id.channel_reservation).performClick();
        toast("您还不是推送会员");
        user.addProperty("pushMember", true);
        assertEquals(Urls.channelReservation(user.get("userId").getAsString()), opens(main, my.findViewById(R.id.channel_reservation)).getStringExtra("serviceUrl"));

        assertEquals(MyMsgActivity.class.getName(), screen(opens(main, my.findViewById(R.id.myMsg))));
        assertEquals(View.GONE, my.findViewById(R.id.red_c).getVisibility());
        Object[][] entries = {{R.id.setting, SettingActivity.class}, {R.id.balance, android.ezframework.leesky.com.tdd.center.BalanceActivity.class}, {R.id.leaguer, LeaguerActivity.class},
                {R.id.mySave, MySaveActivity.class}, {R.id.coupon, CouponListActivity.class}, {R.id.ticket, MembershipTicketsActivity.class},
                {R.id.kefu, ServiceActivity.class}, {R.id.youshi, YouShiActivity.class}, {R.id.voice, VoiceActivity.class},
                {R.id.share, ShareActivity.class}, {R.id.tv_pay, PayBeforeActivity.class}, {R.id.up_vip, DiffBeforeActivity.class},
                {R.id.complain, ComplainActivity.class}, {R.id.customer, CustomerActivity.class}, {R.id.tv_privacy, WebActivity.class}};
        for (Object[] e : entries) assertEquals(((Class<?>) e[1]).getName(), screen(opens(main, my.findViewById((int) e[0]))));
    }

    @Test
    public void settingsUploadTheCroppedAvatarSwitchPushChangeThePhoneAndLogOut() throws Exception {
        SettingActivity set = start(SettingActivity.class);
        assertEquals(PHONE, text(set, R.id.phone));
        set.showDialog(null);
        assertEquals(CameraActivity.class.getName(), screen(opens(set, set.findViewById(R.id.camera))));
        File photo = new File(set.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        CameraActivity.sResult.onAction(photo.getPath());
        ShadowActivity.IntentForResult crop = Shadows.shadowOf(set).getNextStartedActivityForResult();
        assertEquals(4001, crop.requestCode);
        Shadows.shadowOf(set).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("AlbumCrop.KEY_OUTPUT_IMAGE_LIST", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        toast("上传头像成功");
        assertEquals(photo.getPath(), set.getSharedPreferences(user.get("userId").getAsString(), 0).getString("TOUXIANG", ""));
        assertEquals(2000, Shadows.shadowOf(set).getResultCode());
        assertTrue(user.has("avatar"));

        TestUtil.waitFor(() -> set.findViewById(R.id.rel_push_switch).getVisibility() == View.VISIBLE);
        set.changePushStatus(null);
        toast("推送开启");
        set.changePushStatus(null);
        toast("推送已关闭");
        assertEquals(0, user.get("serviceType").getAsInt());
        set.item3(null);
        assertEquals(Urls.login_item3(), next(set).getStringExtra("serviceUrl"));

        Change1 check = start(Change1.class, opens(set, set.findViewById(R.id.rl)));
        check.findViewById(R.id.tv_getsms).performClick();
        TestUtil.waitFor(() -> TestUtil.server().lastSmsCode(PHONE) != null);
        ((EditText) check.findViewById(R.id.et_sms)).setText(TestUtil.server().lastSmsCode(PHONE));
        Change2 change = start(Change2.class, opens(check, check.findViewById(R.id.tv_next)));
        String phone = "13966667777";
        ((EditText) change.findViewById(R.id.et_new)).setText(phone);
        change.findViewById(R.id.tv_getsms).performClick();
        TestUtil.waitFor(() -> TestUtil.server().lastSmsCode(phone) != null);
        ((EditText) change.findViewById(R.id.et_sms)).setText("x");
        change.findViewById(R.id.tv_commit).performClick();
        toast("短信验证码错误");
        ((EditText) change.findViewById(R.id.et_sms)).setText(TestUtil.server().lastSmsCode(phone));
        assertEquals(SplashActivity.class.getName(), screen(opens(change, change.findViewById(R.id.tv_commit))));
        assertEquals("更换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(user, TestUtil.server().user(phone));
        assertNull(app.getUserJson());

        app.setUserBean(new UserBean());
        app.getUserBean().setUserId(user.get("userId").getAsString());
        set.exit(null);
        Intent splash = next(set);
        assertEquals(SplashActivity.class.getName(), screen(splash));
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(app.getUserJson());
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void passwordIsSetWithTheSmsCodeSentToThePhone() {
        SettingPasswordActivity pw = start(SettingPasswordActivity.class);
        type(pw, R.id.phone, PHONE);
        pw.findViewById(R.id.getCode).performClick();
        toast("验证码发送成功");
        type(pw, R.id.passWord, "newpass");
        type(pw, R.id.passWord_, "newpass");
        type(pw, R.id.code, "x");
        pw.findViewById(R.id.make_sure).performClick();
        toast("短信验证码错误");
        type(pw, R.id.code, TestUtil.server().lastSmsCode(PHONE));
        pw.findViewById(R.id.make_sure).performClick();
        toast("密码设置成功");
        assertTrue(pw.isFinishing());
        assertEquals("newpass", user.get("password").getAsString());
    }

    @Test
    public void balanceWithdrawsTheWithdrawablePartAndTheAccountLogListsIt() {
        TestUtil.server().setBalance(PHONE, "80");
        user.addProperty("repaidBalance", "50.00");
        TestUtil.server().setIsCheck(PHONE, 2);
        android.ezframework.leesky.com.tdd.center.BalanceActivity balance = start(android.ezframework.leesky.com.tdd.center.BalanceActivity.class);
        TestUtil.waitFor(() -> "80元".equals(text(balance, R.id.num)));
        assertEquals("最高可提现50元", ((TextView) balance.findViewById(R.id.et_money)).getHint().toString());
        TestUtil.waitFor(() -> balance.findViewById(R.id.tixian_layout).getVisibility() == View.VISIBLE);
        balance.findViewById(R.id.tv_sub).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(balance, R.id.et_name, "张三");
        type(balance, R.id.et_account, "zs@example.com");
        balance.findViewById(R.id.tv_sub).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("提现成功，请等待审核");
        assertEquals("30.00", user.get("balance").getAsString());

        TestUtil.server().setBalance(PHONE, "100");
        user.addProperty("repaidBalance", "40");
        BalanceActivity old = start(BalanceActivity.class);
        TestUtil.waitFor(() -> "100元".equals(text(old, R.id.num)));
        type(old, R.id.et_name, "张三");
        type(old, R.id.et_account, "zs@example.com");
        type(old, R.id.et_money, "60");
        old.findViewById(R.id.tv_sub).performClick();
        assertEquals("账户余额不足", ShadowToast.getTextOfLatestToast());
        type(old, R.id.et_money, "20");
        old.findViewById(R.id.tv_sub).performClick();
        assertEquals("提现金额：20.0元\n\n实际到账：17.0元", text(old, R.id.msg));
        old.findViewById(R.id.affirm).performClick();
        toast("提现成功，请等待审核");

        DetailedAccountActivity log = start(DetailedAccountActivity.class, opens(balance, balance.findViewById(R.id.detailed_account)));
        RecyclerView rv = list(log);
        TestUtil.waitFor(() -> list(log).getAdapter() != null && list(log).getAdapter().getItemCount() == 2);
        assertEquals("-20", ((TextView) list(log).getChildAt(0).findViewById(R.id.crash)).getText().toString());
    }

    private static RecyclerView list(Activity a) {
        RecyclerView rv = a.findViewById(R.id.rv);
        rv.measure(0, 0);
        rv.layout(0, 0, 720, 4000);
        return rv;
    }

    private static void pullUp(View layout) {
        layout.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 720, 4000);
        int[][] moves = {{MotionEvent.ACTION_DOWN, 600}, {MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}};
        for (int[] m : moves) layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, m[0], 100, m[1], 0));
    }

    private static String rowText(RecyclerView rv, int position, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void couponsPageAndPickAndMemberCouponsLeadToRechargeOrHomeAndTheKingRanks() {
        for (int i = 0; i < 21; i++) TestUtil.server().addCoupon(PHONE, 10, 1, 30);
        String cash = TestUtil.server().addCoupon(PHONE, 20, 6, 40);
        TestUtil.server().addCoupon(PHONE, 5, 1, -1);
        CouponListActivity mine = start(CouponListActivity.class);
        TestUtil.waitFor(() -> list(mine).getAdapter().getItemCount() == 20);
        pullUp(mine.findViewById(R.id.refreshLayout));
        TestUtil.waitFor(() -> list(mine).getAdapter().getItemCount() == 23);
        assertEquals(CouponMsgActivity.class.getName(), screen(opens(mine, mine.findViewById(R.id.coupon_msg))));
        list(mine).getChildAt(0).performClick();
        assertEquals(1005, Shadows.shadowOf(mine).getResultCode());

        CouponListActivity pick = start(CouponListActivity.class, new Intent(app, CouponListActivity.class).putExtra("select", "select"));
        TestUtil.waitFor(() -> list(pick).getAdapter().getItemCount() == 20);
        pullUp(pick.findViewById(R.id.refreshLayout));
        TestUtil.waitFor(() -> list(pick).getAdapter().getItemCount() == 22);
        list(pick).findViewHolderForAdapterPosition(21).itemView.performClick();
        assertTrue(Shadows.shadowOf(pick).getResultIntent().getStringExtra("CouponBean").contains("\"id\":\"" + cash + "\""));

        MainActivity main = start(MainActivity.class);
        main.change(3);
        MembershipTicketsActivity tickets = start(MembershipTicketsActivity.class);
        TestUtil.waitFor(() -> list(tickets).getAdapter() != null && list(tickets).getAdapter().getItemCount() == 23);
        assertEquals(PayBeforeActivity.class.getName(), screen(opens(tickets, list(tickets).findViewHolderForAdapterPosition(22).itemView)));
        list(tickets).getChildAt(1).performClick();
        assertTrue(tickets.isFinishing());
        ShadowLooper.idleMainLooper();
        assertTrue(main.homeFragment.isVisible());

        String today = LocalDate.now() + " 10:00:00";
        TestUtil.server().addUser("13911110000", "p");
        String[][] grabs = {{PHONE, today, "38"}, {PHONE, today, "68"}, {"13911110000", today, "28"}, {"13911110000", "2024-05-01 09:00:00", "48"}};
        for (String[] g : grabs) {
            JsonObject r = new JsonObject();
            r.addProperty("grabTime", g[1]);
            r.addProperty("paid", g[2]);
            TestUtil.server().user(g[0]).getAsJsonArray("grabs").add(r);
        }
        CouponKingActivity king = start(CouponKingActivity.class);
        TestUtil.waitFor(() -> list(king).getAdapter().getItemCount() == 2);
        assertEquals("139****8888 2 106", rowText(list(king), 0, R.id.title) + " " + rowText(list(king), 0, R.id.time) + " " + rowText(list(king), 0, R.id.dou));
        king.findViewById(R.id.right).performClick();
        TestUtil.waitFor(() -> list(king).getAdapter().getItemCount() == 1);
        assertEquals("139****0000 2024-05-01", rowText(list(king), 0, R.id.title) + " " + rowText(list(king), 0, R.id.time));
    }

    @Test
    public void messagesListAndPushMessagesOpenTheirScreens() {
        String url = "http://mobile.loanapp.example/pages/webpage/act.html";
        TestUtil.server().addPush(PHONE, 1, "新活动", "抢单立减", url);
        TestUtil.server().addPush(PHONE, 12, "认证被拒", "请重新提交认证资料", "");
        MainActivity main = start(MainActivity.class);
        MyMsgActivity msgs = start(MyMsgActivity.class);
        TestUtil.waitFor(() -> list(msgs).getAdapter().getItemCount() == 3);
        assertEquals(3, app.getSharedPreferences("MSG_TAG", 0).getInt("MSG_TAG", 0));
        assertEquals("新活动", rowText(list(msgs), 1, R.id.title));
        Shadows.shadowOf(main).clearNextStartedActivities();
        list(msgs).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(url, next(main).getStringExtra("serviceUrl"));
        list(msgs).getChildAt(2).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(main.myFragment.isVisible());
        assertEquals(PerfectActivity.class.getName(), screen(next(main)));
    }

    @Test
    public void savedApplicantsListNewestFirstOpenWhileAvailableAndSwipeToDelete() {
        for (String id : new String[]{"A1001", "A1005", "A1003"}) user.getAsJsonArray("favourites").add(id);
        MySaveActivity save = start(MySaveActivity.class);
        TestUtil.waitFor(() -> list(save).getAdapter().getItemCount() == 3);
        assertEquals("张先生", rowText(list(save), 0, R.id.name));
        assertEquals("A1003", opens(save, list(save).getChildAt(0)).getStringExtra("applyId"));
        list(save).getChildAt(1).performClick();
        assertNull(next(save));
        ((SwipeMenuRecyclerView) list(save)).smoothOpenRightMenu(0, 0);
        list(save).getChildAt(0).computeScroll();
        menuItem(list(save).getChildAt(0)).performClick();
        toast("删除成功");
        assertEquals(2, list(save).getAdapter().getItemCount());
        assertEquals("[\"A1001\",\"A1005\"]", user.get("favourites").toString());
    }

    /** The view holding the swipe menu's "删除" text. */
    private static View menuItem(View v) {
        if (v instanceof TextView && "删除".contentEquals(((TextView) v).getText())) return (View) v.getParent();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = menuItem(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void signInContinuesTheStreakOncePerDayAndShowsTheRules() {
        user.addProperty("signDays", 3);
        user.addProperty("lastSign", LocalDate.now().minusDays(1).toString());
        SignActivity sign = start(SignActivity.class);
        TestUtil.waitFor(() -> "签到".equals(text(sign, R.id.sign)));
        assertEquals("已连续3天签到", text(sign, R.id.text));
        sign.findViewById(R.id.sign).performClick();
        toast("签到成功，已连续签到4天");
        assertEquals("已连续4天签到 已签到", text(sign, R.id.text) + " " + text(sign, R.id.sign));
        sign.findViewById(R.id.sign).performClick();
        assertEquals("今天不能签到..", ShadowToast.getTextOfLatestToast());
        SignActivity again = start(SignActivity.class);
        TestUtil.waitFor(() -> "已连续4天签到".equals(text(again, R.id.text)));
        assertEquals("已签到", text(again, R.id.sign));
        again.rule(null);
        assertEquals(SingRuleActivity.class.getName(), screen(next(again)));
    }

    @Test
    public void memberCentreOpensServiceContactsThatDialAndSaveTheQrCode() {
        LeaguerActivity leaguer = start(LeaguerActivity.class);
        leaguer.service(null);
        ServiceActivity service = start(ServiceActivity.class, next(leaguer));
        TestUtil.waitFor(() -> "400-800-1001".equals(text(service, R.id.phone)));
        service.call(service.findViewById(R.id.phone));
        Intent dial = next(service);
        assertEquals(Intent.ACTION_DIAL + " tel:400-800-1001", dial.getAction() + " " + dial.getData());
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        service.save(null);
        toast("保存成功");
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "demouser").list().length);
        user.addProperty("level", 2);
        ServiceActivity vip = start(ServiceActivity.class);
        TestUtil.waitFor(() -> "loanapp_vip".equals(text(vip, R.id.wx)));
        YouShiActivity youshi = start(YouShiActivity.class);
        assertEquals(8, list(youshi).getAdapter().getItemCount());
    }

    @Test
    public void voiceSubscriptionShowsThePriceSubscribesFromTheBalanceAndCancels() {
        TestUtil.server().setBalance(PHONE, "15");
        VoiceActivity voice = start(VoiceActivity.class);
        TestUtil.waitFor(() -> "未开通语音定制功能".equals(text(voice, R.id.time)));
        assertTrue(text(voice, R.id.open_msg).contains("10金豆"));
        voice.findViewById(R.id.voice_bt).performClick();
        assertEquals(View.VISIBLE, voice.findViewById(R.id.open_root).getVisibility());
        voice.open(null);
        toast("开通成功");
        TestUtil.waitFor(() -> text(voice, R.id.time).startsWith("语音定制已开通"));
        assertEquals("5.00", user.get("balance").getAsString());
        voice.findViewById(R.id.voice_bt).performClick();
        assertEquals(View.VISIBLE, voice.findViewById(R.id.close_root).getVisibility());
        voice.close(null);
        toast("取消成功");
        TestUtil.waitFor(() -> "未开通语音定制功能".equals(text(voice, R.id.time)));
        voice.open(null);
        toast("金豆不足，请先充值");
    }

    @Test
    public void shareShowsTheInvitePageAndSendsTheWeChatRequest() throws Exception {
        String page = Urls.getInviteFriends(user.get("userId").getAsString());
        ShareActivity share = start(ShareActivity.class, new Intent(app, ShareActivity.class).putExtra("TITLE", "分享有礼").putExtra("serviceUrl", page));
        assertEquals(page, Shadows.shadowOf((WebView) share.findViewById(R.id.webView)).getLastLoadedUrl());
        share.findViewById(R.id.share).performClick();
        assertEquals(View.VISIBLE, share.findViewById(R.id.share_root).getVisibility());
        // WeChat is installed: a package signed as the SDK expects (the certificate is the one the SDK holds).
        Matcher cert = Pattern.compile("3082[0-9a-f]{100,}").matcher(new String(WXAPIFactory.class.getClassLoader()
                .getResourceAsStream("com/tencent/mm/opensdk/openapi/WXApiImplComm.class").readAllBytes(), StandardCharsets.ISO_8859_1));
        assertTrue(cert.find());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature(cert.group())};
        Shadows.shadowOf(app.getPackageManager()).installPackage(wechat);
        share.WX(null);
        TestUtil.waitFor(() -> user.has("shares"));
        Bundle req = Shadows.shadowOf(app).getNextStartedActivity().getExtras();
        assertEquals("http://mobile.shop.example/pages/webpage/share/invitation.html?userId=" + user.get("userId").getAsString(), req.getString("_wxwebpageobject_webpageUrl"));
        assertTrue(req.getString("_wxobject_description").startsWith("1397****888"));
        Bitmap thumb = BitmapFactory.decodeByteArray(req.getByteArray("_wxobject_thumbdata"), 0, req.getByteArray("_wxobject_thumbdata").length);
        assertEquals(BitmapFactory.decodeResource(share.getResources(), R.mipmap.share_img).getWidth(), thumb.getWidth());
    }
}
