/*
 * Robolectric tests cover the customer list and its tabs, the screen of a bought order (unlocking,
 * dialling), refunds from a dialog and from the older form, and favourites, all against the server
 * from TestUtil. setUp resets that server, adds a certified user with a balance and installs it on
 * the app. Tests create orders by posting funcs through MyHttp as the app does, then read the
 * server's record of the user back with record to check each action's effect. Helpers idle the
 * looper, wait for row counts, tap rows, and open details only after their name field is filled.
 */
package android.ezframework.leesky.com.tdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.ezframework.leesky.com.tdd.base.MyApp;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.bean.UserBean;
import android.ezframework.leesky.com.tdd.loan.DetailsOnlyShowActivity;
import android.ezframework.leesky.com.tdd.mine.BackordersActivity;
import android.ezframework.leesky.com.tdd.mine.BackordersDialog;
import android.ezframework.leesky.com.tdd.mine.MineDetailsActivity;
import android.ezframework.leesky.com.tdd.mine.MinePushDetailsActivity;
import android.ezframework.leesky.com.tdd.mine.SelectTimeActivity;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.net.Uri;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.album.app.camera.CameraActivity;

import org.json.JSONObject;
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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** My customers, a bought order (unlock, dial) and refunds, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CustomersTest {
    private static final String PHONE = "13966667777";
    /**
     * Set in setUp; post sends it with every func.
     */
    private String userId;

    @After
    public void settle() {
        TestUtil.settle();
    }

    @Before
    public void setUp() {
        TestUtil.server().reset();
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.initSdk();
        userId = TestUtil.server().addUser(PHONE, "secret1").get("userId").getAsString();
        TestUtil.server().setIsCheck(PHONE, 2);
        TestUtil.server().setBalance(PHONE, "1000");
        UserBean user = new UserBean();
        user.setUserId(userId);
        user.setTel(PHONE);
        app.setUserBean(user);
    }

    /** Posts a func as the app does; returns the answer's code. */
    private int post(String func, String... keyValues) throws Exception {
        // keyValues are read in pairs, so an odd count throws ArrayIndexOutOfBoundsException; a
        // value may be null, as grab's coupon is.
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        for (int i = 0; i < keyValues.length; i += 2) map.put(keyValues[i], keyValues[i + 1]);
        // A one-element array, because the callback can fill an array but cannot assign a local
        // variable; the wait ends once onSuccess has stored the body.
        String[] body = new String[1];
        MyHttp.post(new Requests(func, map), new MyHttp.MyStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                body[0] = response.body();
            }
        });
        TestUtil.waitFor(() -> body[0] != null);
        return new JSONObject(body[0]).getInt("code");
    }

    /** Grabs (buys) the order, with a coupon or none; returns the id of the user's record of it. */
    private String grab(String applyId, String coupon) throws Exception {
        // The server must answer code 0; its new record of the grab is then the user's last one.
        assertEquals(0, post("1015", "applyId", applyId, "vouchersId", coupon));
        return record(-1).get("id").getAsString();
    }

    private static JsonObject record(int i) {
        JsonArray grabs = TestUtil.server().user(PHONE).getAsJsonArray("grabs");
        // A negative index means the last record: with 3 grabs, record(-1) reads index 2.
        return grabs.get(i < 0 ? grabs.size() - 1 : i).getAsJsonObject();
    }

    private static RecyclerView list(Activity a) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return a.findViewById(R.id.rv);
    }

    private static void waitRows(Activity a, int n) {
        TestUtil.waitFor(() -> list(a).getAdapter().getItemCount() == n);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Taps row i of the list and returns the screen it opens. */
    private static Intent tap(Activity a, int i) {
        // getChildAt counts laid-out children, not adapter positions, so i must be a visible row.
        list(a).getChildAt(i).performClick();
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    private static Rect bounds(View row, int id) {
        View v = row.findViewById(id);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Window coordinates, so the rectangles of different views in one row can be compared
        // directly.
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    private static void affirmOverlay(Activity a) {
        // Taps the confirm button of an overlay added to the activity's window.
        a.getWindow().getDecorView().findViewById(R.id.affirm).performClick();
    }

    private static <T extends Activity> T open(Class<T> type, Intent in) {
        T a = Robolectric.buildActivity(type, in).setup().get();
        // The name filled in marks that the details answer has been shown.
        TestUtil.waitFor(() -> !text(a, R.id.name).isEmpty());
        return a;
    }

    @Test
    public void tabsListEachKindOfCustomerAndATapOpensItsScreen() throws Exception {
        String grabbed = grab("A1001", null);
        // Posts the substitution of A1004 for the record just grabbed, so that record appears
        // under another tab.
        assertEquals(0, post("1017", "applyId", "A1004", "ascriptionId", grabbed, "reason", "换一个"));
        TestUtil.server().pushOrder(PHONE, "A1002");
        TestUtil.server().pushOrder(PHONE, "A1005");
        CustomerActivity a = Robolectric.buildActivity(CustomerActivity.class).setup().get();
        waitRows(a, 1);
        assertEquals("王先生", text(list(a).getChildAt(0), R.id.name));
        Intent in = tap(a, 0);
        // Default tab: its one row opens the bought-order details with the record's id.
        assertEquals(MineDetailsActivity.class.getName(), in.getComponent().getClassName());
        assertEquals(grabbed, in.getStringExtra("id"));

        a.findViewById(R.id.tv0).performClick();
        waitRows(a, 1);
        View row = list(a).getChildAt(0);
        assertEquals("赵女士", text(row, R.id.name));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv).getVisibility());
        assertTrue(bounds(row, R.id.time).width() > 0);
        assertFalse("the badge covers neither the time nor the button", Rect.intersects(bounds(row, R.id.iv), bounds(row, R.id.time))
                || Rect.intersects(bounds(row, R.id.iv), bounds(row, R.id.bt)));
        in = tap(a, 0);
        // Under tab tv0, the row's intent carries type 2, a "审核中" button label and lockStatus 1.
        assertEquals(2, in.getIntExtra("type", 0));
        assertEquals("审核中", in.getStringExtra("bt_msg"));
        assertEquals(1, in.getIntExtra("lockStatus", 0));

        a.findViewById(R.id.tv2).performClick();
        waitRows(a, 2);
        assertEquals("刘先生", text(list(a).getChildAt(0), R.id.name));
        // Tab tv2 lists the two pushed orders, and each opens a different screen.
        assertEquals("taken by another: read-only", DetailsOnlyShowActivity.class.getName(), tap(a, 0).getComponent().getClassName());
        assertEquals(MinePushDetailsActivity.class.getName(), tap(a, 1).getComponent().getClassName());

        // A refresh of tab 1 answered after the switch to tab 2 stays under tab 1.
        a.findViewById(R.id.tv1).performClick();
        ((SmartRefreshLayout) a.findViewById(R.id.refreshLayout)).autoRefresh();
        a.findViewById(R.id.tv2).performClick();
        // Waits until the content view holds a single child before counting rows.
        TestUtil.waitFor(() -> ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount() == 1);
        waitRows(a, 2);
        assertEquals("刘先生", text(list(a).getChildAt(0), R.id.name));

        // The "page" extra picks the tab after it: "1" opens tab 2.
        CustomerActivity paged = Robolectric.buildActivity(CustomerActivity.class, new Intent().putExtra("page", "1")).setup().get();
        waitRows(paged, 2);
        assertEquals("刘先生", text(list(paged).getChildAt(0), R.id.name));
    }

    @Test
    public void filtersByDateAndFreeOrdersAndPagesWithLoadMoreAndRefresh() throws Exception {
        // The coupon is created on the server and spent on the first grab; eleven plain grabs
        // follow, making twelve records.
        grab("A1003", TestUtil.server().addCoupon(PHONE, 88, 1, 7));
        for (int i = 0; i < 11; i++) grab("A1001", null);
        CustomerActivity a = Robolectric.buildActivity(CustomerActivity.class).setup().get();
        // Pages of 10: a scroll to the end loads the last 2 rows, the next scroll finds nothing
        // and the footer shows failure, and a refresh goes back to page 1.
        waitRows(a, 10);
        list(a).scrollBy(0, 100000);
        waitRows(a, 12);
        list(a).scrollBy(0, 100000);
        TestUtil.waitFor(() -> "加载失败".equals(footer(a)));
        assertEquals(12, list(a).getAdapter().getItemCount());
        ((SmartRefreshLayout) a.findViewById(R.id.refreshLayout)).autoRefresh();
        waitRows(a, 10);

        TextView time = a.findViewById(R.id.time);
        assertEquals(SelectTimeActivity.class.getName(), pickDate(a, time, true).getComponent().getClassName());
        // The year chosen has no records, so the list empties and the field shows the chosen date.
        waitRows(a, 0);
        assertEquals("2019-01-01", time.getText().toString());
        pickDate(a, time, false);
        waitRows(a, 10);
        // Clearing the date restores the full first page and the field's placeholder.
        assertEquals("选择时间", time.getText().toString());

        a.findViewById(R.id.select_top).performClick();
        // The filter menu shows select6 and hides select2 under this tab.
        assertEquals(View.VISIBLE, a.findViewById(R.id.select6).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.select2).getVisibility());
        a.findViewById(R.id.select6).performClick();
        // Only one of the twelve records passes the free-order filter, and its row shows iv1.
        waitRows(a, 1);
        assertEquals("免费单", ((TextView) ((ViewGroup) a.findViewById(R.id.select_top)).getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, list(a).getChildAt(0).findViewById(R.id.iv1).getVisibility());

        // A date picked under the free-order filter is kept for tab 1.
        pickDate(a, time, true);
        waitRows(a, 0);
        a.findViewById(R.id.tv2).performClick();
        a.findViewById(R.id.tv1).performClick();
        assertEquals("2019-01-01", time.getText().toString());
    }

    private static String footer(Activity a) {
        ViewGroup layout = a.findViewById(R.id.refreshLayout);
        // Assumes the layout's child at index 1 is the footer's TextView.
        return ((TextView) layout.getChildAt(1)).getText().toString();
    }

    /** Opens the date picker from the list, turns the year wheel to its last year (or clears the date) and confirms. */
    private static Intent pickDate(Activity a, TextView time, boolean turn) {
        time.performClick();
        Intent in = Shadows.shadowOf(a).getNextStartedActivity();
        SelectTimeActivity s = Robolectric.buildActivity(SelectTimeActivity.class, in).setup().get();
        // The year wheel is the first child of the first child of root. Its listener is called
        // directly, because setting a NumberPicker's value in code does not notify it.
        NumberPicker year = (NumberPicker) ((ViewGroup) ((ViewGroup) s.findViewById(R.id.root)).getChildAt(0)).getChildAt(0);
        if (turn) Shadows.shadowOf(year).getOnValueChangeListener().onValueChange(year, 0, year.getMaxValue());
        else s.delete(null);
        s.select(null);
        // Robolectric does not pass a result back on its own, so the picker's result code and
        // intent are handed to the list activity.
        Shadows.shadowOf(a).receiveResult(in, Shadows.shadowOf(s).getResultCode(), Shadows.shadowOf(s).getResultIntent());
        return in;
    }

    /** Opens the user's only customer from the list (tab 1, or the given tab) the way a tap does. */
    private static Intent fromList(int tab) {
        CustomerActivity a = Robolectric.buildActivity(CustomerActivity.class).setup().get();
        // The first tab's answer lands before the switch.
        TestUtil.waitFor(() -> ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount() == 1);
        a.findViewById(tab).performClick();
        waitRows(a, 1);
        return tap(a, 0);
    }

    @Test
    public void boughtOrderDialsAVirtualNumberUntilUnlockedThenTheRealOne() throws Exception {
        grab("A1002", null);
        // The bought order is unlocked by neither side yet, so the unlock button shows and the
        // real number is hidden.
        MineDetailsActivity d = open(MineDetailsActivity.class, fromList(R.id.tv1));
        assertEquals("68.0", text(d, R.id.price));
        assertEquals(View.VISIBLE, d.findViewById(R.id.bt_1).getVisibility());
        assertEquals("", text(d, R.id.call));
        d.call(null);
        // Confirms the call; the dial intent then goes to the servingNumber the server stored on
        // the record.
        affirmOverlay(d);
        TestUtil.waitFor(() -> Shadows.shadowOf(d).peekNextStartedActivity() != null);
        Intent dial = Shadows.shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + record(0).get("servingNumber").getAsString(), dial.getDataString());

        d.findViewById(R.id.bt_1).performClick();
        affirmOverlay(d);
        TestUtil.waitFor(() -> "解锁成功".equals(ShadowToast.getTextOfLatestToast()));
        // After unlocking, the screen sets its result code, and the real number both shows and is
        // dialled by bt_0.
        assertEquals(6000, Shadows.shadowOf(d).getResultCode());
        assertEquals("13900001002", text(d, R.id.call));
        d.findViewById(R.id.bt_0).performClick();
        assertEquals("tel:13900001002", Shadows.shadowOf(d).getNextStartedActivity().getDataString());
    }

    @Test
    public void displacedOrderShowsItsPhoneOnceApprovedAndItsRefundNeedsCertification() throws Exception {
        String grabbed = grab("A1001", null);
        assertEquals(0, post("1017", "applyId", "A1004", "ascriptionId", grabbed, "reason", "换一个"));
        // Approves the user's first substitution, so the displaced record shows as approved with
        // its customer's number.
        TestUtil.server().reviewSubstitution(PHONE, TestUtil.server().user(PHONE).getAsJsonArray("substitutions").get(0).getAsJsonObject().get("id").getAsString(), true, "");
        MineDetailsActivity d = open(MineDetailsActivity.class, fromList(R.id.tv0));
        assertEquals("审核通过", text(d, R.id.msg));
        assertEquals("13900001004", text(d, R.id.call));
        TestUtil.server().setIsCheck(PHONE, 1);
        // With certification state 1, the refund button only shows a toast; with state 2 it opens
        // the refund dialog with three reasons.
        d.findViewById(R.id.button).performClick();
        TestUtil.waitFor(() -> "您的认证信息正在审核中...不能执行此操作".equals(ShadowToast.getTextOfLatestToast()));
        TestUtil.server().setIsCheck(PHONE, 2);
        d.findViewById(R.id.button).performClick();
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BackordersDialog
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recy)).getAdapter().getItemCount() == 3);
    }

    @Test
    public void refundNeedsAContactTakesProofsAndAReasonAndItsReviewShows() throws Exception {
        String id = grab("A1002", null);
        MineDetailsActivity d = open(MineDetailsActivity.class, fromList(R.id.tv1));
        // The first tap asks to confirm a call; the wait then confirms that the server marked the
        // record as dialled before the button is tapped again.
        d.findViewById(R.id.button).performClick();
        TestUtil.waitFor(() -> d.getWindow().getDecorView().findViewById(R.id.affirm) != null);
        affirmOverlay(d);
        TestUtil.waitFor(() -> record(0).get("dialed").getAsBoolean());
        d.findViewById(R.id.button).performClick();
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BackordersDialog
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recy)).getAdapter().getItemCount() == 4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.affirm).performClick();
        // Confirming before a reason is chosen only shows a toast.
        assertEquals("请选择退单原因", ShadowToast.getTextOfLatestToast());

        File proof = File.createTempFile("proof", ".jpg");
        Files.write(proof.toPath(), new byte[]{1, 2, 3});
        // The album callback uploads the image proof straight away; the server records one upload
        // part.
        d.onAlbumCallback(BackordersDialog.IMAGE_INDEX_1, proof.getPath());
        TestUtil.waitFor(() -> record(0).getAsJsonArray("uploads").size() == 1);
        dialog.findViewById(R.id.btn_upload_voice1).performClick();
        Intent chooser = Shadows.shadowOf(d).getNextStartedActivity();
        // The voice proof comes back from a chooser as a file Uri and is uploaded as the second
        // part, labelled MP3.
        Shadows.shadowOf(d).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(proof)));
        TestUtil.waitFor(() -> record(0).getAsJsonArray("uploads").size() == 2);
        assertEquals("MP3", record(0).getAsJsonArray("uploads").get(1).getAsJsonObject().get("part").getAsString());

        RecyclerView reasons = dialog.findViewById(R.id.recy);
        reasons.getChildAt(1).performClick();
        dialog.findViewById(R.id.affirm).performClick();
        TestUtil.waitFor(() -> ShadowToast.showedToast("退单申请已提交，请等待审核"));
        assertFalse(dialog.isShowing());
        // The reason at list child 1 is sent as "2".
        assertEquals("2", record(0).getAsJsonArray("refundReasons").get(0).getAsString());

        Intent in = fromList(R.id.tv3);
        assertEquals("审核中", in.getStringExtra("bt_msg"));
        TestUtil.server().reviewRefund(PHONE, id, false, "录音无法证明");
        MineDetailsActivity refused = open(MineDetailsActivity.class, fromList(R.id.tv3));
        // A refused review turns the button into a retry and shows the refusal reason.
        TestUtil.waitFor(() -> "再次申请退单".equals(text(refused, R.id.button)));
        TestUtil.waitFor(() -> "退单失败原因：录音无法证明".equals(text(refused, R.id.tuidan_msg)));
    }

    @Test
    public void favouriteTapsAgainAfterTheServerRefusesOne() throws Exception {
        grab("A1002", null);
        MineDetailsActivity d = open(MineDetailsActivity.class, fromList(R.id.tv1));
        View save = d.findViewById(R.id.iv_save);
        // Forces the server to refuse the first favourite request.
        TestUtil.server().answerNext("1010", 200, "{\"code\":1,\"message\":\"稍后再试\"}");
        save.performClick();
        // performClick returns true while the view has a listener, so each poll before the success
        // toast taps save again: the first tap is refused, a later one succeeds.
        TestUtil.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()) || !save.performClick());
        assertTrue(TestUtil.server().user(PHONE).getAsJsonArray("favourites").toString().contains("A1002"));
    }

    @Test
    public void olderRefundFormSendsTheReasonAndNote() throws Exception {
        String id = grab("A1002", null);
        BackordersActivity f = Robolectric.buildActivity(BackordersActivity.class, new Intent()
                .putExtra("applyId", "A1002").putExtra("id", id).putExtra("getType", "1")).setup().get();
        waitRows(f, 4);
        ((EditText) f.findViewById(R.id.edit)).setText("空号");
        // The counter shows the text's length over the limit: two characters gives "2/80".
        assertEquals("2/80", text(f, R.id.tv_edit));
        f.submit(null);
        assertEquals("请选择退单原因", ShadowToast.getTextOfLatestToast());
        list(f).getChildAt(0).performClick();
        f.showDialog0(null);
        f.findViewById(R.id.camera).performClick();
        String photo = ComplainTest.picture(f.getCacheDir(), "proof.png");
        // Delivers the camera's photo straight to the album library's callback, which then starts
        // a crop; the crop's result is handed back with the same path.
        CameraActivity.sResult.onAction(photo);
        ShadowActivity.IntentForResult crop = Shadows.shadowOf(f).getNextStartedActivityForResult();
        Shadows.shadowOf(f).receiveResult(crop.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("AlbumCrop.KEY_OUTPUT_IMAGE_LIST", new ArrayList<>(Collections.singletonList(photo))));
        f.submit(null);
        // Submit uploads the image before the form finishes; the record then holds one IMG part,
        // the note and refund status 1.
        TestUtil.waitFor(() -> f.isFinishing() && record(0).getAsJsonArray("uploads").size() == 1);
        assertEquals("IMG", record(0).getAsJsonArray("uploads").get(0).getAsJsonObject().get("part").getAsString());
        assertEquals(2000, Shadows.shadowOf(f).getResultCode());
        assertEquals("空号", record(0).get("refundText").getAsString());
        assertEquals(1, record(0).get("refundStatus").getAsInt());
    }
}
