package android.ezframework.leesky.com.tdd.views.loopview;

/**
 * Listener for item selection
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
