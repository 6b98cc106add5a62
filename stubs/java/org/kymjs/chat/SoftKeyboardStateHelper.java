// Stands in for the kymjs chat keyboard's SoftKeyboardStateHelper (org.kymjs.chat), which no registry
// serves: tells when the soft keyboard opens or closes, from how much of the window it covers.
package org.kymjs.chat;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final View activityRootView;
    private final List<SoftKeyboardStateListener> listeners = new ArrayList<>();
    private boolean opened;

    public SoftKeyboardStateHelper(View activityRootView) {
        this.activityRootView = activityRootView;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    /**
     * The keyboard counts as open while it hides more than a quarter of the root view's height.
     */
    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(visible);
        int covered = activityRootView.getRootView().getHeight() - visible.height();
        boolean nowOpened = covered > activityRootView.getRootView().getHeight() / 4;
        if (nowOpened == opened) return;
        opened = nowOpened;
        for (SoftKeyboardStateListener listener : listeners) {
            if (opened) listener.onSoftKeyboardOpened(covered);
            else listener.onSoftKeyboardClosed();
        }
    }
}
