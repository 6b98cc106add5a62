package android.ezframework.leesky.com.tdd;

import static org.junit.Assert.fail;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lzy.okgo.OkGo;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import backend.Server;

/**
 * Test support: the backend stand-in, and waiting for answers that OkHttp threads post to the main looper.
 */
public class TestUtil {

    /** The backend stand-in, started once per JVM. */
    public static Server server() {
        return Server.start();
    }

    /** Idles the main looper until cond holds; a view or adapter that is not there yet counts as not yet. Fails after about 30 s. */
    public static void waitFor(BooleanSupplier cond) {
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper();
            try {
                if (cond.getAsBoolean()) return;
            } catch (NullPointerException notYet) {
                // checked again after the next idle
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met within 30 s");
    }

    /** Waits until no call is in flight and its answer has run, so that none lands in the next test's setup. */
    public static void settle() {
        waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        ShadowLooper.idleMainLooper();
    }

    /** Drags a refresh layout up from near its bottom and lets go: past the end of its list, that loads more. */
    public static void pullUp(View refresh) {
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 560, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 200, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 200, 0));
    }
}
