/*
 * A text view that paints a solid pill-shaped background behind its text, rounded on the left end
 * only.
 */
package android.ezframework.leesky.com.tdd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TimeTextView extends AppCompatTextView {

    public TimeTextView(Context context) {
        super(context);
        init();
    }

    public TimeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    Paint paint;

    /**
     * Called from every constructor because onDraw uses paint without checking it.
     */
    public void init() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#fe8d8b"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: for a 100 by 40 view, radius is 20, the circle covers x 0 to 40 and the
        // rectangle x 20 to 100, giving a left end rounded with radius 20 and a square right end.
        // super.onDraw runs last so the text is drawn on top.
        float radius = canvas.getHeight() / 2.0F;
        canvas.drawCircle(radius, radius, radius, paint);
        canvas.drawRect(radius, 0, canvas.getWidth(), canvas.getHeight(), paint);
        super.onDraw(canvas);
    }


    Path path;
}
