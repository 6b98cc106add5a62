package android.ezframework.leesky.com.tdd.counter;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Watches the window's layout and tells its listener when the soft keyboard opens or closes: it is
 * taken as open while the visible part of the window is more than a quarter shorter than the
 * window.
 */
public class OnSoftKeyboardStateChangedHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnSoftKeyboardStateChangedListener {
        void onSoftKeyboardStateChanged(boolean isShow, int keyboardHeight);
    }

    private final ViewGroup decorView;
    private OnSoftKeyboardStateChangedListener listener;
    private boolean isShow;

    public OnSoftKeyboardStateChangedHelper(ViewGroup decorView) {
        this.decorView = decorView;
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setListener(OnSoftKeyboardStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        decorView.getWindowVisibleDisplayFrame(visible);
        int height = decorView.getRootView().getHeight();
        int keyboardHeight = height - visible.bottom;
        boolean show = keyboardHeight > height / 4;
        if (show != isShow) {
            isShow = show;
            if (listener != null) {
                listener.onSoftKeyboardStateChanged(show, show ? keyboardHeight : 0);
            }
        }
    }

    public void onDestory() {
        decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        listener = null;
    }
}
