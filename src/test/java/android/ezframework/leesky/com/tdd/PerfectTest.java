package android.ezframework.leesky.com.tdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.ezframework.leesky.com.tdd.base.MyApp;
import android.ezframework.leesky.com.tdd.center.perfect.IDnum0Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;

import com.yanzhenjie.album.app.camera.CameraActivity;
import com.yanzhenjie.durban.DurbanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/** Certification, its photos and the city picker, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PerfectTest {
    private MyApp app;

    @Before
    public void setUp() {
        TestUtil.server().reset();
        app = (MyApp) RuntimeEnvironment.getApplication();
        app.initSdk();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Takes a picture through the sheet's camera entry: the camera writes it where Album asked. */
    private static Activity takePicture(Activity screen) throws Exception {
        screen.getWindow().getDecorView().findViewById(R.id.camera).performClick();
        Intent open = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), open.getComponent().getClassName());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, open).setup().get();
        Intent capture = Shadows.shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        try (OutputStream out = new FileOutputStream((String) ReflectionHelpers.getField(camera, "mCameraFilePath"))) {
            Bitmap shot = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
            shot.eraseColor(Color.rgb(0x3A, 0x7B, 0xD5));
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Shadows.shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        return camera;
    }

    @Test
    public void photoSheetTakesAPictureCropsItAndReturnsTheCroppedPath() throws Exception {
        IDnum0Activity screen = Robolectric.buildActivity(IDnum0Activity.class).setup().get();
        screen.findViewById(R.id.showCamera).performClick();
        takePicture(screen);
        Intent crop = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(DurbanActivity.class.getName(), crop.getComponent().getClassName());
        DurbanActivity durban = Robolectric.buildActivity(DurbanActivity.class, crop).setup().get();
        TestUtil.waitFor(() -> true);
        Shadows.shadowOf(durban).clickMenuItem(com.yanzhenjie.durban.R.id.menu_action_ok);
        TestUtil.waitFor(durban::isFinishing);
        ShadowActivity sd = Shadows.shadowOf(durban);
        assertEquals(Activity.RESULT_OK, sd.getResultCode());
        Shadows.shadowOf(screen).receiveResult(crop, sd.getResultCode(), sd.getResultIntent());
        assertTrue(screen.isFinishing());
        ArrayList<String> paths = sd.getResultIntent().getStringArrayListExtra("AlbumCrop.KEY_OUTPUT_IMAGE_LIST");
        assertEquals(paths.get(0), Shadows.shadowOf(screen).getResultIntent().getStringExtra("id0"));
        assertEquals(8000, Shadows.shadowOf(screen).getResultCode());
    }
}
