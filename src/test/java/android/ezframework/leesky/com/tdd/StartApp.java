/*
 * Launches the app from SplashActivity and follows the chain of activities it starts, at most five
 * hops. When the chain reaches Login_Activity, it fills in phone, captcha, SMS code and terms as a
 * user would. After each hop, show prints the screen's visible texts and renders it to a numbered
 * PNG. The shot counter, shared across calls to show, numbers the files in the order the screens
 * appeared.
 */
package android.ezframework.leesky.com.tdd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import android.ezframework.leesky.com.tdd.login.Login_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start command (README): starts the backend stand-in, launches SplashActivity as the device would, follows
 * the screens it opens, and prints each screen's visible texts with a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Incremented before each file name, so the first screen is written as 01-SplashActivity.png.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        // Called only to make sure the backend is running before the splash screen sends its first
        // request.
        TestUtil.server();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(screen);
        // The agreement overlay: accept it, as a new user does.
        View affirm = screen.getWindow().getDecorView().findViewById(R.id.affirm);
        // The overlay may not be shown, so a missing affirm view is skipped.
        if (affirm != null) affirm.performClick();
        // Stops after five hops, or as soon as a screen starts nothing.
        for (int i = 0; i < 5 && screen != null; i++) {
            if (screen instanceof Login_Activity) logIn((Login_Activity) screen);
            // Three seconds of looper time let the screen's delayed steps and posted answers run
            // before the next started activity is read.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
            if (next == null) break;
            // The next screen is built from the class named in the intent; asSubclass throws if
            // that class is not an Activity.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // With a condition that always holds, waitFor idles the main looper once and returns.
            TestUtil.waitFor(() -> true);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            show(screen);
        }
    }

    /** Logs in as a new user does: phone, the captcha shown, the SMS code received, the terms ticked. */
    private static void logIn(Login_Activity login) {
        String phone = "13900000001";
        // Waits until the server has issued a captcha, which happens only after the login screen
        // has asked for one.
        TestUtil.waitFor(() -> !TestUtil.server().captcha().isEmpty());
        ((EditText) login.findViewById(R.id.edit1)).setText(phone);
        ((EditText) login.findViewById(R.id.imageCodeEdit)).setText(TestUtil.server().captcha());
        // Asking for the SMS code needs the captcha entered above; the server then records a code
        // for this phone, which the next wait polls for.
        login.findViewById(R.id.getcode).performClick();
        TestUtil.waitFor(() -> TestUtil.server().lastSmsCode(phone) != null);
        ((EditText) login.findViewById(R.id.edit2)).setText(TestUtil.server().lastSmsCode(phone));
        // The terms are ticked before login(null) is called, and the wait then ends when the login
        // screen finishes.
        login.findViewById(R.id.tv_check).performClick();
        login.login(null);
        TestUtil.waitFor(() -> login.isFinishing());
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ":" + texts);
        // 720×1280 px matches the configured w360dp-h640dp at xhdpi: 360 dp × 2 = 720 and 640 dp ×
        // 2 = 1280.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // For example, the third shot of the login screen is written as 03-Login_Activity.png.
        File png = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so Android ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   " + png.getPath());
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty field falls back to its hint, so empty inputs still show what they ask for;
            // the hint may be null, which the next check handles.
            if (text.length() == 0) text = ((TextView) view).getHint();
            if (text != null && text.length() > 0) texts.append(" [").append(text).append(']');
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so the texts print in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
