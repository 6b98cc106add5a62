/*
 * Draws the items as a vertical list shifted by offset and centred in the view. The item nearest
 * the centre is drawn dark, and two grey lines mark its slot. A drag moves offset directly. When
 * the finger is released and the GestureDetector did not consume the event, smoothScrollTo
 * animates offset onto a whole multiple of itemHeight; scrollBy does the same for a fling speed.
 * When that animation ends on a new middle index, the listener is called through a posted
 * OnItemSelectedRunnable. setItems resets to the first item without calling the listener.
 */
package android.ezframework.leesky.com.tdd.views.loopview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of texts. Dragged or flung, it settles with one item between the two lines in the middle
 * and tells onItemSelectedListener when that item changes.
 */
public class LoopView extends View {

    /**
     * The measured height is five item heights, so two items show above and two below the middle
     * one.
     */
    private static final int VISIBLE_ITEMS = 5;

    OnItemSelectedListener onItemSelectedListener;

    private List<String> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private final float itemHeight;
    /**
     * Scrolled distance in px: item i sits in the middle when offset is i * itemHeight.
     */
    private float offset;
    private float lastY;
    private int selected;
    private ValueAnimator animator;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 14sp text, with each item 2.5 text heights tall: for example, 42 px text at
        // scaledDensity 3 gives 105 px per item.
        float textSize = 14 * getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = textSize * 2.5f;
        gestureDetector = new GestureDetector(context, new LoopViewGestureListener(this));
    }

    /**
     * Shows the items with the first one selected.
     */
    public void setItems(List<String> items) {
        this.items = items;
        // stop removes the animator's listeners, so a running animation over the old list cannot
        // end by reporting a selection.
        stop();
        offset = 0;
        selected = 0;
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    /**
     * The index of the item in the middle (0 when there are no items).
     */
    public int getSelectedItem() {
        // Rounds to the nearest slot and clamps it to [0, size-1]; for example, offset 160 with
        // itemHeight 105 gives round(1.52) = 2. With no items the min gives -1, which the max
        // lifts to 0.
        int index = Math.round(offset / itemHeight);
        return Math.max(0, Math.min(index, items.size() - 1));
    }

    /**
     * Flings the wheel with the given speed (px/s, positive downwards) and settles on an item.
     */
    void scrollBy(float velocityY) {
        // A quarter second of travel at the given speed, with its sign flipped because offset
        // grows as the list moves up. For example, -2000 px/s adds 500 px; 500 / 105 = 4.76 rounds
        // to 5 items further.
        float target = clamp(offset - velocityY * 0.25f);
        smoothScrollTo(Math.round(target / itemHeight));
    }

    private void smoothScrollTo(int index) {
        stop();
        // The end value is clamped again, so an index past either end settles on the end item.
        animator = ValueAnimator.ofFloat(offset, clamp(index * itemHeight));
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            offset = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a change of the middle index is reported; settling back onto the same item
                // stays silent.
                if (getSelectedItem() != selected) {
                    selected = getSelectedItem();
                    // Posting runs the listener after this end callback has returned.
                    if (onItemSelectedListener != null) post(new OnItemSelectedRunnable(LoopView.this));
                }
            }
        });
        animator.start();
    }

    private void stop() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    private float clamp(float value) {
        // Keeps offset in [0, (size-1) * itemHeight]. With no items the upper bound is negative,
        // and the max gives 0.
        return Math.max(0, Math.min(value, (items.size() - 1) * itemHeight));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        // ascent is negative, so this shifts the baseline until the text is vertically centred on
        // y.
        float baseline = -(paint.descent() + paint.ascent()) / 2;
        int middle = getSelectedItem();
        for (int i = 0; i < items.size(); i++) {
            // Item i is drawn at the centre exactly when offset equals i * itemHeight.
            float y = centerY + i * itemHeight - offset;
            // Skips items lying more than one item height outside the view.
            if (y < -itemHeight || y > getHeight() + itemHeight) continue;
            paint.setColor(i == middle ? Color.parseColor("#222222") : Color.parseColor("#AAAAAA"));
            canvas.drawText(items.get(i), getWidth() / 2f, y + baseline, paint);
        }
        paint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stop();
                lastY = event.getY();
                // Keeps a parent such as a ScrollView from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up lowers Y and raises offset, so the list follows the finger.
                offset = clamp(offset + lastY - event.getY());
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release the detector consumed does not snap here; any other release settles on
                // the nearest item.
                if (!flung) smoothScrollTo(getSelectedItem());
                break;
        }
        return true;
    }
}
