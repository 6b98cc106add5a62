/*
 * Wraps the selection callback in a Runnable. When it runs, it reads LoopView's selected item and
 * passes that index to onItemSelectedListener.
 */
package android.ezframework.leesky.com.tdd.views.loopview;

final class OnItemSelectedRunnable implements Runnable {

    final LoopView loopView;

    OnItemSelectedRunnable(LoopView loopview) {
        loopView = loopview;
    }

    @Override
    public final void run() {
        loopView.onItemSelectedListener.onItemSelected(loopView.getSelectedItem());
    }
}
