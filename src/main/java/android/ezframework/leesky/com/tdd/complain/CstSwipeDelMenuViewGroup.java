/*
 * Lays the children out in one horizontal row and scrolls the whole group sideways under the
 * finger, kept between 0 and menuWidth. onMeasure sums the menu buttons' widths into menuWidth,
 * which onTouchEvent uses both to clamp the scroll and to pick the snap point. onLayout puts the
 * buttons past the right edge, where they show only once the group is scrolled. lastX carries the
 * previous finger x from one event to the next.
 */
package android.ezframework.leesky.com.tdd.complain;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A row with a swipe-to-delete menu: the first child fills the row, the others (the menu buttons)
 * sit to its right. Swiping left reveals the menu; on release the row snaps open when more than
 * half of the menu shows, else closed.
 */
public class CstSwipeDelMenuViewGroup extends ViewGroup {
    private int menuWidth;
    private float lastX;

    public CstSwipeDelMenuViewGroup(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        // Reset on each pass so that repeated measure calls do not keep adding to the width.
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i == 0) {
                child.measure(widthMeasureSpec, heightMeasureSpec);
            } else {
                // Child 0 is measured first, so the buttons take its height as an exact height.
                child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                menuWidth += child.getMeasuredWidth();
            }
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The width is the size the parent offers, so the menu lies outside the row's own bounds.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // For example, a 1080-wide row with buttons 200 and 150 wide places them at 1080–1280
            // and 1280–1430.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                // Returning true on down makes the later move and up events come to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left raises the scroll: scrollX 0, lastX 500, x 440 gives 60.
                int x = (int) (getScrollX() + lastX - event.getX());
                scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With menuWidth 350, a scroll of 176 opens the menu and 175 closes it.
                scrollTo(getScrollX() > menuWidth / 2 ? menuWidth : 0, 0);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
