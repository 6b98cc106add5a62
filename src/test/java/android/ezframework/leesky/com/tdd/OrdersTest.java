/*
 * Drives the order screens under Robolectric against the in-process server from TestUtil.server(),
 * and checks both what the screens show and what the server's account record holds afterwards.
 * Before each test, setUp resets the server, initialises the app and logs in a fresh account whose
 * JSON record the tests read directly. The tests build screens through open and then act through
 * the click helpers, each of which waits for the overlay text, toast or started intent that
 * follows. TestUtil.settle runs after every test.
 */
package android.ezframework.leesky.com.tdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.ezframework.leesky.com.tdd.base.MyApp;
import android.ezframework.leesky.com.tdd.bean.UserBean;
import android.ezframework.leesky.com.tdd.center.CouponListActivity;
import android.ezframework.leesky.com.tdd.center.PerfectActivity;
import android.ezframework.leesky.com.tdd.chat.ChatActivity;
import android.ezframework.leesky.com.tdd.helper.DetailsUiHelper;
import android.ezframework.leesky.com.tdd.common.WebActivity;
import android.ezframework.leesky.com.tdd.loan.DetailsActivity;
import android.ezframework.leesky.com.tdd.loan.DetailsOnlyShowActivity;
import android.ezframework.leesky.com.tdd.loan.DisplaceActivity;
import android.ezframework.leesky.com.tdd.loan.PaySuccActivity;
import android.ezframework.leesky.com.tdd.loan.integral_zone.IntegralZoneDetailsActivity;
import android.ezframework.leesky.com.tdd.loan.integral_zone.IntegralZoneListActivity;
import android.ezframework.leesky.com.tdd.pay.PayBeforeActivity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** Order details, grab, the multi-lending fee, displace, read-only details, the points zone and chat, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * The account that setUp logs in. The certified helper and most server setters key on it, so a
     * test that switches account with logIn must pass the other phone number explicitly.
     */
    private static final String PHONE = "13966667777";
    /**
     * The confirm text for a 38 fee with no coupon and no report add-on, which is what an A1001
     * grab shows.
     */
    private static final String PAY38 = "将从您的余额扣除38.0淘币\n购买后请及时联系客户，未联系客户不支持退单";
    private MyApp app;
    /**
     * The account record returned by addUser. Assertions read its balance, favourites, coupons,
     * grabs, reports and integral after each action.
     */
    private JsonObject user;

    @After
    public void settle() {
        // Runs after every test, including failing ones, so later tests start from a settled
        // environment.
        TestUtil.settle();
    }

    @Before
    public void setUp() {
        // Reset comes first so that accounts, coupons and orders from an earlier test cannot
        // change what this test sees.
        TestUtil.server().reset();
        app = (MyApp) RuntimeEnvironment.getApplication();
        // initSdk must run before logIn, because logIn hands the app its user through setUserBean.
        app.initSdk();
        user = logIn(PHONE);
    }

    /**
     * Skips the login screen: it creates the account with a fixed password and gives the app a
     * UserBean holding only the userId and phone. A second call, as in the grab test, switches the
     * app to the new account while the user field keeps the first record.
     */
    private JsonObject logIn(String phone) {
        JsonObject u = TestUtil.server().addUser(phone, "secret1");
        UserBean bean = new UserBean();
        bean.setUserId(u.get("userId").getAsString());
        bean.setTel(phone);
        app.setUserBean(bean);
        return u;
    }

    /** Opens an order screen; the stand-in answers only once the screen is laid out, as on a device. */
    private static <T extends Activity> T open(Class<T> type, String applyId) {
        T a;
        // Setup and the idle both run while holding the server object's monitor.
        synchronized (TestUtil.server()) {
            a = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("applyId", applyId)).setup().get();
            // Runs the main-looper work that setup posted, up to one second of scheduled time.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // A non-empty name is the sign that the order details have arrived, so every caller gets a
        // filled screen.
        TestUtil.waitFor(() -> text(a, R.id.name).length() > 0);
        return a;
    }

    private static String text(Activity a, int id) {
        // Searches the activity's decor view, where the confirm overlay's views also appear, so
        // R.id.msg is found while an overlay shows.
        View v = a.getWindow().getDecorView().findViewById(id);
        // A null result means no such view is attached; the report test uses this to prove that no
        // charge overlay came up.
        return v == null ? null : ((TextView) v).getText().toString();
    }

    private static void click(Activity a, int id) {
        // Throws a NullPointerException if the view is absent, so a missing button fails the test
        // at this point.
        a.getWindow().getDecorView().findViewById(id).performClick();
    }

    /** Closes the confirm overlay if one shows. */
    private static void dismiss(Activity a) {
        View cancel = a.getWindow().getDecorView().findViewById(R.id.cancel);
        // Does nothing when no overlay is attached, so callers can use it whether or not one is
        // up.
        if (cancel != null) cancel.performClick();
    }

    /** Closes any overlay, clicks, then waits for the confirm overlay with this message. */
    private static void clickForDialog(Activity a, int id, String msg) {
        // Closing first keeps an older overlay's message from satisfying the wait at once, and
        // keeps it from covering the button.
        dismiss(a);
        click(a, id);
        TestUtil.waitFor(() -> msg.equals(text(a, R.id.msg)));
    }

    private static void clickForToast(Activity a, int id, String toast) {
        // Clearing first keeps an earlier toast with the same text from ending the wait before the
        // click has had any effect.
        ShadowToast.reset();
        click(a, id);
        TestUtil.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Intent waitStarted(Activity a, Class<?> type) {
        // A one-element array lets the lambda store the intent. getNextStartedActivity consumes
        // each intent it returns, so successive calls see successive starts.
        Intent[] next = new Intent[1];
        TestUtil.waitFor(() -> (next[0] = Shadows.shadowOf(a).getNextStartedActivity()) != null);
        // Fails when the next started screen is of a different class, even if the expected one
        // starts later.
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static View entry(Activity a, int i) {
        // The children of R.id.query are the report entries. Going by the URLs the tests check,
        // index 0 opens pingtaizuce, index 1 opens shebao and index 2 opens gongjijin.
        return ((ViewGroup) a.findViewById(R.id.query)).getChildAt(i);
    }

    private void certified(String balance) {
        // Check state 2 is the one under which a grab reaches the payment confirm. The grab test
        // shows that 1 and 3 give the under-review and not-passed toasts.
        TestUtil.server().setIsCheck(PHONE, 2);
        TestUtil.server().setBalance(PHONE, balance);
    }

    private static int star(Activity a) {
        // Index 1 of getCompoundDrawables is the top drawable; its resource id tells the saved
        // icon (new_details_save_) from the unsaved one.
        return Shadows.shadowOf(((TextView) a.findViewById(R.id.iv_save)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void detailsShowTheApplicantFavouriteFollowsTheServerReportsOpenAndAnonymousOrdersBlur() {
        // The new account is uncertified, so the certification overlay already shows when the
        // screen opens.
        DetailsActivity d = open(DetailsActivity.class, "A1002");
        assertEquals("企业主", text(d, R.id.tv0));
        assertEquals("有     不可抵押", text(d, R.id.tv9));
        assertEquals("您还没有认证信息，是否前往认证", text(d, R.id.msg));
        dismiss(d);

        // Two taps toggle the favourite, and each tap is checked on the icon and in the server's
        // favourites list.
        clickForToast(d, R.id.iv_save, "收藏成功");
        assertEquals(R.mipmap.new_details_save_, star(d));
        assertTrue(user.getAsJsonArray("favourites").toString().contains("A1002"));
        clickForToast(d, R.id.iv_save, "取消收藏成功");
        assertEquals(R.mipmap.new_details_save, star(d));
        assertEquals(0, user.getAsJsonArray("favourites").size());

        // The report entries appear later than the name, so the test waits on them separately.
        TestUtil.waitFor(() -> entry(d, 1).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, entry(d, 0).getVisibility());
        assertEquals("no housing fund", View.GONE, entry(d, 2).getVisibility());
        entry(d, 1).performClick();
        assertTrue(waitStarted(d, WebActivity.class).getStringExtra("serviceUrl").endsWith("#/shebao?aid=A1002"));

        // An anonymous order is covered by a clickable bitmap blur, while its grab button still
        // shows the price.
        DetailsActivity hidden = open(DetailsActivity.class, "A1003");
        View blur = hidden.findViewById(R.id.blur);
        assertTrue(blur.getBackground() instanceof BitmapDrawable);
        assertTrue("the cover takes the taps", blur.isClickable());
        assertEquals("22.4淘币", text(hidden, R.id.qiangdan));
    }

    @Test
    public void grabIsGatedThenSpendsBalanceAndCouponOrOffersRechargeOrIsRefused() {
        DetailsActivity d = open(DetailsActivity.class, "A1001");
        clickForDialog(d, R.id.qiangdan, "您还没有认证信息，是否前往认证");
        click(d, R.id.affirm);
        waitStarted(d, PerfectActivity.class);
        // The check state is changed on the server while the same screen stays open, so each of
        // these toasts proves the screen asks again on every tap.
        TestUtil.server().setIsCheck(PHONE, 1);
        clickForToast(d, R.id.qiangdan, "您的认证信息正在审核中...不能执行此操作");
        TestUtil.server().setIsCheck(PHONE, 3);
        clickForToast(d, R.id.qiangdan, "您的认证信息未通过...不能执行此操作");

        // A balance of 30 is below the 38 fee, so affirming brings the recharge prompt, and
        // affirming that opens PayBeforeActivity.
        certified("30");
        clickForDialog(d, R.id.qiangdan, PAY38);
        click(d, R.id.affirm);
        TestUtil.waitFor(() -> "您的余额不足是否立即充值".equals(text(d, R.id.msg)));
        click(d, R.id.affirm);
        waitStarted(d, PayBeforeActivity.class);

        TestUtil.server().addCoupon(PHONE, 20, 6, 7); // a cash coupon, for recharges only: not offered
        // Only this 10 coupon is listed. Trace: 38 − 10 = 28 is charged, so the balance goes from
        // 30 to 2.00 and the coupon at index 1 gets whether = 1.
        TestUtil.server().addCoupon(PHONE, 10, 1, 7);
        DetailsActivity d2 = open(DetailsActivity.class, "A1001");
        clickForDialog(d2, R.id.qiangdan, PAY38);
        click(d2, R.id.coupon);
        Intent pick = waitStarted(d2, CouponListActivity.class);
        // Robolectric records started screens without running them, so the picker is built from
        // the captured intent and its result is handed back by receiveResult.
        CouponListActivity list = Robolectric.buildActivity(CouponListActivity.class, pick).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv);
        TestUtil.waitFor(() -> rv.getAdapter().getItemCount() == 1);
        // A fixed measure and layout make the RecyclerView create its child views; without this
        // getChildAt(0) returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 720, 2000);
        rv.getChildAt(0).performClick();
        Shadows.shadowOf(d2).receiveResult(pick, Shadows.shadowOf(list).getResultCode(), Shadows.shadowOf(list).getResultIntent());
        assertEquals("将从您的余额扣除28.0淘币", text(d2, R.id.msg));
        click(d2, R.id.affirm);
        TestUtil.waitFor(() -> "淘单成功，请前往我的客户查看".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(waitStarted(d2, PaySuccActivity.class).getBooleanExtra("isShow", false));
        assertEquals("2.00", user.get("balance").getAsString());
        assertEquals(1, user.getAsJsonArray("coupons").get(1).getAsJsonObject().get("whether").getAsInt());
        assertEquals("A1001", user.getAsJsonArray("grabs").get(0).getAsJsonObject().get("applyId").getAsString());

        // A second certified account with plenty of balance still gets the refusal toast, because
        // A1001 was already grabbed above.
        logIn("13966668888");
        TestUtil.server().setIsCheck("13966668888", 2);
        TestUtil.server().setBalance("13966668888", "100");
        DetailsActivity late = open(DetailsActivity.class, "A1001");
        clickForDialog(late, R.id.qiangdan, PAY38);
        clickForToast(late, R.id.affirm, "手慢了，该客户已被抢走");
    }

    @Test
    public void multiLendingReportIsBoughtOnceFromItsEntryOrWithTheGrab() {
        DetailsActivity d = open(DetailsActivity.class, "A1002");
        TestUtil.waitFor(() -> entry(d, 0).getVisibility() == View.VISIBLE);
        dismiss(d);
        entry(d, 0).performClick();
        // No balance has been set, so the account cannot cover the 5 fee and the purchase fails.
        TestUtil.waitFor(() -> "查询多头借贷信息将扣除5淘币，立即查看。".equals(text(d, R.id.msg)));
        clickForToast(d, R.id.affirm, "购买失败");
        // Trace: 8 − 5 = 3.00 after a successful purchase.
        TestUtil.server().setBalance(PHONE, "8");
        entry(d, 0).performClick();
        TestUtil.waitFor(() -> text(d, R.id.msg) != null);
        click(d, R.id.affirm);
        assertTrue(waitStarted(d, WebActivity.class).getStringExtra("serviceUrl").endsWith("#/pingtaizuce?aid=A1002"));
        assertEquals("3.00", user.get("balance").getAsString());
        // Once bought, the entry opens the web page directly without a new overlay.
        entry(d, 0).performClick();
        waitStarted(d, WebActivity.class);
        assertNull("bought: no second charge", text(d, R.id.msg));

        // Trace for A1004: 48 + 5 for the report = 53. The balance of 50 falls short, so the
        // recharge prompt comes first; after raising it to 60, 60 − 53 = 7.00, and the report is
        // recorded with the grab.
        certified("50");
        DetailsActivity g = open(DetailsActivity.class, "A1004");
        TestUtil.waitFor(() -> entry(g, 0).getVisibility() == View.VISIBLE);
        clickForDialog(g, R.id.qiangdan, "将从您的余额扣除48.0淘币(外加5淘币多头借贷认证)");
        click(g, R.id.affirm);
        TestUtil.waitFor(() -> "您的余额不足是否立即充值".equals(text(g, R.id.msg)));
        TestUtil.server().setBalance(PHONE, "60");
        clickForDialog(g, R.id.qiangdan, "将从您的余额扣除48.0淘币(外加5淘币多头借贷认证)");
        click(g, R.id.affirm);
        waitStarted(g, PaySuccActivity.class);
        // The balance change is awaited rather than asserted at once, since it may land after the
        // success screen has started.
        TestUtil.waitFor(() -> "7.00".equals(user.get("balance").getAsString()));
        assertTrue(user.getAsJsonArray("reports").toString().contains("A1004"));
    }

    @Test
    public void displaceGivesUpABoughtCustomerForAnOpenOrder() {
        // Buys A1001 first, so that it is the customer offered for displacement later.
        certified("100");
        DetailsActivity d = open(DetailsActivity.class, "A1001");
        clickForDialog(d, R.id.qiangdan, PAY38);
        click(d, R.id.affirm);
        waitStarted(d, PaySuccActivity.class);

        DetailsActivity taken = open(DetailsActivity.class, "A1001");
        // An order that has already been grabbed refuses displacement with a toast.
        clickForToast(taken, R.id.zhihuan, "sorry,此单已经不能被置换了");

        DetailsActivity open = open(DetailsActivity.class, "A1002");
        clickForDialog(open, R.id.zhihuan, "你确定置换该客户吗?");
        click(open, R.id.affirm);
        Intent intent = waitStarted(open, DisplaceActivity.class);
        assertEquals("A1002", intent.getStringExtra("applyId"));
        // The displace screen lists one radio per customer that can be given up; here that is only
        // the A1001 customer bought above.
        DisplaceActivity displace = Robolectric.buildActivity(DisplaceActivity.class, intent).setup().get();
        RadioGroup list = displace.findViewById(R.id.list);
        TestUtil.waitFor(() -> list.getChildCount() == 1);
        assertTrue(((TextView) list.getChildAt(0)).getText().toString().startsWith("王先生"));
        list.check(list.getChildAt(0).getId());
        // Calls the submit handler directly with a null view; the screen finishes once the server
        // has recorded the substitution.
        displace.submit(null);
        TestUtil.waitFor(displace::isFinishing);
        assertEquals("置换申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        assertEquals("A1002", user.getAsJsonArray("substitutions").get(0).getAsJsonObject().get("applyId").getAsString());
    }

    @Test
    public void readOnlyDetailsOfferFavouriteAndReports() {
        // A1004 shows in read-only mode: the grab button only carries a status text and the
        // displace button is hidden.
        DetailsOnlyShowActivity d = open(DetailsOnlyShowActivity.class, "A1004");
        assertEquals("赵女士", text(d, R.id.name));
        assertEquals("客户已走丢..", text(d, R.id.qiangdan));
        assertEquals(View.GONE, d.findViewById(R.id.zhihuan).getVisibility());
        dismiss(d);
        // Queues a one-off error reply, so the first favourite tap fails and the next one
        // succeeds.
        TestUtil.server().answerNext("1010", 500, "");
        clickForToast(d, R.id.iv_save, "收藏失败");
        clickForToast(d, R.id.iv_save, "收藏成功");
        assertEquals(R.mipmap.new_details_save_, star(d));
        TestUtil.waitFor(() -> entry(d, 2).getVisibility() == View.VISIBLE);
        entry(d, 2).performClick();
        assertTrue(waitStarted(d, WebActivity.class).getStringExtra("serviceUrl").endsWith("#/gongjijin?aid=A1004"));
    }

    @Test
    public void pointsZoneListsOrdersAndExchangesOneForPoints() {
        TestUtil.server().setIntegral(PHONE, 60);
        IntegralZoneListActivity zone = Robolectric.buildActivity(IntegralZoneListActivity.class).setup().get();
        RecyclerView rv = zone.findViewById(R.id.rv);
        // Two orders are listed. The first can be exchanged; the second opens read-only details
        // for A1005.
        TestUtil.waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("您当前积分剩余：60", text(zone, R.id.tv_integral));
        assertEquals("积分可兑换积分专区的客户，兑换后不支持退单", text(zone, R.id.noticeText));
        rv.measure(0, 0);
        rv.layout(0, 0, 720, 2000);
        assertEquals("去兑换", ((TextView) rv.getChildAt(0).findViewById(R.id.bt)).getText().toString());
        assertEquals("查看详情", ((TextView) rv.getChildAt(1).findViewById(R.id.bt)).getText().toString());
        rv.getChildAt(1).performClick();
        assertEquals("A1005", waitStarted(zone, DetailsOnlyShowActivity.class).getStringExtra("applyId"));
        rv.getChildAt(0).performClick();
        Intent details = waitStarted(zone, IntegralZoneDetailsActivity.class);

        // Opens the exchange screen with the applyId that the list passed along.
        IntegralZoneDetailsActivity d = open(IntegralZoneDetailsActivity.class, details.getStringExtra("applyId"));
        TestUtil.waitFor(() -> entry(d, 0).getVisibility() == View.VISIBLE);
        // A 200 reply whose body is not JSON also has to end in the failure toast.
        TestUtil.server().answerNext("1010", 200, "not json");
        clickForToast(d, R.id.iv_save, "收藏失败");
        clickForToast(d, R.id.iv_save, "收藏成功");
        clickForDialog(d, R.id.qiangdan, "您还没有认证信息，是否前往认证");
        TestUtil.server().setIsCheck(PHONE, 1);
        clickForToast(d, R.id.qiangdan, "您的认证信息正在审核中...不能执行此操作");
        TestUtil.server().setIsCheck(PHONE, 2);
        // Trace: 48 + 5 = 53 points, so 60 − 53 = 7, and the money balance stays 0.00.
        clickForDialog(d, R.id.qiangdan, "将扣除48.0积分(外加5积分多头借贷认证)");
        click(d, R.id.affirm);
        TestUtil.waitFor(() -> "兑换成功，请前往我的客户查看".equals(ShadowToast.getTextOfLatestToast()));
        waitStarted(d, PaySuccActivity.class);
        assertEquals(7, user.get("integral").getAsInt());
        assertEquals("0.00", user.get("balance").getAsString());

        IntegralZoneDetailsActivity again = open(IntegralZoneDetailsActivity.class, "A1004");
        // Reopening an exchanged order first asks for confirmation; with only 7 of the needed 53
        // points left, the exchange then fails with the shortfall prompt.
        assertEquals("您已兑换过该订单，再次兑换将不会进行退单，您确定要兑换吗？", text(again, R.id.msg));
        click(again, R.id.affirm);
        TestUtil.waitFor(() -> entry(again, 0).getVisibility() == View.VISIBLE);
        clickForDialog(again, R.id.qiangdan, "将扣除48.0积分(外加5积分多头借贷认证)");
        click(again, R.id.affirm);
        TestUtil.waitFor(() -> "兑换".equals(text(again, R.id.title)) && "您的余额不足是否立即充值".equals(text(again, R.id.msg)));

        // A queued reply with an empty applyList. autoRefresh is retried until it starts, after
        // which the list must empty.
        TestUtil.server().answerNext("1109", 200, "{\"code\":0,\"result\":{\"integral\":7,\"applyList\":[]}}");
        TestUtil.waitFor(((SmartRefreshLayout) zone.findViewById(R.id.refreshLayout))::autoRefresh);
        TestUtil.waitFor(() -> rv.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aReusedDetailsLayoutShowsOnlyTheNewApplicantsInsurance() throws Exception {
        DetailsActivity d = open(DetailsActivity.class, "A1002");
        // Reads the private field that holds the loaded details bean, so the helper can be fed
        // that exact bean.
        Field field = DetailsActivity.class.getDeclaredField("data");
        field.setAccessible(true);
        DetailsUiHelper.DetailsBean plain = (DetailsUiHelper.DetailsBean) field.get(d);
        Gson gson = new Gson();
        // A Gson round trip gives an insured copy with an insurance type and one row added, while
        // plain stays unchanged.
        JsonObject insured = gson.toJsonTree(plain).getAsJsonObject();
        insured.addProperty("cInsuranceType", 1);
        insured.add("cInsuranceModel", gson.fromJson("[{\"key\":\"年缴保费\",\"value\":\"6000\"}]", JsonArray.class));
        View content = d.findViewById(android.R.id.content), arrow = d.findViewById(R.id.iv4), rows = d.findViewById(R.id.tv4_0);
        DetailsUiHelper helper = new DetailsUiHelper();
        helper.setUiHelperData(content, gson.fromJson(insured, DetailsUiHelper.DetailsBean.class));
        ((View) arrow.getParent()).performClick();
        assertEquals(View.VISIBLE, rows.getVisibility());
        // Applying the plain bean to the same views must hide the arrow and rows, and a further
        // tap must not show them again.
        helper.setUiHelperData(content, plain);
        assertEquals(View.GONE, arrow.getVisibility());
        assertEquals(View.GONE, rows.getVisibility());
        ((View) arrow.getParent()).performClick();
        assertEquals(View.GONE, rows.getVisibility());
    }

    @Test
    public void theServiceButtonOnDetailsOpensTheChatWithTheServiceAgent() {
        DetailsActivity d = open(DetailsActivity.class, "A1001");
        ArrayList<View> found = new ArrayList<>();
        // Finds the service button by its visible text, because the test reaches it without an id.
        d.getWindow().getDecorView().findViewsWithText(found, "客服", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        Intent chat = waitStarted(d, ChatActivity.class);
        assertEquals("kefu01", chat.getStringExtra("userId"));
        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        assertEquals("在线客服", text(screen, R.id.title));
        ((EditText) screen.findViewById(R.id.input)).setText("请问这个客户还在吗");
        // Calls the send handler directly; the typed text must end up as the last item of the
        // message list.
        screen.send(null);
        ListView messages = screen.findViewById(R.id.messages);
        assertEquals("请问这个客户还在吗", messages.getAdapter().getItem(messages.getAdapter().getCount() - 1));
    }
}
