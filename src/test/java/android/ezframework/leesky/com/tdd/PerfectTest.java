/*
 * Drives the certification forms, their photo sub-screens and the city picker under Robolectric,
 * checking both what each screen shows and what the server behind TestUtil.server() stores. setUp
 * resets that server, registers one user and installs it on the app, so each test starts from a
 * fresh, logged-in account. The helpers chain screens together: open runs the activity a caller
 * started last, takePicture walks Album's camera and optionally Durban's crop, and answer hands a
 * finished sub-screen's result back to its caller. Geocoder is shadowed so location lookups
 * resolve to one fixed district, and PerfectFuncs.review marks a submitted application so the
 * forms reopen it with refused items.
 */
package android.ezframework.leesky.com.tdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.ezframework.leesky.com.tdd.base.MyApp;
import android.ezframework.leesky.com.tdd.base.Province;
import android.ezframework.leesky.com.tdd.bean.UserBean;
import android.ezframework.leesky.com.tdd.center.OldPerfectActivity;
import android.ezframework.leesky.com.tdd.center.PerfectActivity;
import android.ezframework.leesky.com.tdd.center.perfect.BadgeActivity;
import android.ezframework.leesky.com.tdd.center.perfect.IDnum0Activity;
import android.ezframework.leesky.com.tdd.center.perfect.IDnum1Activity;
import android.ezframework.leesky.com.tdd.center.perfect.IDnum2Activity;
import android.ezframework.leesky.com.tdd.center.perfect.IDnumberActivity;
import android.ezframework.leesky.com.tdd.center.perfect.ZZhiActivity;
import android.ezframework.leesky.com.tdd.loan.DetailsActivity;
import android.ezframework.leesky.com.tdd.utils.BitmapUtils;
import android.ezframework.leesky.com.tdd.utils.location.MeituanSelectCityActivity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.album.app.album.AlbumActivity;
import com.yanzhenjie.album.app.camera.CameraActivity;
import com.yanzhenjie.durban.DurbanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import backend.PerfectFuncs;

/** Certification, its photos and the city picker, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PerfectTest.ShadowGeocoderHere.class)
public class PerfectTest {
    /**
     * Valid ID number that fill always enters; when a reopened form shows it in edit_id, the form
     * has reloaded the earlier application.
     */
    private static final String ID = "430104199003071237";
    /**
     * Set in setUp; the picker tests read the user bean the screens saved on it.
     */
    private MyApp app;
    /**
     * Same number on every run; it finds the user's record on the server after submitting.
     */
    private String phone;

    /** The device's geocoder here: it names every place 湖南省长沙市岳麓区. */
    @Implements(Geocoder.class)
    public static class ShadowGeocoderHere {
        /**
         * Ignores the coordinates and max, so any location the app looks up resolves to the same
         * single address.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address a = new Address(Locale.CHINA);
            a.setAdminArea("湖南省");
            a.setLocality("长沙市");
            a.setSubLocality("岳麓区");
            // A one-element list: the picker's located row reads the locality, and the district is
            // what it saves when that row is picked.
            return Collections.singletonList(a);
        }
    }

    @After
    public void settle() {
        // Runs after every test, before the next setUp resets the server.
        TestUtil.settle();
    }

    @Before
    public void setUp() {
        // Reset first, so the user added below and every record a test checks come only from this
        // test.
        TestUtil.server().reset();
        app = (MyApp) RuntimeEnvironment.getApplication();
        app.initSdk();
        // Granted up front, so the camera, gallery and location screens pass their permission
        // checks without a prompt.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // FileProvider keeps the roots it read first, and each test has its own data folder
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        phone = "13977778888";
        UserBean user = new UserBean();
        // addUser returns a JSON object, and its userId ties the app's user to the server record
        // found later by phone.
        user.setUserId(TestUtil.server().addUser(phone, "secret1").get("userId").getAsString());
        user.setTel(phone);
        // The forms and the city picker work on this bean; the picker tests read their result back
        // from it.
        app.setUserBean(user);
    }

    private static void click(Activity screen, int id) {
        // Searches the activity's whole window; if the id is absent, findViewById returns null and
        // the call throws NullPointerException.
        screen.getWindow().getDecorView().findViewById(id).performClick();
    }

    /** Runs the sub-screen the caller started last. */
    private static <T extends Activity> T open(Activity caller, Class<T> type) {
        // getNextStartedActivity removes the intent from the caller's queue, so repeated calls
        // walk sub-screens in the order they were started.
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        // Fails with a clear class mismatch instead of building the wrong screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the caller's own intent keeps its extras, and setup takes the screen
        // through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the finished sub-screen's result back to its caller. */
    private static void answer(Activity caller, Activity sub) {
        // The result code and intent are only final once the sub-screen has finished.
        assertTrue(sub.isFinishing());
        ShadowActivity s = Shadows.shadowOf(sub);
        // Robolectric matches sub.getIntent() to the caller's startActivityForResult request, so
        // the caller's onActivityResult gets the right request code.
        Shadows.shadowOf(caller).receiveResult(sub.getIntent(), s.getResultCode(), s.getResultIntent());
    }

    /**
     * With the photo sheet open, takes a picture with the camera (which writes it where Album asked); with
     * crop, Durban crops it and its result goes back to the screen.
     */
    private static void takePicture(Activity screen, boolean crop) throws Exception {
        click(screen, R.id.camera);
        CameraActivity camera = open(screen, CameraActivity.class);
        // CameraActivity asks the system camera for a capture; no camera app runs, so the picture
        // is written by hand below.
        Intent capture = Shadows.shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // mCameraFilePath is the private path Album told the capture to fill; a real 300×200 JPEG
        // there gives the camera a decodable file when the OK result arrives.
        try (OutputStream out = new FileOutputStream((String) ReflectionHelpers.getField(camera, "mCameraFilePath"))) {
            Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.rgb(0x3A, 0x7B, 0xD5));
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Null data is enough because the camera reads the picture from its own path.
        Shadows.shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        if (!crop) return;
        // Durban is started by the screen itself, not the camera, so the screen's queue is the one
        // checked.
        DurbanActivity durban = open(screen, DurbanActivity.class);
        TestUtil.waitFor(() -> true);
        // Confirms the crop; cropping finishes in the background, so the next step waits for
        // Durban to finish.
        Shadows.shadowOf(durban).clickMenuItem(com.yanzhenjie.durban.R.id.menu_action_ok);
        TestUtil.waitFor(durban::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(durban).getResultCode());
        answer(screen, durban);
    }

    private static void uploaded() {
        // Takes the latest dialog to be the upload's progress dialog; if none was ever shown,
        // getLatestDialog returns null and the wait fails.
        TestUtil.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Always enters the valid ID; a caller that wants a rejected number overwrites edit_id after
     * calling this.
     */
    private static void fill(Activity screen, String name) {
        ((EditText) screen.findViewById(R.id.edit_name)).setText(name);
        ((EditText) screen.findViewById(R.id.edit_id)).setText(ID);
        ((EditText) screen.findViewById(R.id.edit_type)).setText("银行");
        ((EditText) screen.findViewById(R.id.edit_c_name)).setText("长沙银行");
    }

    private static void toast(String text) {
        // Only the latest toast is compared, so an earlier identical toast would still match;
        // tests reset ShadowToast where that matters.
        TestUtil.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void photoSheetTakesAPictureCropsItAndReturnsTheCroppedPath() throws Exception {
        IDnum0Activity screen = Robolectric.buildActivity(IDnum0Activity.class).setup().get();
        // Opens the photo sheet directly.
        screen.showCamera(null);
        takePicture(screen, true);
        assertTrue(screen.isFinishing());
        // With crop, the sheet finishes with result code 8000 and the cropped file's path in the
        // id0 extra.
        assertEquals(8000, Shadows.shadowOf(screen).getResultCode());
        assertTrue(Shadows.shadowOf(screen).getResultIntent().getStringExtra("id0").endsWith(".JPEG"));
    }

    @Test
    public void photoSheetGalleryShowsTheDevicesPicturesAndCropsThePickedOne() throws Exception {
        IDnum0Activity screen = Robolectric.buildActivity(IDnum0Activity.class).setup().get();
        // A single picture served through ComplainTest's media provider, so the gallery grid has
        // exactly one row.
        ComplainTest.Pictures.paths = new String[]{ComplainTest.picture(screen.getExternalFilesDir(null), "a.png")};
        Robolectric.setupContentProvider(ComplainTest.Pictures.class, MediaStore.AUTHORITY);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.showCamera(null);
        click(screen, R.id.album);
        AlbumActivity gallery = open(screen, AlbumActivity.class);
        RecyclerView grid = gallery.findViewById(com.yanzhenjie.album.R.id.recycler_view);
        // The grid fills asynchronously; clicking before the row and its thumbnail exist would
        // miss the picture.
        TestUtil.waitFor(() -> grid.getChildCount() == 1
                && ((ImageView) grid.getChildAt(0).findViewById(com.yanzhenjie.album.R.id.iv_album_content_image)).getDrawable() != null);
        grid.getChildAt(0).performClick();
        TestUtil.waitFor(gallery::isFinishing);
        // Picking in the gallery closes it and leads straight to a crop started by the sheet's
        // screen.
        assertEquals(DurbanActivity.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void certificationUploadsThePhotosGoesUnderReviewAndReentersRefusedItems() throws Exception {
        PerfectActivity form = Robolectric.buildActivity(PerfectActivity.class).setup().get();
        TestUtil.waitFor(() -> true);
        // With nothing chosen, the first check to fail is the portrait photo.
        form.perfect(null);
        assertEquals("请选择免冠照", ShadowToast.getTextOfLatestToast());
        // Each button opens the photo sheet; the picture is taken uncropped, and its upload must
        // finish before the next button.
        for (int id : new int[]{R.id.iv_mg_btn, R.id.iv_idzm_btn, R.id.iv_idfm_btn, R.id.iv_scid_btn, R.id.iv_mp_btn}) { // a card, no badge
            click(form, id);
            takePicture(form, false);
            uploaded();
        }
        fill(form, "刘洋");
        ((EditText) form.findViewById(R.id.edit_id)).setText("430104199003071238");
        form.perfect(null);
        assertEquals("请正确填写身份证号", ShadowToast.getTextOfLatestToast());
        // Refilling restores the valid ID, so the next failure is the missing city.
        fill(form, "刘洋");
        form.perfect(null);
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        click(form, R.id.city);
        // Confirming the picker without scrolling takes its first city, 北京市, which the server then
        // stores as cityCode 110000.
        click(form, R.id.picker_sure);
        assertEquals("北京市", ((TextView) form.findViewById(R.id.city)).getText().toString());
        form.perfect(null);
        toast("申请成功，请等待审核");
        assertTrue(form.isFinishing());
        JsonObject user = TestUtil.server().user(phone);
        // isCheck 1 is the under-review state that the blocking checks below rely on.
        assertEquals(1, user.get("isCheck").getAsInt());
        JsonObject application = user.getAsJsonObject("application");
        assertEquals(110000, application.get("cityCode").getAsInt());
        // The card photo was stored as a server upload URL, not a local path.
        assertTrue(application.get("zzzmMpImgPath").getAsString().startsWith("http://r.loanapp.example/upload/"));

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().myFragment.getView().findViewById(R.id.perfect).performClick();
        toast("您的认证信息正在审核中...不能执行此操作");
        // Destroying the main screen and clearing toasts keeps its toast from satisfying the next
        // wait.
        main.destroy();
        ShadowToast.reset();
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("applyId", "A1001")).setup().get();
        // The loan details screen refuses the action with the same under-review message.
        details.vip(null);
        toast("您的认证信息正在审核中...不能执行此操作");

        // After review, the reopened form keeps accepted fields and clears refused ones.
        PerfectFuncs.review(TestUtil.server(), phone, 1, 6, 7, 11);
        PerfectActivity again = Robolectric.buildActivity(PerfectActivity.class).setup().get();
        TestUtil.waitFor(() -> ID.equals(((EditText) again.findViewById(R.id.edit_id)).getText().toString()));
        // The refused name comes back empty while the accepted ID is restored.
        assertEquals("", ((EditText) again.findViewById(R.id.edit_name)).getText().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.msg).getVisibility());
        assertEquals("您的资料并不符合相关规定，请重新上传:姓名、免冠照片、所在城市、名片", ((TextView) again.findViewById(R.id.msg)).getText().toString());
        again.perfect(null);
        assertEquals("请选择免冠照", ShadowToast.getTextOfLatestToast());
        click(again, R.id.iv_mg_btn);
        takePicture(again, false);
        uploaded();
        ((EditText) again.findViewById(R.id.edit_name)).setText("刘阳");
        again.perfect(null);
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        // A city that was accepted would presumably be locked; a refused one stays enabled.
        assertTrue("a refused city can be picked again", again.findViewById(R.id.city).isEnabled());
        click(again, R.id.city);
        click(again, R.id.picker_sure);
        again.perfect(null);
        assertEquals("the card was refused and no badge was sent", "请选择资质证明", ShadowToast.getTextOfLatestToast());
        click(again, R.id.iv_mp_btn);
        takePicture(again, false);
        uploaded();
        again.perfect(null);
        toast("申请成功，请等待审核");
        application = TestUtil.server().user(phone).getAsJsonObject("application");
        assertEquals("刘阳", application.get("userName").getAsString());
        // The re-picked 北京市 fills the province code too, with the same 110000.
        assertEquals(110000, application.get("provinceCode").getAsInt());
    }

    @Test
    public void olderFlowCropsThePortraitAndCollectsIdPhotosAndBadgeOnTheirOwnScreens() throws Exception {
        // Older flow: the portrait is cropped, and the ID photos and the badge each have their own
        // screen.
        OldPerfectActivity form = Robolectric.buildActivity(OldPerfectActivity.class).setup().get();
        TestUtil.waitFor(() -> true);
        click(form, R.id.click0);
        takePicture(form, true);
        // The portrait's label switches to 已完成 once the crop result has been handled.
        TestUtil.waitFor(() -> "已完成".equals(((TextView) form.findViewById(R.id.click0)).getText().toString()));

        form.IDnumber(null);
        IDnumberActivity ids = open(form, IDnumberActivity.class);
        ids.ok(null);
        // ok refuses until all three ID photos are set.
        assertEquals("请完整选择图片", ShadowToast.getTextOfLatestToast());
        Runnable[] taps = {() -> ids.idnum0(null), () -> ids.idnum1(null), () -> ids.idnum2(null)};
        List<Class<? extends Activity>> screens = List.of(IDnum0Activity.class, IDnum1Activity.class, IDnum2Activity.class);
        // Each ID screen is opened from the ID screen, takes a cropped picture and returns it; the
        // order matches taps and screens.
        for (int i = 0; i < 3; i++) {
            taps[i].run();
            Activity photo = open(ids, screens.get(i));
            click(photo, R.id.showCamera);
            takePicture(photo, true);
            answer(ids, photo);
        }
        // id0_, id1_ and id2_ are filled in once each upload finishes, and ok needs all three.
        TestUtil.waitFor(() -> List.of("id0_", "id1_", "id2_").stream().allMatch(f -> ReflectionHelpers.getField(ids, f) != null));
        ids.ok(null);
        answer(form, ids);
        assertEquals("已完成", ((TextView) form.findViewById(R.id.click1)).getText().toString());

        form.zzhi(null);
        ZZhiActivity zz = open(form, ZZhiActivity.class);
        zz.badge(null);
        BadgeActivity badge = open(zz, BadgeActivity.class);
        click(badge, R.id.showCamera);
        takePicture(badge, true);
        answer(zz, badge);
        // zizhi0_ is filled in once the badge upload finishes; ok is pressed only after that.
        TestUtil.waitFor(() -> ReflectionHelpers.getField(zz, "zizhi0_") != null);
        zz.ok(null);
        answer(form, zz);
        assertEquals("已完成", ((TextView) form.findViewById(R.id.click2)).getText().toString());

        fill(form, "刘洋");
        click(form, R.id.city);
        click(form, R.id.picker_sure);
        form.perfect(null);
        toast("申请成功，请等待审核");
        JsonObject application = TestUtil.server().user(phone).getAsJsonObject("application");
        assertTrue(application.get("sfzscImgPath").getAsString().startsWith("http://r.loanapp.example/upload/"));
        assertTrue(application.get("zzzmGpImgPath").getAsString().startsWith("http://r.loanapp.example/upload/"));

        // With only the review state passed, the reopened form keeps everything, so changing the
        // name is enough to resubmit.
        PerfectFuncs.review(TestUtil.server(), phone, 1);
        OldPerfectActivity again = Robolectric.buildActivity(OldPerfectActivity.class).setup().get();
        TestUtil.waitFor(() -> ID.equals(((EditText) again.findViewById(R.id.edit_id)).getText().toString()));
        ((EditText) again.findViewById(R.id.edit_name)).setText("刘阳");
        ShadowToast.reset();
        again.perfect(null);
        toast("申请成功，请等待审核");
        application = TestUtil.server().user(phone).getAsJsonObject("application");
        // One string compares the new name with both codes, which stay 110000 from the earlier
        // pick.
        assertEquals("刘阳 110000 110000", application.get("userName").getAsString() + " "
                + application.get("provinceCode").getAsInt() + " " + application.get("cityCode").getAsInt());

        PerfectFuncs.review(TestUtil.server(), phone, 1);
        application.remove("isRefuseList");
        // A third form after another review; the two clicks below have no assertions and only need
        // to run without throwing.
        OldPerfectActivity unlisted = Robolectric.buildActivity(OldPerfectActivity.class).setup().get();
        TestUtil.waitFor(() -> ID.equals(((EditText) unlisted.findViewById(R.id.edit_id)).getText().toString()));
        click(unlisted, R.id.click0);
        click(unlisted, R.id.city);
    }

    @Test
    public void credentialScreenSendsOnlyTheLastPickedPictureAndItsUpload() throws Exception {
        // Starts with a null zizhi0 extra and feeds results straight in, without running the
        // sub-screens.
        ZZhiActivity zz = Robolectric.buildActivity(ZZhiActivity.class, new Intent().putExtra("zizhi0", (String) null)).setup().get();
        zz.card(null);
        // Result 8001 with zizhi1 delivers a card picture whose upload succeeds.
        Shadows.shadowOf(zz).receiveResult(Shadows.shadowOf(zz).getNextStartedActivity(), 8001,
                new Intent().putExtra("zizhi1", ComplainTest.picture(zz.getCacheDir(), "card.png")));
        TestUtil.waitFor(() -> ReflectionHelpers.getField(zz, "zizhi1_") != null);
        // Only the next upload, the badge, gets a 500, so the card stays uploaded while the badge
        // fails.
        TestUtil.server().answerNext("/app/uploadImage.do", 500, "");
        zz.badge(null);
        Shadows.shadowOf(zz).receiveResult(Shadows.shadowOf(zz).getNextStartedActivity(), 8000,
                new Intent().putExtra("zizhi0", ComplainTest.picture(zz.getCacheDir(), "badge.png")));
        toast("上传失败,请重新选择,完成上传");
        // Cleared so the toast checked after ok comes from ok itself.
        ShadowToast.reset();
        zz.ok(null);
        assertEquals("上传失败,请重新选择,完成上传", ShadowToast.getTextOfLatestToast());
        // The failed badge upload keeps the screen open even though a card was uploaded.
        assertFalse(zz.isFinishing());
    }

    private static View row(ViewGroup list, String text) {
        // Measuring and laying out at 720×6000 makes the RecyclerView create its rows before the
        // search.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 6000);
        // Depth-first search for the first TextView whose text matches exactly; returns null when
        // none does, which callers poll on.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
            if (v instanceof ViewGroup) {
                View found = row((ViewGroup) v, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void cityPickerShowsTheLocatedCityAndSavesThePickedOneToTheUser() {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(28.2);
        here.setLongitude(112.9);
        here.setTime(System.currentTimeMillis());
        // The picker finds a last-known GPS fix; the shadowed geocoder turns it into 长沙市 whatever
        // the coordinates.
        Shadows.shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MeituanSelectCityActivity picker = Robolectric.buildActivity(MeituanSelectCityActivity.class,
                new Intent().putExtra(MeituanSelectCityActivity.INTENT, "北京市")).setup().get();
        ViewGroup list = picker.findViewById(R.id.rv);
        TestUtil.waitFor(() -> row(list, "长沙市") != null && row(list, "湖南省") != null);
        assertTrue(row(list, "当前：北京市") != null);

        // Picking goes province, then city, then district; each pick replaces the list.
        row(list, "湖南省").performClick();
        TestUtil.waitFor(() -> row(list, "株洲市") != null);
        row(list, "株洲市").performClick();
        TestUtil.waitFor(() -> row(list, "芦淞区") != null);
        // finish() here steps back one level to the cities instead of closing the picker.
        picker.finish();
        TestUtil.waitFor(() -> row(list, "株洲市") != null);
        assertFalse(picker.isFinishing());
        row(list, "株洲市").performClick();
        TestUtil.waitFor(() -> row(list, "芦淞区") != null);
        row(list, "芦淞区").performClick();
        assertTrue(picker.isFinishing());
        // Picking a district finishes with 5000 and saves the city and its code to the app's user.
        assertEquals(5000, Shadows.shadowOf(picker).getResultCode());
        UserBean user = app.getUserBean();
        assertEquals("株洲市", user.getCity());
        assertEquals("430200", user.getCityCode());

        MeituanSelectCityActivity located = Robolectric.buildActivity(MeituanSelectCityActivity.class).setup().get();
        ViewGroup list2 = located.findViewById(R.id.rv);
        TestUtil.waitFor(() -> row(list2, "长沙市") != null);
        ((View) row(list2, "长沙市").getParent()).performClick();
        assertTrue(located.isFinishing());
        assertEquals("岳麓区", app.getUserBean().getDistrict());
    }

    @Test
    public void cityPickerSteppedBackToTheProvincesKeepsNoCityOfTheProvinceLeft() {
        // A province with an empty city list, so picking it can end the picker at once.
        app.getProvinces().add(new Gson().fromJson("{\"key\":820000,\"value\":\"澳门特别行政区\",\"citys\":[]}", Province.class));
        MeituanSelectCityActivity picker = Robolectric.buildActivity(MeituanSelectCityActivity.class).setup().get();
        ViewGroup list = picker.findViewById(R.id.rv);
        TestUtil.waitFor(() -> row(list, "湖南省") != null);
        row(list, "湖南省").performClick();
        TestUtil.waitFor(() -> row(list, "株洲市") != null);
        row(list, "株洲市").performClick();
        TestUtil.waitFor(() -> row(list, "芦淞区") != null);
        picker.finish();
        TestUtil.waitFor(() -> row(list, "株洲市") != null);
        // A second step back reaches the province list.
        picker.finish();
        TestUtil.waitFor(() -> row(list, "澳门特别行政区") != null);
        row(list, "澳门特别行政区").performClick();
        assertTrue(picker.isFinishing());
        assertEquals("澳门特别行政区", app.getUserBean().getProvince());
        // Picking the province leaves no city on the user, even though 株洲市 was browsed earlier.
        assertNull(app.getUserBean().getCity());
    }

    @Test
    public void compressDeletesAFileThatIsNoPicture() throws Exception {
        File file = new File(app.getCacheDir(), "upload.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write("no picture".getBytes());
        }
        // The file's bytes are not an image, so compress deletes it rather than leaving it for
        // upload.
        BitmapUtils.compress(file);
        assertFalse(file.exists());
    }
}
