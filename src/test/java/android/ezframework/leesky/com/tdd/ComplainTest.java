/*
 * Robolectric tests drive the complaint screens against the server that TestUtil exposes: the list
 * of all complaints, its topic pages, details, composing with the keyboard, my complaints and
 * deleting them. Before each test, setUp resets that server, adds one user and installs it on the
 * MyApp instance, so every screen then loads as that user. The Recorder shadow writes an output
 * file when recording starts, and a static flag can make stop throw; Pictures answers MediaStore
 * queries from a static list of paths. Helpers wait for an adapter to reach an exact row count,
 * scroll, and idle the main looper before reading views, so assertions see bound rows. Static
 * fields outlive a test: setUp resets Recorder.silent but not Pictures.paths.
 */
package android.ezframework.leesky.com.tdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.ezframework.leesky.com.tdd.base.MyApp;
import android.ezframework.leesky.com.tdd.bean.UserBean;
import android.ezframework.leesky.com.tdd.complain.ComplainActivity;
import android.ezframework.leesky.com.tdd.complain.ComplainDetailsActivity;
import android.ezframework.leesky.com.tdd.complain.ComplainTypeActivity;
import android.ezframework.leesky.com.tdd.complain.MyComplainActivity;
import android.ezframework.leesky.com.tdd.complain.SetComplainActivity;
import android.ezframework.leesky.com.tdd.complain.TalkBackTextView;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** Complaints: everyone's by page and topic, the details, filing one with the compose keyboard, mine and deleting them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ComplainTest.Recorder.class)
public class ComplainTest {
    /**
     * Set in setUp; the details and compose intents use it as their Context.
     */
    private MyApp app;
    /**
     * The phone the user is registered under; tests pass it to setIsCheck to change the user's
     * certification state on the server.
     */
    private String phone;

    /** The recorder writes its output file when it starts, as a device's would; silent, it captured no audio and stop() throws. */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        /**
         * Static, because Robolectric creates the shadow instance itself, so a test can only reach
         * it through the class; setUp clears it so one test's setting never carries into the next.
         */
        static boolean silent;

        @Override
        @Implementation
        protected void stop() {
            // Checked before super.stop, so when it throws, the shadow's own stop logic has not
            // run.
            if (silent) throw new RuntimeException("stop failed.");
            super.stop();
        }

        @Override
        @Implementation
        protected void start() {
            // super.start runs first and the write follows, so the app must have set an output
            // file before start; with no path, FileOutputStream throws and the error is rethrown.
            super.start();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                // A few header bytes, so the recording file exists and has a non-zero length once
                // recording has started.
                out.write("#!AMR\n".getBytes());
            } catch (Exception e) {
                // Wrapped because start() cannot declare checked exceptions.
                throw new RuntimeException(e);
            }
        }
    }

    /** The device's pictures, as MediaStore lists them (to the complaint keyboard and the gallery picker). */
    public static class Pictures extends ContentProvider {
        /**
         * Static, because Robolectric.setupContentProvider creates the provider itself; while it
         * is empty, a query returns a cursor with no rows.
         */
        static String[] paths = {};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // With a null projection, only the DATA column is returned.
            String[] columns = projection == null ? new String[]{MediaStore.Images.Media.DATA} : projection;
            MatrixCursor cursor = new MatrixCursor(columns);
            for (String path : paths) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    // Each requested column is filled by name. For example, projection {DATA,
                    // SIZE} and a path to an 8×8 PNG give the row {path, that file's length in
                    // bytes}; the bucket column gets a fixed name and any other column gets the
                    // string "0".
                    if (columns[i].equals(MediaStore.Images.Media.DATA)) row[i] = path;
                    else if (columns[i].equals(MediaStore.Images.Media.MIME_TYPE)) row[i] = "image/png";
                    else if (columns[i].equals(MediaStore.Images.Media.SIZE)) row[i] = new File(path).length();
                    else row[i] = columns[i].equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? "相机" : "0";
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * Only query serves data; the other operations return neutral values, and onCreate returns
         * true so the provider counts as loaded.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @After
    public void settle() {
        // Runs after every test, whether it passed or failed.
        TestUtil.settle();
    }

    @Before
    public void setUp() {
        Recorder.silent = false;
        // Each test starts from the server's reset state, and the assertions below depend on its
        // fixed rows, such as complaint C01.
        TestUtil.server().reset();
        app = (MyApp) RuntimeEnvironment.getApplication();
        app.initSdk();
        phone = "13955556666";
        UserBean user = new UserBean();
        // addUser answers with a JSON object whose userId becomes the logged-in user's id.
        user.setUserId(TestUtil.server().addUser(phone, "pw1234").get("userId").getAsString());
        app.setUserBean(user);
    }

    private static Intent next(Activity activity) {
        // Robolectric removes the intent it returns, so each call yields the next started
        // activity, or null when none is left.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    private static RecyclerView list(Activity a, int rows) {
        RecyclerView rv = a.findViewById(R.id.rv);
        // Waits for exactly this many rows, then idles the looper so the new rows get laid out
        // before callers read them.
        TestUtil.waitFor(() -> rv.getAdapter().getItemCount() == rows);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return rv;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView rv, int position) {
        // Scrolls first so the row gets a bound view holder; without it,
        // findViewHolderForAdapterPosition returns null for an off-screen row and the call fails.
        rv.scrollToPosition(position);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void allComplaintsPageByTenAndTopicPagesAndARowOpensItsDetails() {
        ComplainActivity all = Robolectric.buildActivity(ComplainActivity.class).setup().get();
        // The first page holds 10 rows.
        RecyclerView rv = list(all, 10);
        assertEquals("客户需求真实", text(row(rv, 0), R.id.title));
        assertEquals("a row spans the list", rv.getWidth(), row(rv, 0).getWidth());
        // After one failed attempt, the second load-more brings the count from 10 to 12, so page 2
        // holds two rows.
        loadMoreFailsThenAgain(all, "1052");
        list(all, 12);
        assertEquals("活动奖励到账慢", text(row(rv, 11), R.id.title));
        // Showing the last row asked for page 3 (empty); a pull refreshes once that answer is in.
        TestUtil.waitFor(((SmartRefreshLayout) all.findViewById(R.id.refreshLayout))::autoRefresh);
        // The refresh replaces both pages with page 1, so the count falls back from 12 to 10.
        list(all, 10);

        // click0 with a null view opens the topic screen, whose intent the next line builds it
        // from.
        all.click0(null);
        ComplainTypeActivity topic = Robolectric.buildActivity(ComplainTypeActivity.class, next(all)).setup().get();
        assertEquals("当前活动", text(topic.getWindow().getDecorView(), R.id.title_tv));
        RecyclerView topicRows = list(topic, 3);
        assertEquals("3", text(row(topicRows, 0), R.id.count));
        // Tapping the third topic row opens details for complaint C01 with TYPE 1.
        row(topicRows, 2).performClick();
        Intent details = next(topic);
        assertEquals(ComplainDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("C01", details.getStringExtra("ID"));
        assertEquals(1, details.getIntExtra("TYPE", 0));
    }

    /** The next page fails; once the footer shows it, scrolling back to the end loads more again. */
    private static void loadMoreFailsThenAgain(Activity a, String func) {
        RecyclerView rv = a.findViewById(R.id.rv);
        ViewGroup layout = a.findViewById(R.id.refreshLayout);
        ArrayList<View> failed = new ArrayList<>();
        TestUtil.server().answerNext(func, 500, "");
        rv.scrollBy(0, 100000);
        TestUtil.waitFor(() -> {
            layout.findViewsWithText(failed, ClassicsFooter.REFRESH_FOOTER_FAILED, View.FIND_VIEWS_WITH_TEXT);
            return !failed.isEmpty();
        });
        rv.scrollBy(0, -100);
        rv.scrollBy(0, 100000);
    }

    private ComplainDetailsActivity details(String userId, String id, int type) {
        // Passes the three extras that ComplainDetailsActivity reads; the wait on the name field
        // is the sign that the details answer has been shown.
        Intent intent = new Intent(app, ComplainDetailsActivity.class).putExtra("USERID", userId).putExtra("ID", id).putExtra("TYPE", type);
        ComplainDetailsActivity a = Robolectric.buildActivity(ComplainDetailsActivity.class, intent).setup().get();
        TestUtil.waitFor(() -> text(a.getWindow().getDecorView(), R.id.name).length() > 0);
        return a;
    }

    @Test
    public void detailsShowTextFacePicturesCountAndTheOfficialReply() {
        ComplainDetailsActivity a = details("9001", "C01", 1);
        View v = a.getWindow().getDecorView();
        assertEquals("活动奖励到账慢", text(v, R.id.com_title));
        // The count field, which the topic list shows as "3" for this complaint too.
        assertEquals("3", text(v, R.id.count));
        assertEquals("您好，券已补发到您的账户，请查收。", text(v, R.id.off_content));
        assertEquals(View.GONE, v.findViewById(R.id.my_face).getVisibility());
        // C01 has neither a face nor pictures, so both views stay hidden.
        assertEquals(View.GONE, v.findViewById(R.id.iv0).getVisibility());

        View b = details("9004", "C04", 4).getWindow().getDecorView();
        assertEquals("有的客户资料缺少工作单位，沟通起来比较费时间。", text(b, R.id.content));
        // For C04, picture slot iv1 is shown and iv2 stays hidden.
        assertEquals(View.VISIBLE, b.findViewById(R.id.iv1).getVisibility());
        assertEquals(View.GONE, b.findViewById(R.id.iv2).getVisibility());
        assertEquals("no reply yet", View.GONE, b.findViewById(R.id.off_root).getVisibility());
        // C02 is the complaint that carries a face, so my_face is visible here.
        assertEquals(View.VISIBLE, details("9002", "C02", 2).findViewById(R.id.my_face).getVisibility());
    }

    private static View panelRow(Activity a, int listId, int position) {
        // Idles the looper so the panel's list has bound holders; it does not scroll, so the
        // position must already be on screen.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        RecyclerView rv = a.findViewById(listId);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theMenuChecksCertificationAndTheKeyboardComposesAComplaintThatShowsInAllAndMine() throws Exception {
        ComplainActivity all = Robolectric.buildActivity(ComplainActivity.class).setup().get();
        list(all, 10);
        // The floating button opens a menu, and action_c is its item for filing a complaint.
        all.findViewById(R.id.float_bt).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        View serviceItem = all.getWindow().getDecorView().findViewById(R.id.action_c);
        // The first tap, by a user the server has not certified, shows a dialog asking to certify.
        serviceItem.performClick();
        TestUtil.waitFor(() -> all.getWindow().getDecorView().findViewById(R.id.msg) != null);
        assertEquals("您还没有认证信息，是否前往认证", text(all.getWindow().getDecorView(), R.id.msg));
        // With certification state 1, the same tap only shows a toast; with state 2 it opens the
        // compose screen with the item's TITLE and TYPE.
        TestUtil.server().setIsCheck(phone, 1);
        serviceItem.performClick();
        TestUtil.waitFor(() -> "您的认证信息正在审核中...不能执行此操作".equals(ShadowToast.getTextOfLatestToast()));
        TestUtil.server().setIsCheck(phone, 2);
        serviceItem.performClick();
        TestUtil.waitFor(() -> Shadows.shadowOf(all).peekNextStartedActivity() != null);
        Intent intent = next(all);
        assertEquals("服务质量", intent.getStringExtra("TITLE"));
        assertEquals(2, intent.getIntExtra("TYPE", 0));

        SetComplainActivity set = Robolectric.buildActivity(SetComplainActivity.class, intent).setup().get();
        ((EditText) set.findViewById(R.id.com_title)).setText("客服排队太久");
        ((EditText) set.findViewById(R.id.toolbox_et_message)).setText("下午打了三次都在排队");
        // The send button adds the typed message before the panels are used.
        set.findViewById(R.id.toolbox_btn_send).performClick();
        set.findViewById(R.id.toolbox_btn_more).performClick();
        // Taps the picture in the third row of the "more" panel.
        panelRow(set, R.id.rv, 2).findViewById(R.id.iv).performClick();

        File dir = set.getExternalFilesDir(null);
        Pictures.paths = new String[]{picture(dir, "a.png"), picture(dir, "b.png")};
        // The provider must be registered, and the storage and audio permissions granted, before
        // the picture panel opens, or it finds nothing to list.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        set.findViewById(R.id.toolbox_btn_phone).performClick();
        // Selects two pictures; the top bar's right button then reads as the upload button, and
        // tapping it attaches them.
        panelRow(set, R.id.photo_wall_grid, 0).performClick();
        panelRow(set, R.id.photo_wall_grid, 1).performClick();
        assertEquals("上传", ((TextView) set.findViewById(R.id.topbar_right_btn)).getText().toString());
        set.findViewById(R.id.topbar_right_btn).performClick();

        // yuyin switches the keyboard to the talk bar; its first child is the hold-to-talk button.
        set.findViewById(R.id.yuyin).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        ViewGroup talk = set.findViewById(R.id.tbl);
        View button = talk.getChildAt(0);
        // Coordinates relative to the talk bar: the horizontal centre of the button, and half its
        // height on the assumption that it sits at the top.
        float x = button.getLeft() + button.getWidth() / 2f, y = button.getHeight() / 2f;
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advances both the looper clock and real time past one second, so the recording lasts
        // over a second by either clock and the label reads one second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Thread.sleep(1100);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals("语音 1秒", text(set.getWindow().getDecorView(), R.id.voice));
        assertEquals(View.VISIBLE, set.findViewById(R.id.my_face).getVisibility());
        assertEquals(View.VISIBLE, set.findViewById(R.id.iv1).getVisibility());

        // The message, face, pictures and voice are all submitted together; the screen finishes
        // once the server accepts them.
        set.submit(null);
        TestUtil.waitFor(set::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        ComplainActivity again = Robolectric.buildActivity(ComplainActivity.class).setup().get();
        View first = row(list(again, 10), 0);
        assertEquals("客服排队太久", text(first, R.id.title));
        assertEquals("下午打了三次都在排队", text(first, R.id.content));
        // The new complaint appears as the first row of the fresh list and carries this count.
        assertEquals("4", text(first, R.id.count));
        first.performClick();
        ComplainDetailsActivity d = Robolectric.buildActivity(ComplainDetailsActivity.class, next(again)).setup().get();
        TestUtil.waitFor(() -> text(d.getWindow().getDecorView(), R.id.name).length() > 0);
        assertEquals(View.VISIBLE, d.findViewById(R.id.talk).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.my_face).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.iv1).getVisibility());
        MyComplainActivity mine = Robolectric.buildActivity(MyComplainActivity.class).setup().get();
        // My complaints lists only this user's single complaint.
        assertEquals("客服排队太久", text(row(list(mine, 1), 0), R.id.title));
    }

    /**
     * Writes an 8×8 PNG at quality 100, replacing any file of that name; CustomersTest also uses
     * it.
     */
    static String picture(File dir, String name) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private void file(int type, String text) {
        // The TITLE extra is shown later as the row tag, wrapped in hash signs.
        Intent intent = new Intent(app, SetComplainActivity.class).putExtra("TITLE", "客户").putExtra("TYPE", type);
        SetComplainActivity set = Robolectric.buildActivity(SetComplainActivity.class, intent).setup().get();
        ((EditText) set.findViewById(R.id.toolbox_et_message)).setText(text);
        // Send puts the text into the complaint before submit; the wait on isFinishing ends once
        // the server has accepted it.
        set.findViewById(R.id.toolbox_btn_send).performClick();
        set.submit(null);
        TestUtil.waitFor(set::isFinishing);
    }

    @Test
    public void myComplaintsAreGroupedByDateAndOneOrAllAreDeleted() {
        MyComplainActivity empty = Robolectric.buildActivity(MyComplainActivity.class).setup().get();
        // No complaints yet: delete mode refuses to open and shows a toast.
        list(empty, 0);
        empty.delete(null);
        assertEquals("请先发布吐槽~", ShadowToast.getTextOfLatestToast());
        file(4, "第一条");
        file(3, "第二条");
        file(4, "第三条");

        MyComplainActivity mine = Robolectric.buildActivity(MyComplainActivity.class).setup().get();
        RecyclerView rv = list(mine, 3);
        // Newest first, so the third complaint filed is row 0.
        assertEquals("第三条", text(row(rv, 0), R.id.content));
        assertEquals("#客户#", text(row(rv, 0), R.id.tag));
        // The day is today's day of the month, padded to two digits: on the 5th it reads "05".
        assertEquals(String.format("%02d", java.time.LocalDate.now().getDayOfMonth()), text(row(rv, 0), R.id.day));
        assertTrue(text(row(rv, 0), R.id.month).endsWith("月"));
        // The day is shown only on the first row of each date, and all three were filed today.
        assertEquals("same day: no date", "", text(row(rv, 1), R.id.day));

        mine.delete(null);
        // Delete mode with nothing selected only shows a toast.
        mine.findViewById(R.id.real_delete).performClick();
        assertEquals("请选择要删除的吐槽~", ShadowToast.getTextOfLatestToast());
        // Selects row 1, the second complaint filed; after deleting it the first complaint moves
        // up to row 1.
        row(rv, 1).findViewById(R.id.delete_root).performClick();
        mine.findViewById(R.id.real_delete).performClick();
        TestUtil.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        list(mine, 2);
        assertEquals("第一条", text(row(rv, 1), R.id.content));

        mine.delete(null);
        // Select-all selects every row and changes the button's label.
        mine.findViewById(R.id.check_all).performClick();
        assertEquals("取消全选", text(mine.getWindow().getDecorView(), R.id.check_all));
        mine.findViewById(R.id.real_delete).performClick();
        list(mine, 0);
        // A fresh screen loads from the server, so it shows the deletion really happened there.
        list(Robolectric.buildActivity(MyComplainActivity.class).setup().get(), 0);
    }

    @Test
    public void myComplaintsLoadAFailedPageAgain() {
        // Eleven complaints: the first page holds 10 and the second holds 1.
        for (int i = 1; i <= 11; i++) file(4, "第" + i + "条");
        MyComplainActivity mine = Robolectric.buildActivity(MyComplainActivity.class).setup().get();
        list(mine, 10);
        // The failure is forced on the func that loads my list, so the retry then brings the count
        // to 11.
        loadMoreFailsThenAgain(mine, "1053");
        list(mine, 11);
    }

    @Test
    public void theKeyboardOpensItsFacePanelBeforeAnyFaceDataIsSet() {
        // A bare activity with only the compose layout, so none of SetComplainActivity's setup
        // runs before the face button is tapped.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setContentView(R.layout.activity_set_complain);
        host.findViewById(R.id.toolbox_btn_face).performClick();
        assertTrue(((CheckBox) host.findViewById(R.id.toolbox_btn_face)).isChecked());
    }

    /** Presses the talk button at (x, y), holds it for ms and lifts the finger at (upX, upY). */
    private static void talk(ViewGroup talk, float x, float y, long ms, float upX, float upY) throws Exception {
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(Math.min(ms, 1000), TimeUnit.MILLISECONDS);
        if (ms > 1000) Thread.sleep(ms);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, upX, upY, 0));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    @Test
    public void theTalkButtonSendsNoCancelledOrSilentRecording() throws Exception {
        Intent intent = new Intent(app, SetComplainActivity.class).putExtra("TITLE", "客户").putExtra("TYPE", 4);
        SetComplainActivity set = Robolectric.buildActivity(SetComplainActivity.class, intent).setup().get();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        set.findViewById(R.id.yuyin).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        ViewGroup talk = set.findViewById(R.id.tbl);
        View button = talk.getChildAt(0);
        float x = button.getLeft() + button.getWidth() / 2f, y = button.getHeight() / 2f;
        View voice = set.findViewById(R.id.voice);
        // Held past a second but lifted at the bar's top-right corner, over the right-hand button.
        talk(talk, x, y, 1100, talk.getWidth() - 1, 1);
        assertEquals("released on the right button: not sent", View.GONE, voice.getVisibility());
        // Too short a press records nothing.
        talk(talk, x, y, 200, x, y);
        assertEquals("a short tap records nothing", View.GONE, voice.getVisibility());
        // Held long enough, but the recorder's stop throws, so the recording is dropped.
        Recorder.silent = true;
        talk(talk, x, y, 1100, x, y);
        assertEquals(View.GONE, voice.getVisibility());
    }

    @Test
    public void theTalkTimerRestartedAtOnceCountsOnOnlyFromZero() throws Exception {
        TalkBackTextView timer = new TalkBackTextView(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        // The timer runs on real time, so the test waits for real seconds.
        timer.startTimer();
        TestUtil.waitFor(() -> "0:01".equals(timer.getText().toString()));
        Thread.sleep(500);
        timer.endTimer();
        // Restarted right after ending, so the first value read must be zero again.
        timer.startTimer();
        TestUtil.waitFor(() -> "0:00".equals(timer.getText().toString()));
        String last = "0:00";
        // Polls for two seconds, every 20 ms. The labels compare as strings, which holds for
        // single-digit seconds ("0:00" < "0:01" < "0:02"), so a value lower than the one before
        // would fail the check.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            String now = timer.getText().toString();
            assertTrue(last + " then " + now, now.compareTo(last) >= 0);
            last = now;
        }
        timer.endTimer();
    }
}
