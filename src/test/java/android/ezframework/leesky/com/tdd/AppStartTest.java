/*
 * Drives the launch flow, the login screen and the main screen through Robolectric, against the
 * server that TestUtil.server() controls. Each test resets that server and calls initSdk on the
 * application first, and the After hook hands pending work to TestUtil.settle. Helpers build the
 * screens a test needs: loginScreen signs out and fills in the phone and captcha, mainScreen
 * registers a user on the server and stores it in MyApp before MainActivity starts, and list
 * forces a RecyclerView to lay out so its rows exist. Started activities are read back one at a
 * time with next, in the order they were launched.
 */
package android.ezframework.leesky.com.tdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.ezframework.leesky.com.tdd.base.MyApp;
import android.ezframework.leesky.com.tdd.bean.UserBean;
import android.ezframework.leesky.com.tdd.common.WebActivity;
import android.ezframework.leesky.com.tdd.loan.DetailsActivity;
import android.ezframework.leesky.com.tdd.loan.LoanActivity;
import android.ezframework.leesky.com.tdd.loan.integral_zone.IntegralZoneListActivity;
import android.ezframework.leesky.com.tdd.login.Login_Activity;
import android.ezframework.leesky.com.tdd.main.SearchActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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

/** Launch, log in and the main screen with its tabs, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * The running MyApp; tests write the saved user through it so that the screens they build find
     * that user.
     */
    private MyApp app;

    @After
    public void settle() {
        TestUtil.settle();
    }

    @Before
    public void setUp() {
        // Resetting first keeps users, versions and campaigns added by one test out of the next
        // one.
        TestUtil.server().reset();
        app = (MyApp) RuntimeEnvironment.getApplication();
        app.initSdk();
    }

    /**
     * Pops the oldest started intent not yet read, so two calls in a row return two different
     * launches; returns null when none is left.
     */
    private static Intent next(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsTheAgreementWhoseLinksOpenAndWhoseAnswerRoutes() {
        // setup() runs create, start and resume, so the agreement overlay is already up; it is
        // looked up on the decor view because it sits over the content.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View decor = splash.getWindow().getDecorView();
        // dialog_0 is a link inside the agreement text; clicking it starts WebActivity with the
        // page's address in the serviceUrl extra.
        decor.findViewById(R.id.dialog_0).performClick();
        Intent web = next(splash);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The web screen is built from that same intent, so the title and the loaded address
        // checked below come from its extras.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals("平台隐私政策", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(web.getStringExtra("serviceUrl"), Shadows.shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        // Declining finishes the splash without storing an answer, so the next launch shows the
        // overlay again.
        decor.findViewById(R.id.cancel).performClick();
        assertTrue(splash.isFinishing());
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull("declined: the overlay comes back", again.getWindow().getDecorView().findViewById(R.id.affirm));
        again.getWindow().getDecorView().findViewById(R.id.affirm).performClick();
        // Accepting removes the overlay at once; the route to login only follows the splash delay,
        // which the three idle seconds cover.
        assertNull(again.getWindow().getDecorView().findViewById(R.id.affirm));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(Login_Activity.class.getName(), next(again).getComponent().getClassName());

        // The accepted answer is kept, so this launch shows no overlay; with no user saved it
        // still routes to login.
        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(later.getWindow().getDecorView().findViewById(R.id.affirm));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("no saved user", Login_Activity.class.getName(), next(later).getComponent().getClassName());

        // A saved user with an id is enough for the splash to route to MainActivity instead of
        // login.
        UserBean user = new UserBean();
        user.setUserId("7");
        app.setUserBean(user);
        SplashActivity saved = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), next(saved).getComponent().getClassName());
    }

    /**
     * Signs any user out first, then waits until the captcha image has arrived as the imageCode
     * background before typing the captcha the server reports, so the typed code matches the one
     * drawn.
     */
    private Login_Activity loginScreen(String phone) {
        app.exit();
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        TestUtil.waitFor(() -> login.findViewById(R.id.imageCode).getBackground() != null);
        ((EditText) login.findViewById(R.id.edit1)).setText(phone);
        ((EditText) login.findViewById(R.id.imageCodeEdit)).setText(TestUtil.server().captcha());
        // tv_check is clicked once here, and the callers log in after it.
        login.findViewById(R.id.tv_check).performClick();
        return login;
    }

    @Test
    public void smsLoginMakesANewUserAndAWrongCodeIsRefusedWithTheServersMessage() {
        String phone = "13911112222";
        Login_Activity login = loginScreen(phone);
        login.findViewById(R.id.getcode).performClick();
        TestUtil.waitFor(() -> TestUtil.server().lastSmsCode(phone) != null);
        ((EditText) login.findViewById(R.id.edit2)).setText("000000".equals(TestUtil.server().lastSmsCode(phone)) ? "111111" : "000000");
        login.login(null);
        TestUtil.waitFor(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login stores no user.
        assertNull(app.getUserJson());

        ((EditText) login.findViewById(R.id.imageCodeEdit)).setText("zzzz");
        login.login(null);
        // There is no wait here because a wrong captcha is caught on the screen before any
        // request, so the toast is already shown.
        assertEquals("请正确输入图形验证码", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.imageCodeEdit)).setText(TestUtil.server().captcha());
        ((EditText) login.findViewById(R.id.edit2)).setText(TestUtil.server().lastSmsCode(phone));
        login.login(null);
        TestUtil.waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        assertTrue(app.getUserJson().contains(phone));
        assertNotNull(TestUtil.server().user(phone));
    }

    @Test
    public void passwordLoginRefusesAWrongPasswordWithTheServersMessage() {
        String phone = "13933334444";
        TestUtil.server().addUser(phone, "secret1");
        Login_Activity login = loginScreen(phone);
        // Switches the form to password login, where edit2 holds the password instead of the SMS
        // code.
        login.findViewById(R.id.passWordLogin).performClick();
        ((EditText) login.findViewById(R.id.edit2)).setText("wrong");
        login.login(null);
        TestUtil.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.edit2)).setText("secret1");
        login.login(null);
        TestUtil.waitFor(login::isFinishing);
        assertTrue(app.getUserJson().contains(phone));
    }

    /**
     * Registers a user on the server and stores its server id and phone in MyApp before the
     * activity starts, so MainActivity opens as that signed-in user.
     */
    private MainActivity mainScreen() {
        UserBean user = new UserBean();
        user.setUserId(TestUtil.server().addUser("13955556666", "secret1").get("userId").getAsString());
        user.setTel("13955556666");
        app.setUserBean(user);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void mainScreenSwitchesTabsAndExitsOnASecondBack() {
        MainActivity main = mainScreen();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TestUtil.waitFor(() -> true);
        // Nothing is added to the server after the reset, so no version prompt or campaign dialog
        // opens.
        assertTrue("the stand-in holds no newer version and no campaign", ShadowDialog.getShownDialogs().isEmpty());
        main.findViewById(R.id.loan).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.loanFragment.isVisible());
        // The selected tab's label turns black.
        assertEquals(main.getResources().getColor(R.color.black), ((TextView) main.findViewById(R.id.loan)).getCurrentTextColor());
        main.findViewById(R.id.my).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.myFragment.isVisible());
        assertTrue(!main.loanFragment.isVisible());

        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // The first back press only shows the hint toast; the second, right after it, finishes the
        // activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());

    }

    @Test
    public void mainScreenRecreatedHoldsOneSetOfTabs() {
        // Only stores the user; the activity it returns is not used.
        mainScreen();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate destroys and rebuilds the activity with its saved state, which brings back the
        // fragments already added to the vessel container.
        c.recreate();
        ShadowLooper.idleMainLooper();
        int tabs = 0;
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) if (f.getId() == R.id.vessel) tabs++;
        // Four tabs make one set; a rebuild that added its tabs again beside the restored ones
        // would count eight.
        assertEquals(4, tabs);
        assertTrue(c.get().homeFragment.isVisible());
    }

    @Test
    public void mainScreenShowsTheNewerVersionAndTheRunningCampaign() {
        // Version 99 shows up in the apk name below as 1.99, and the campaign's link is what the
        // dialog's OK button opens.
        TestUtil.server().addVersion(99, "修复问题", 1);
        TestUtil.server().addCampaign("http://r.loanapp.example/resource/img/moon.png", 6, "http://mobile.loanapp.example/pages/webpage/act.html");
        MainActivity main = mainScreen();
        View decor = main.getWindow().getDecorView();
        // Both prompts come from answers, so the wait covers the version view on the decor and the
        // campaign dialog together.
        TestUtil.waitFor(() -> decor.findViewById(R.id.msg) != null && ShadowDialog.getLatestDialog() != null);
        assertEquals("修复问题", ((TextView) decor.findViewById(R.id.msg)).getText().toString());
        decor.findViewById(R.id.affirm).performClick();
        // Confirming the update starts a view intent whose data is the apk address.
        assertEquals("http://r.loanapp.example/resource/apk/tdd-1.99.apk", next(main).getDataString());

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_custom_ok).performClick();
        Intent web = next(main);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://mobile.loanapp.example/pages/webpage/act.html", web.getStringExtra("serviceUrl"));
        // The campaign dialog closes once its link is opened.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Measures and lays out the list at 720 by 4000 pixels; without a layout pass the RecyclerView
     * has no child views and getChildAt returns null.
     */
    private static RecyclerView list(View root) {
        RecyclerView rv = root.findViewById(R.id.rv);
        rv.measure(0, 0);
        rv.layout(0, 0, 720, 4000);
        return rv;
    }

    @Test
    public void homeListsFindsAndOpensApplicants() {
        MainActivity main = mainScreen();
        View home = main.homeFragment.getView();
        // Five applicants come back for the home list before anything is clicked.
        TestUtil.waitFor(() -> list(home).getAdapter().getItemCount() == 5);
        RecyclerView links = home.findViewById(R.id.rv_links);
        links.measure(0, 0);
        links.layout(0, 0, 720, 200);
        // The fourth quick link is the points exchange, which opens IntegralZoneListActivity.
        assertEquals("积分兑换", ((TextView) links.getChildAt(3).findViewById(R.id.tv)).getText().toString());
        links.getChildAt(3).performClick();
        assertEquals(IntegralZoneListActivity.class.getName(), next(main).getComponent().getClassName());
        ((EditText) home.findViewById(R.id.et_search)).setText("张");
        home.findViewById(R.id.search).performClick();
        TestUtil.waitFor(() -> list(home).getAdapter().getItemCount() == 1);
        RecyclerView rv = list(home);
        assertEquals("张先生", ((TextView) rv.getChildAt(0).findViewById(R.id.name)).getText().toString());
        rv.getChildAt(0).performClick();
        Intent details = next(main);
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("A1003", details.getStringExtra("applyId"));
    }

    @Test
    public void loanTabAndSearchListCategoriesHistoryAndResults() {
        MainActivity main = mainScreen();
        View loan = main.loanFragment.getView();
        TestUtil.waitFor(() -> list(loan).getAdapter().getItemCount() > 0);
        // Clicking the first category label opens SearchActivity for that category.
        list(loan).getChildAt(0).findViewById(R.id.tv).performClick();
        Intent search = next(main);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        SearchActivity results = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        TestUtil.waitFor(() -> list(results.getWindow().getDecorView()).getAdapter().getItemCount() > 0);
        list(results.getWindow().getDecorView()).getChildAt(0).performClick();
        // Each result row opens its details with an applyId.
        assertNotNull(next(results).getStringExtra("applyId"));

        // A keyword extra instead of a category yields three results.
        SearchActivity byKeyword = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("keyWord", "长沙")).setup().get();
        TestUtil.waitFor(() -> list(byKeyword.getWindow().getDecorView()).getAdapter().getItemCount() == 3);

        // The loan tab's search button opens LoanActivity with the search history, which lists one
        // entry.
        loan.findViewById(R.id.search).performClick();
        LoanActivity history = Robolectric.buildActivity(LoanActivity.class, next(main)).setup().get();
        RecyclerView rv = history.findViewById(R.id.rv);
        TestUtil.waitFor(() -> rv.getAdapter().getItemCount() == 1);
        // cancel clears the history and empties the list at once.
        history.cancel(null);
        assertEquals(0, rv.getAdapter().getItemCount());

        history.findViewById(R.id.make_sure).performClick();
        // Confirming with nothing typed is refused with a toast and starts nothing.
        assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
        ((EditText) history.findViewById(R.id.tv_root)).setText("株洲");
        history.findViewById(R.id.make_sure).performClick();
        // A typed keyword is passed on to SearchActivity as the keyWord extra.
        Intent typed = next(history);
        assertEquals("株洲", typed.getStringExtra("keyWord"));
        SearchActivity found = Robolectric.buildActivity(SearchActivity.class, typed).setup().get();
        TestUtil.waitFor(() -> list(found.getWindow().getDecorView()).getAdapter().getItemCount() > 0);
    }
}
