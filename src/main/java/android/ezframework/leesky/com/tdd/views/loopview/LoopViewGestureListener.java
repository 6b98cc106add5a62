/*
 * Turns a fling into wheel scrolling: onFling passes the vertical fling velocity to
 * LoopView.scrollBy and reports the event as consumed.
 */
package android.ezframework.leesky.com.tdd.views.loopview;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class LoopViewGestureListener extends GestureDetector.SimpleOnGestureListener {

    final LoopView loopView;

    LoopViewGestureListener(LoopView loopview) {
        loopView = loopview;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        loopView.scrollBy(velocityY);
        return true;
    }
}
