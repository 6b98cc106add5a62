/*
 * Exercises the payment, recharge, VIP-upgrade, WeChat callback and web-bridge screens under
 * Robolectric against the backend Server from TestUtil. A payment is only signed, never completed.
 * The tests check the order that the server records (channel, amount, items, coupon, kind) and the
 * message the app shows, and they call server.payOrders where a later step needs an order marked
 * paid. setUp resets the server and logs in a fresh account. Screens are built with open, and
 * started intents are read one at a time with next.
 */
package android.ezframework.leesky.com.tdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.ezframework.leesky.com.tdd.base.MyApp;
import android.ezframework.leesky.com.tdd.bean.UserBean;
import android.ezframework.leesky.com.tdd.center.MembershipTicketsSelActivity;
import android.ezframework.leesky.com.tdd.center.leaguer.ServiceActivity;
import android.ezframework.leesky.com.tdd.common.WebActivity;
import android.ezframework.leesky.com.tdd.main.ManActivity;
import android.ezframework.leesky.com.tdd.main.SetMealActivityNew;
import android.ezframework.leesky.com.tdd.main.SuggesActivity;
import android.ezframework.leesky.com.tdd.pay.DiffBeforeActivity;
import android.ezframework.leesky.com.tdd.pay.HSelector;
import android.ezframework.leesky.com.tdd.pay.PayActivity;
import android.ezframework.leesky.com.tdd.pay.PayBeforeActivity;
import android.ezframework.leesky.com.tdd.pay.PayBeforeActivity_bak;
import android.ezframework.leesky.com.tdd.pay.PayFreeActivity;
import android.ezframework.leesky.com.tdd.pay.PayShuomingActivity;
import android.ezframework.leesky.com.tdd.pay.UpVipActivity;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.ezframework.leesky.com.tdd.wxapi.WXEntryActivity;
import android.ezframework.leesky.com.tdd.wxapi.WXPayEntryActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import backend.Server;

/** Payments, recharge, VIP and the web pages against the backend stand-in, where no payment ever completes. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * The account that setUp creates. Server lookups such as user and payOrders are keyed on it.
     */
    private static final String PHONE = "13966667777";
    private MyApp app;
    /**
     * Cached in setUp after TestUtil.server(), so every test and helper uses the same instance
     * that was reset.
     */
    private Server server;

    @After
    public void settle() {
        TestUtil.settle();
    }

    @Before
    public void setUp() {
        server = TestUtil.server();
        // Reset before the account is added, so no orders or coupons from an earlier test remain.
        server.reset();
        app = (MyApp) RuntimeEnvironment.getApplication();
        app.initSdk();
        UserBean user = new UserBean();
        user.setUserId(server.addUser(PHONE, "secret1").get("userId").getAsString());
        app.setUserBean(user);
    }

    private static Intent next(Activity a) {
        // Consumes the intent it returns and gives null when nothing was started, so each call
        // sees the next start in order.
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        // Unlike the order tests' helper, this one throws when the view is missing instead of
        // returning null.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Runs the action and waits for the toast it brings. */
    private static void expectToast(String text, Runnable action) {
        // Clearing first means only a toast raised by this action can end the wait.
        ShadowToast.reset();
        action.run();
        TestUtil.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The user's n-th signed payment order, once the stand-in holds it. */
    private JsonObject order(int n) {
        // Waits until payOrders holds at least n + 1 entries, so order(1) blocks until a second
        // order exists. Orders are indexed in the order they were created.
        TestUtil.waitFor(() -> server.user(PHONE).has("payOrders") && server.user(PHONE).getAsJsonArray("payOrders").size() > n);
        return server.user(PHONE).getAsJsonArray("payOrders").get(n).getAsJsonObject();
    }

    private static RecyclerView laidOut(Activity a, int id) {
        // A fixed 720×4000 layout makes the list create its child views. Callers lay out again
        // before each getChildAt so that freshly bound items are included.
        RecyclerView rv = a.findViewById(id);
        rv.measure(0, 0);
        rv.layout(0, 0, 720, 4000);
        return rv;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void webPageShowsItsTitleLoadsItsUrlAndItsBridgeOpensScreens() throws Exception {
        // The title and URL travel as extras under the keys that WebActivity declares.
        Intent intent = new Intent().putExtra(WebActivity.TITLE, "权限查看").putExtra(WebActivity.URL, Urls.viprights());
        WebActivity web = open(WebActivity.class, intent);
        assertEquals("权限查看", text(web, R.id.title));
        ShadowWebView view = Shadows.shadowOf((WebView) web.findViewById(R.id.webView));
        assertEquals(Urls.viprights(), view.getLastLoadedUrl());
        // Fetches the object that the page registered under the name myAndroid.
        Object bridge = view.getJavascriptInterface("myAndroid");
        js(bridge, "myKf");
        assertEquals(ServiceActivity.class.getName(), next(web).getComponent().getClassName());
        js(bridge, "vipUpgrage");
        assertEquals(DiffBeforeActivity.class.getName(), next(web).getComponent().getClassName());
        // A phone call first goes through the permission screen. Its first start only checks
        // whether to explain and finishes; the second start requests CALL_PHONE, and granting it
        // leads to a dial intent for that number.
        js(bridge, "callPhoneAction", "4000000000");
        Intent ask = next(web);
        assertNotNull("the permission prompt is a declared screen", app.getPackageManager().resolveActivity(ask, 0));
        assertTrue("first it only checks whether to explain", open(PermissionActivity.class, ask).isFinishing());
        PermissionActivity prompt = open(PermissionActivity.class, next(web));
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(prompt).getLastRequestedPermission();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        prompt.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Delivers the work posted after the grant, which starts the dial intent.
        ShadowLooper.idleMainLooper();
        Intent call = next(web);
        assertEquals(Intent.ACTION_DIAL + " tel:4000000000", call.getAction() + " " + call.getDataString());
    }

    /** Calls the page's JavaScript bridge as a script of the page would. */
    private static void js(Object bridge, String name, Object... args) throws Exception {
        // Invokes every declared method with this name using the same arguments; a name that
        // matches nothing does nothing.
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (!m.getName().equals(name)) continue;
            m.setAccessible(true);
            m.invoke(bridge, args);
        }
        // Runs what the bridge method posted to the main thread, so the started screen can be read
        // right after.
        ShadowLooper.idleMainLooper();
    }

    /** Picks the channel, submits and waits for the coupon dialog. */
    private static Dialog submit(PayBeforeActivity pay, int channel) {
        ((RadioButton) pay.findViewById(channel)).setChecked(true);
        // The dialog from before the click is kept so the wait ends only on a newly shown one.
        Dialog before = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.tv_sub).performClick();
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The recharge screen with its 5 packages and all its channels shown. */
    private static PayBeforeActivity recharge() {
        // Waits for five packages and all four channel buttons, which appear only after the
        // server's answers arrive.
        PayBeforeActivity pay = open(PayBeforeActivity.class, null);
        int[] channels = {R.id.rbt_pay_wechat, R.id.rbt_pay_alipay, R.id.rbt_pay_alipay_third, R.id.rbt_pay_ipay_now};
        TestUtil.waitFor(() -> laidOut(pay, R.id.recy).getAdapter().getItemCount() == 5
                && Arrays.stream(channels).allMatch(id -> pay.findViewById(id).getVisibility() == View.VISIBLE));
        return pay;
    }

    @Test
    public void rechargeShowsPackagesAndAgreementAndTakesPushConditionsAndACoupon() {
        // Two coupons are added. Only the first one (type 6, worth 50) is offered on recharge; its
        // id is kept to check the order.
        String coupon = server.addCoupon(PHONE, 50, 6, 30);
        server.addCoupon(PHONE, 88, 1, 30);
        PayBeforeActivity pay = recharge();
        assertTrue(text(pay, R.id.pay_before_top_notice).startsWith("充值金额") && text(pay, R.id.textview_bankAccount).startsWith("对公转账"));
        pay.findViewById(R.id.tv_rule).performClick();
        assertEquals("充值协议", next(pay).getStringExtra("TITLE"));
        // Submitting before ticking the agreement is refused with a toast.
        pay.findViewById(R.id.tv_sub).performClick();
        assertEquals("请阅读并同意条款", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.tv_check).performClick();

        // The package at index 3 needs push conditions; going by order(1) below, it costs 1000.
        laidOut(pay, R.id.recy).getChildAt(3).performClick();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.layout_settings_push_condition).getVisibility());
        assertTrue(text(pay, R.id.smart_msg).contains("请设置推送条件"));
        ((RadioButton) pay.findViewById(R.id.rbt_pay_alipay)).setChecked(true);
        pay.findViewById(R.id.tv_sub).performClick();
        assertEquals("请至少选择两项推送条件", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.tv_set_push_condition).performClick();
        // Each pass of the loop picks one item and confirms. The order below then carries items
        // [1,4], each one above a picked index.
        for (int item : new int[]{0, 3}) {
            AlertDialog conditions = (AlertDialog) ShadowDialog.getLatestDialog();
            conditions.getListView().performItemClick(null, item, item);
            conditions.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals("至少选择2项", ShadowToast.getTextOfLatestToast());

        Dialog coupons = submit(pay, R.id.rbt_pay_alipay);
        // Only one coupon is counted, which shows that the 88 coupon of type 1 is left out of
        // recharges.
        assertEquals("可用优惠券 1 张", ((TextView) coupons.findViewById(R.id.btnQuanSel)).getText().toString());
        coupons.findViewById(R.id.btnQuanSel).performClick();
        MembershipTicketsSelActivity picker = open(MembershipTicketsSelActivity.class, next(pay));
        TestUtil.waitFor(() -> laidOut(picker, R.id.rv).getAdapter().getItemCount() == 1);
        laidOut(picker, R.id.rv).getChildAt(0).performClick();
        assertEquals("优惠金额：50元", ((TextView) coupons.findViewById(R.id.btnQuanSel)).getText().toString());
        expectToast("支付失败", () -> coupons.findViewById(R.id.btnAffirm).performClick());
        // Trace: 1000 − 50 = 950. The coupon id goes into vouchersId.
        assertEquals("950 [1,4] " + coupon, order(0).get("amount") + " " + order(0).get("items") + " " + order(0).get("vouchersId").getAsString());

        server.payOrders(PHONE); // the conditions are now set: no package asks for them again
        PayBeforeActivity again = recharge();
        again.findViewById(R.id.tv_check).performClick();
        laidOut(again, R.id.recy).getChildAt(3).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.layout_settings_push_condition).getVisibility());
        // After the conditions are saved, the same package skips the conditions panel and charges
        // the full 1000 without a coupon.
        expectToast("支付失败", () -> submit(again, R.id.rbt_pay_alipay).findViewById(R.id.btnAffirm).performClick());
        assertEquals(1000, order(1).get("amount").getAsInt());
        assertEquals("[1,4]", server.user(PHONE).get("pushItems").toString());
    }

    @Test
    public void eachRechargeChannelSignsAnUnpaidOrderAndEndsInTheAppsOwnMessage() {
        PayBeforeActivity pay = recharge();
        pay.findViewById(R.id.tv_check).performClick();
        // With no package tapped, the alipay order has the amount 100.
        expectToast("支付失败", () -> submit(pay, R.id.rbt_pay_alipay).findViewById(R.id.btnAffirm).performClick());
        assertTrue(order(0).get("channel").getAsString().equals("alipay") && order(0).get("amount").getAsInt() == 100);

        // The WeChat order is awaited through order(1) instead of a toast.
        submit(pay, R.id.rbt_pay_wechat).findViewById(R.id.btnAffirm).performClick();
        assertEquals("wechat", order(1).get("channel").getAsString());

        submit(pay, R.id.rbt_pay_alipay_third).findViewById(R.id.btnAffirm).performClick();
        // The link channel opens a browser view whose URL carries the orderNo of the signed order.
        assertEquals("link", order(2).get("channel").getAsString());
        TestUtil.waitFor(() -> Shadows.shadowOf(pay).peekNextStartedActivity() != null);
        Intent browser = next(pay);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().contains("orderNo=" + order(2).get("orderNo").getAsString()));

        // The ipaynow channel ends in the cancelled-transaction toast instead of the failure
        // toast.
        expectToast("交易状态:取消", () -> submit(pay, R.id.rbt_pay_ipay_now).findViewById(R.id.btnAffirm).performClick());
        assertEquals("ipaynow", order(3).get("channel").getAsString());
    }

    @Test
    public void pushPackageGoesFromTheTierToAnUnpaidOrderOfItsPriceAndConditions() {
        // Check state 2 is set before the package screen opens.
        server.setIsCheck(PHONE, 2);
        SetMealActivityNew meal = open(SetMealActivityNew.class, null);
        // This tier is the one whose heading starts with the 3000 pre-charge.
        meal.findViewById(R.id.ll_click5).performClick();
        assertTrue(text(meal, R.id.set_meal).startsWith("预充值：3000"));
        // Three options are not enough: makeSure() answers with the continue-choosing toast.
        for (int i = 0; i < 3; i++) laidOut(meal, R.id.rv).getChildAt(i).findViewById(R.id.tv).performClick();
        meal.makeSure();
        assertEquals("请继续选择套餐选项", ShadowToast.getTextOfLatestToast());
        // Adding the option at index 13 completes the choice. The order's items [1,2,3,14] are
        // each one above the tapped indices 0, 1, 2 and 13.
        laidOut(meal, R.id.rv).getChildAt(13).findViewById(R.id.tv).performClick();
        meal.makeSure(null);
        TestUtil.waitFor(() -> Shadows.shadowOf(meal).peekNextStartedActivity() != null);
        Intent intent = next(meal);
        assertEquals("2", intent.getStringExtra("setId"));

        PayActivity pay = open(PayActivity.class, intent);
        assertEquals("3000元", text(pay, R.id.tv));
        pay.findViewById(R.id.tv_check).performClick();
        expectToast("支付失败", () -> pay.pay(null));
        assertEquals("push 3000 [1,2,3,14]", order(0).get("kind").getAsString() + " " + order(0).get("amount") + " " + order(0).get("items"));
        // Switches the channel to WeChat before paying again, which yields a second order.
        pay.pay_wx(null);
        pay.pay(null);
        assertEquals("wechat", order(1).get("channel").getAsString());
    }

    @Test
    public void partnerRechargeMakesAnOrderOfTheChosenAmountThroughTheChosenChannel() {
        PartnerActivity partner = open(PartnerActivity.class, null);
        TestUtil.waitFor(() -> partner.findViewById(R.id.ll_ali).getVisibility() == View.VISIBLE);
        partner.findViewById(R.id.tv_check).performClick();
        // The 300 amount goes out through Alipay unless ll_wx is tapped.
        partner.findViewById(R.id.tv_300).performClick();
        expectToast("支付失败", () -> partner.findViewById(R.id.tv_sub).performClick());
        assertEquals("alipay 300", order(0).get("channel").getAsString() + " " + order(0).get("amount").getAsInt());
        partner.findViewById(R.id.tv_1000).performClick();
        partner.findViewById(R.id.ll_wx).performClick();
        partner.findViewById(R.id.tv_sub).performClick();
        assertEquals("wechat 1000", order(1).get("channel").getAsString() + " " + order(1).get("amount").getAsInt());
    }

    @Test
    public void vipUpgradePaysTheDifferenceOrUpgradesAtOnceAndTheLevelIsRefreshedAfterPaying() {
        // A partner recharge (2980), left unpaid by the app, then paid by the test.
        PartnerActivity partner = open(PartnerActivity.class, null);
        TestUtil.waitFor(() -> partner.findViewById(R.id.ll_ali).getVisibility() == View.VISIBLE);
        partner.findViewById(R.id.tv_check).performClick();
        expectToast("支付失败", () -> partner.findViewById(R.id.tv_sub).performClick());
        server.payOrders(PHONE); // the gateway's notice, which only a test may give

        DiffBeforeActivity diff = open(DiffBeforeActivity.class, null);
        // The paid 2980 shows as the current amount.
        TestUtil.waitFor(() -> text(diff, R.id.amount).equals("2980"));
        assertEquals("您目前是普通会员，是否提升VIP等级享受更多特权", text(diff, R.id.msg));
        diff.findViewById(R.id.bt).performClick();
        UpVipActivity up = open(UpVipActivity.class, next(diff));
        TestUtil.waitFor(() -> up.getWindow().getDecorView().findViewById(R.id.tv_message) != null);
        up.getWindow().getDecorView().findViewById(R.id.bg).performClick();
        // Trace: the 3000 tier costs 3000 − 2980 = 20, which becomes the amount of order(1).
        up.findViewById(R.id.ll_3000).performClick();
        assertEquals("20", text(up, R.id.tv));
        up.findViewById(R.id.tv_check).performClick();
        expectToast("支付失败", () -> up.pay(null));
        assertEquals(20, order(1).get("amount").getAsInt());

        // The 1000 tier costs 0, so paying upgrades at once, finishes the screen and sets level 2
        // on the server.
        up.findViewById(R.id.ll_1000).performClick();
        assertEquals("0", text(up, R.id.tv));
        expectToast("升级成功", () -> up.pay(null));
        assertTrue(up.isFinishing());
        assertEquals(2, server.user(PHONE).get("level").getAsInt());

        // Marks the 20 order paid, after which updataVip must fetch VIP 3.
        server.payOrders(PHONE);
        app.updataVip();
        TestUtil.waitFor(() -> "3".equals(app.getUserBean().getVip()));
    }

    @Test
    public void otherPayScreensShowTheirTextsAndEndUnpaid() {
        PayShuomingActivity explain = open(PayShuomingActivity.class, null);
        // The explanation text is loaded later, so the test waits for it.
        TestUtil.waitFor(() -> text(explain, R.id.content).contains("\n\n2. 充值到账后"));

        PayFreeActivity free = open(PayFreeActivity.class, null);
        View decor = free.getWindow().getDecorView();
        TestUtil.waitFor(() -> decor.findViewById(R.id.tv_message) != null);
        assertTrue(((TextView) decor.findViewById(R.id.tv_message)).getText().toString().startsWith("支付宝单笔"));
        // Tapping the background removes the notice overlay from the window.
        decor.findViewById(R.id.bg).performClick();
        assertNull(decor.findViewById(R.id.tv_message));
        TestUtil.waitFor(() -> "698元".equals(text(free, R.id.tv)));
        free.findViewById(R.id.tv_check).performClick();
        expectToast("支付失败", () -> free.pay(null));
        // This screen signs a vip order of 698.
        assertTrue(order(0).get("kind").getAsString().equals("vip") && order(0).get("amount").getAsInt() == 698);

        // An older recharge screen with fixed amounts gives an order of 500 and then a WeChat
        // order.
        PayBeforeActivity_bak old = open(PayBeforeActivity_bak.class, null);
        TestUtil.waitFor(() -> old.findViewById(R.id.ll_wx).getVisibility() == View.VISIBLE && old.findViewById(R.id.ll_ali).getVisibility() == View.VISIBLE);
        old.findViewById(R.id.tv_500).performClick();
        old.findViewById(R.id.tv_check).performClick();
        expectToast("支付失败", () -> old.findViewById(R.id.tv_sub).performClick());
        assertEquals(500, order(1).get("amount").getAsInt());
        old.findViewById(R.id.ll_wx).performClick();
        old.findViewById(R.id.tv_sub).performClick();
        assertEquals("wechat", order(2).get("channel").getAsString());
    }

    private static String dialogMessage() {
        // Reads the latest alert dialog, which is the one each entry screen shows for its result.
        return Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void wechatEntriesShowThePayResultAndTheShareResultWithItsReward() {
        WXPayEntryActivity result = open(WXPayEntryActivity.class, null);
        PayResp cancelled = new PayResp();
        // A cancelled payment shows the failure message, and the screen finishes within two
        // seconds of main-looper time.
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        result.onResp(cancelled);
        assertEquals("支付失败", dialogMessage());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(result.isFinishing());
        PayResp paid = new PayResp(); // what WeChat hands back for a paid order: only a test may make one
        open(WXPayEntryActivity.class, null).onResp(paid);
        assertEquals("支付成功", dialogMessage());

        WXEntryActivity share = open(WXEntryActivity.class, null);
        // A share response with its default fields shows success and credits 5 to giveBalance.
        share.onResp(new SendMessageToWX.Resp());
        assertEquals("分享成功", dialogMessage());
        TestUtil.waitFor(() -> server.user(PHONE).get("giveBalance").getAsBigDecimal().intValue() == 5);
    }

    @Test
    public void serviceMenuAndSuggestionPageOpenWhatTheyName() {
        ManActivity man = open(ManActivity.class, null);
        // The R.id.jian view shows on the first open only; a second open hides it.
        assertEquals(View.VISIBLE, man.findViewById(R.id.jian).getVisibility());
        man.setMeal(null);
        assertEquals(SetMealActivityNew.class.getName(), next(man).getComponent().getClassName());
        assertEquals(View.GONE, open(ManActivity.class, null).findViewById(R.id.jian).getVisibility());
        man.pingjia(null);
        // Each menu handler opens the named page, carrying its URL in serviceUrl.
        assertEquals(Urls.pingjia(), next(man).getStringExtra("serviceUrl"));
        man.guizejieshao(null);
        assertEquals(Urls.guizejieshao(), next(man).getStringExtra("serviceUrl"));
        man.service(null);
        assertEquals(ServiceActivity.class.getName(), next(man).getComponent().getClassName());
        man.sugges(null);
        SuggesActivity sugges = open(SuggesActivity.class, next(man));
        sugges.back(null);
        assertTrue(sugges.isFinishing());
    }

    @Test
    public void multiChoiceShownAgainAfterARefusedTickStillReportsItsDismissal() {
        // With a limit of one, ticking a second item is refused with a toast and the list is shown
        // again as a new dialog. The dismiss listener fires only once the second dialog is
        // cancelled.
        HSelector selector = new HSelector(open(PayShuomingActivity.class, null));
        selector.setData(new String[]{"本地", "有房", "有车"});
        selector.enableMaxLimit(1, "最多选择1项");
        int[] dismissed = {0};
        selector.setDismissListener((tag, dialog) -> dismissed[0]++);
        selector.showMultiOption();
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        first.getListView().performItemClick(null, 0, 0);
        first.getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals("最多选择1项", ShadowToast.getTextOfLatestToast());
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertEquals(0, dismissed[0]);
        second.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, dismissed[0]);
    }
}
