/*
 * Runs the campaign and tool screens with one user registered on the server and stored in MyApp
 * before each test: the prize wheel, the queue jump and its list, the seckill entry and list, the
 * loan calculators, the guide pages and the demo screens. Server state such as check status,
 * membership, balance and the current time is set before a screen is built, because each screen
 * reads it in its first requests. settle waits until the overlay shown during requests is gone,
 * and dialogText reads the message of the dialog shown last, so checks run only after each answer
 * has landed.
 */
package android.ezframework.leesky.com.tdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.ezframework.leesky.com.tdd.base.MyApp;
import android.ezframework.leesky.com.tdd.bean.UserBean;
import android.ezframework.leesky.com.tdd.counter.CounterActivity;
import android.ezframework.leesky.com.tdd.counter.CounterDetialsActivity;
import android.ezframework.leesky.com.tdd.demo.FragmentTestActivity;
import android.ezframework.leesky.com.tdd.login.Login_Activity;
import android.ezframework.leesky.com.tdd.main.actarea.ActAreaSecKillListActivity;
import android.ezframework.leesky.com.tdd.main.actarea.ActAreaSecKillMainActivity;
import android.ezframework.leesky.com.tdd.main.actarea.adapter.SecKillListAdapter;
import android.ezframework.leesky.com.tdd.main.dial.MyDialActivity;
import android.ezframework.leesky.com.tdd.main.jump.DialAndJumpListActivity;
import android.ezframework.leesky.com.tdd.main.jump.JumpActivity;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.ezframework.leesky.com.tdd.views.DemoActivity;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The lucky wheel, the queue jump, seckill, the loan calculators and the guide and demo screens. */
@RunWith(RobolectricTestRunner.class)
public class CampaignsTest {
    /**
     * The one phone that setUp registers; the tests' server lookups use it.
     */
    private static final String PHONE = "13966667777";
    @After
    public void settle() {
        TestUtil.settle();
    }

    @Before
    public void setUp() {
        TestUtil.server().reset();
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.initSdk();
        UserBean user = new UserBean();
        user.setUserId(TestUtil.server().addUser(PHONE, "secret1").get("userId").getAsString());
        user.setTel(PHONE);
        app.setUserBean(user);
    }

    private static Intent next(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** Waits until the requests are answered: no overlay left over the screen's own layout. */
    private static void settle(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // One child means only the screen's own layout is left; the request overlay adds a second
        // child until the answers arrive.
        TestUtil.waitFor(() -> content.getChildCount() == 1);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog was shown or the latest one has closed, so a check against a
        // message fails instead of reading a stale dialog.
        return d != null && d.isShowing() ? text(d.getWindow().getDecorView(), R.id.msg) : null;
    }

    @Test
    public void wheelStopsOnThePrizeTheStandInDrewOnceADayAndShowsItsRules() {
        MyDialActivity dial = Robolectric.buildActivity(MyDialActivity.class).setup().get();
        settle(dial);
        dial.findViewById(R.id.start).performClick();
        // The spin starts only after the draw is answered, so the test waits for the animation to
        // appear.
        TestUtil.waitFor(() -> dial.findViewById(R.id.dv).getAnimation() != null);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The server records the draw on the user as lastSpin, so the expected prize comes from
        // there.
        int won = TestUtil.server().user(PHONE).getAsJsonObject("lastSpin").get("winningNumber").getAsInt();
        int slot = won - 1; // the seed lists the six prizes by winningNumber from 1
        Animation spin = dial.findViewById(R.id.dv).getAnimation();
        Transformation end = new Transformation();
        // Evaluates the spin at its end time to read the final rotation from the transformation
        // matrix.
        spin.getTransformation(spin.getStartTime() + spin.getDuration(), end);
        float[] m = new float[9];
        end.getMatrix().getValues(m);
        // atan2 of the skew and scale entries gives the rotation in degrees, and 360 minus it, mod
        // 360, is the wheel's end angle. Six prizes make 60-degree sectors, so an end angle of 150
        // degrees is sector 2, which is winningNumber 3.
        double angle = (360 - Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]))) % 360;
        assertEquals("the top of the wheel is in the drawn prize's sector", slot, (int) (angle / 60));
        String title = text(dial, R.id.my_dialog_title);
        assertTrue(title, title.startsWith("恭喜您抽中") || title.startsWith("谢谢参与"));
        dial.findViewById(R.id.my_dialog_sure).performClick();
        // Confirming the result closes the wheel screen.
        assertTrue(dial.isFinishing());

        MyDialActivity again = Robolectric.buildActivity(MyDialActivity.class).setup().get();
        settle(again);
        again.findViewById(R.id.start).performClick();
        settle(again);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // A second spin on the same day gets no result dialog.
        assertNull("no second spin today", again.getWindow().getDecorView().findViewById(R.id.my_dialog_title));
        again.findViewById(R.id.rule).performClick();
        // The rules link opens the page at Urls.dial().
        assertEquals(Urls.dial(), next(again).getStringExtra("serviceUrl"));
    }

    @Test
    public void queueJumpFromThePushPopUpIsGrantedWhenTheBarIsFullThenWaitsSixHours() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // jpushClick handles a push id, and the pop-up it adds is the decor view's last child.
        main.jpushClick(51);
        View popUp = main.getDecorView().getChildAt(main.getDecorView().getChildCount() - 1);
        assertEquals("- 插队 -", text(popUp, R.id.title));
        popUp.findViewById(R.id.bt).performClick();
        // The pop-up for 51 leads to JumpActivity, and the one for 54 leads to the wheel.
        assertEquals(JumpActivity.class.getName(), next(main).getComponent().getClassName());
        main.jpushClick(54);
        main.getDecorView().getChildAt(main.getDecorView().getChildCount() - 1).findViewById(R.id.bt).performClick();
        assertEquals(MyDialActivity.class.getName(), next(main).getComponent().getClassName());

        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class).setup().get();
        settle(jump);
        // Before verification, the jump screen only shows the not-verified message.
        assertEquals("您还未认证，请先去认证再来吧~", dialogText());

        // With these check, membership and time settings the bar reads 100% and the jump is
        // granted.
        TestUtil.server().setIsCheck(PHONE, 2);
        TestUtil.server().setMember(PHONE, 1, true);
        TestUtil.server().setTime("2024-05-21T10:00:00");
        jump = Robolectric.buildActivity(JumpActivity.class).setup().get();
        settle(jump);
        assertEquals("100%", text(jump, R.id.pro_num));
        jump.findViewById(R.id.bt).performClick();
        settle(jump);
        assertEquals("24小时内将会把客户派送到您的帐号，请留意您的插队客户列表", dialogText());
        jump.findViewById(R.id.list).performClick();
        // The list screen opens from the intent that jump started and shows the one granted jump.
        DialAndJumpListActivity list = Robolectric.buildActivity(DialAndJumpListActivity.class, next(jump)).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv);
        TestUtil.waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("插队客户列表", text(list, R.id.title));
        // bt1 switches to the refunds tab, which has no entries.
        list.findViewById(R.id.bt1).performClick();
        TestUtil.waitFor(() -> rv.getAdapter().getItemCount() == 0);
        ViewGroup refresh = list.findViewById(R.id.refreshLayout);
        TestUtil.pullUp(refresh); // the refunds tab loads more before any pull-down
        // The footer is the refresh layout's second child, and the load-more ends with its failed
        // text.
        TestUtil.waitFor(() -> ((TextView) refresh.getChildAt(1)).getText().equals(ClassicsFooter.REFRESH_FOOTER_FAILED));

        jump = Robolectric.buildActivity(JumpActivity.class).setup().get();
        settle(jump);
        // A second try at the same time hits the six-hour limit.
        assertEquals("插队功能6小时只能用一次哦~", dialogText());
        // Twelve hours later the limit has passed, but the bar stands at 50% and the jump is
        // refused.
        TestUtil.server().setTime("2024-05-21T22:00:00");
        jump = Robolectric.buildActivity(JumpActivity.class).setup().get();
        settle(jump);
        assertEquals("50%", text(jump, R.id.pro_num));
        jump.findViewById(R.id.bt).performClick();
        settle(jump);
        assertEquals("您未成功申请插队，\n请于6小时后重新申请", dialogText());
    }

    @Test
    public void queueListStartsATabAndAReturnAtPageOne() {
        // Eleven queue orders: ten fill page one, and the eleventh only arrives with the next
        // page.
        for (int i = 0; i < 11; i++) TestUtil.server().pushOrder(PHONE, "A1001");
        JsonArray grabs = TestUtil.server().user(PHONE).getAsJsonArray("grabs");
        for (JsonElement g : grabs) g.getAsJsonObject().addProperty("source", "queue");
        // Only the first order is marked as refunded, so the refunds tab holds one.
        grabs.get(0).getAsJsonObject().addProperty("refundStatus", 1);
        ActivityController<DialAndJumpListActivity> c = Robolectric.buildActivity(DialAndJumpListActivity.class,
                new Intent().putExtra("title", "插队客户列表")).setup();
        RecyclerView rv = c.get().findViewById(R.id.rv);
        TestUtil.waitFor(() -> rv.getAdapter().getItemCount() == 10);
        // Scrolling far down triggers loading the next page.
        rv.scrollBy(0, 100000);
        TestUtil.waitFor(() -> rv.getAdapter().getItemCount() == 11);
        // Pausing and resuming, as on return from a details screen, reloads from page 1.
        c.pause().resume();
        settle(c.get());
        assertEquals("back from a details screen: page 1 again", 10, rv.getAdapter().getItemCount());

        // Scrolling up and then down again loads page 2 before the tab switch, which must still
        // start from page 1.
        rv.scrollBy(0, -100000);
        rv.scrollBy(0, 100000);
        TestUtil.waitFor(() -> rv.getAdapter().getItemCount() == 11);
        c.get().findViewById(R.id.bt1).performClick();
        settle(c.get());
        assertEquals("the refunds tab from its page 1", 1, rv.getAdapter().getItemCount());
    }

    private static RecyclerView list(RecyclerView rv) {
        rv.measure(0, 0);
        rv.layout(0, 0, 720, 4000);
        return rv;
    }

    @Test
    public void seckillCountsDownToTheEveningWindowAndGrabsInsideIt() {
        TestUtil.server().setIsCheck(PHONE, 2);
        // A balance of 3 is too little for the first row; the second row's grab leaves 1.00, so
        // that grab costs 2.
        TestUtil.server().setBalance(PHONE, "3");
        TestUtil.server().setTime("2024-05-21T20:00:00");
        ActAreaSecKillMainActivity entry = Robolectric.buildActivity(ActAreaSecKillMainActivity.class).setup().get();
        settle(entry);
        Button go = entry.findViewById(R.id.btnSecKillList);
        assertEquals("活动还未开始", go.getText().toString());
        assertFalse(go.isEnabled());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One second in, 29 minutes 59 seconds remain, shown as hours:minutes 00:29; the window
        // therefore opens at 20:30, and thirty more idle minutes enable the button.
        assertEquals("00:29", text(entry, R.id.seckill_main_left_hour) + ":" + text(entry, R.id.seckill_main_left_minute));
        ShadowLooper.idleMainLooper(30, TimeUnit.MINUTES);
        assertTrue(go.isEnabled());
        go.performClick();
        assertEquals(ActAreaSecKillListActivity.class.getName(), next(entry).getComponent().getClassName());

        TestUtil.server().setTime("2024-05-21T20:35:00");
        ActAreaSecKillListActivity seckill = Robolectric.buildActivity(ActAreaSecKillListActivity.class).setup().get();
        RecyclerView rv = seckill.findViewById(R.id.recycler);
        // The list starts with three seckill rows.
        TestUtil.waitFor(() -> rv.getAdapter().getItemCount() == 3);
        settle(seckill);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("04", text(seckill, R.id.seckill_list_left_minute));
        assertEquals("20.0万", text(list(rv).getChildAt(0), R.id.tv_money));
        // Keeps the first row's item so the reload that replaces it can be detected.
        Object shown = ((SecKillListAdapter) rv.getAdapter()).getItem(0);
        rv.getChildAt(0).performClick();
        // The refused grab reloads the list; that answer must land before the next grab's reload.
        TestUtil.waitFor(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast())
                && ((SecKillListAdapter) rv.getAdapter()).getItem(0) != shown);
        settle(seckill);
        list(rv).getChildAt(1).performClick();
        TestUtil.waitFor(() -> "秒杀成功，请到我的客户查看".equals(ShadowToast.getTextOfLatestToast()));
        // Waits until the reloaded list reports status 3 for the row that was grabbed.
        TestUtil.waitFor(() -> ((SecKillListAdapter) rv.getAdapter()).getItem(1).getStatus() == 3);
        assertEquals("1.00", TestUtil.server().user(PHONE).get("balance").getAsString());
    }

    /** Fills the calculator's form: the parts' amounts and rates in turn, then the term; and calculates. */
    private static CounterDetialsActivity calculate(CounterActivity counter, String term, String... parts) {
        ViewGroup form = counter.findViewById(R.id.root);
        ViewGroup partRows = form.findViewById(R.id.counter_parts);
        // parts holds amount and rate pairs, so two pairs fill two part rows; a lone last value is
        // ignored because the loop count rounds down.
        for (int i = 0; i < parts.length / 2; i++) {
            ((EditText) partRows.getChildAt(i).findViewById(R.id.counter_limit)).setText(parts[2 * i]);
            ((EditText) partRows.getChildAt(i).findViewById(R.id.counter_rate)).setText(parts[2 * i + 1]);
        }
        ((EditText) form.findViewById(R.id.counter_term)).setText(term);
        form.findViewById(R.id.counter_math).performClick();
        // The result screen is built from the intent that the calculate button started.
        return Robolectric.buildActivity(CounterDetialsActivity.class, next(counter)).setup().get();
    }

    @Test
    public void calculatorsWorkOutTheRepaymentScheduleOfEachKind() {
        CounterActivity counter = Robolectric.buildActivity(CounterActivity.class).setup().get();
        counter.findViewById(R.id.counter_math).performClick();
        // An empty form is refused with a toast and starts nothing.
        assertEquals("请输入贷款金额", ShadowToast.getTextOfLatestToast());
        CounterDetialsActivity business = calculate(counter, "30", "100", "4.9"); // exactly 5307.27 a month; the screen counts in float
        // An amount of 100 is read as 1,000,000, which at 4.9% a year over 360 months gives
        // 5307.27 a month, shown here to one decimal.
        assertEquals("¥ 5307.3 元", text(business, R.id.tv0));
        // Total interest is the monthly payment times 360 minus the principal; float rounding puts
        // it at 910628.2 instead of about 910617.
        assertEquals("累计利息：910628.2元", text(business, R.id.tv1));
        // There is one schedule row per month: 30 × 12 = 360.
        assertEquals(360, ((RecyclerView) business.findViewById(R.id.rv1)).getAdapter().getItemCount());

        list(counter.findViewById(R.id.rv)).getChildAt(2).performClick();
        counter.findViewById(R.id.counter_type1).performClick();
        CounterDetialsActivity both = calculate(counter, "20", "50", "4.9", "50", "3.25"); // 等额本金
        // In equal principal, the first month is 1,000,000 / 240 = 4166.67 principal, plus 500,000
        // × 4.9% / 12 = 2041.67 and 500,000 × 3.25% / 12 = 1354.17 interest, 7562.5 in all.
        assertEquals("¥ 7562.5 元", text(both, R.id.tv0));
        RecyclerView parts = list(both.findViewById(R.id.rv0));
        // The second part row carries the provident fund rate label.
        assertEquals("公积金年利率", text(parts.getChildAt(1), R.id.tvTop1));

        // The seventh type entry uses a service rate, which the numbers below show is taken as a
        // percent per month.
        list(counter.findViewById(R.id.rv)).getChildAt(6).performClick();
        ((EditText) counter.findViewById(R.id.counter_service_rate)).setText("0.5");
        CounterDetialsActivity small = calculate(counter, "12", "10000", "1");
        // 10000 × 0.5% = 50 a month, and 50 × 12 months = 600.
        assertEquals("累计服务费：600.0元", text(small, R.id.tv3));
        RecyclerView schedule = list(small.findViewById(R.id.rv1));
        assertEquals(12, schedule.getAdapter().getItemCount());
        assertEquals("50.0", text(schedule.getChildAt(0), R.id.tv4));
    }

    @Test
    public void guidePagesLeadToLoginAndTheDemoScreensShowTheirParts() {
        FirstActivity guide = Robolectric.buildActivity(FirstActivity.class).setup().get();
        ViewPager pages = guide.findViewById(R.id.vp);
        // There are three guide pages; after moving to the last, the loop clicks any page view
        // that has a click listener.
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).hasOnClickListeners()) pages.getChildAt(i).performClick();
        }
        // The route to login follows after a delay, which two idle seconds cover.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(Login_Activity.class.getName(), next(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());

        FragmentTestActivity fragmentTest = Robolectric.buildActivity(FragmentTestActivity.class).setup().get();
        // The fragment's view is the container's first child.
        assertEquals("TestFragment", ((TextView) ((ViewGroup) fragmentTest.findViewById(R.id.frame_activity_main)).getChildAt(0)).getText().toString());

        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        demo.findViewById(R.id.start).performClick();
        assertNotNull("the wheel spins", demo.findViewById(R.id.dv).getAnimation());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        demo.button(null);
        // button(null) adds the choice view as the decor view's second child, and its list is laid
        // out so the third row exists.
        RecyclerView choices = list(demo.getDecorView().getChildAt(1).findViewById(R.id.rv));
        assertEquals("哈哈哈", text(choices.getChildAt(2), R.id.tv));
    }
}
