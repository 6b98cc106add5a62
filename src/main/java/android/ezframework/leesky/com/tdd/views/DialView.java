/*
 * Custom RelativeLayout that draws a prize wheel: a ring bitmap, then mCount equal pie sectors in
 * repeating colours, with each label bent along its sector's arc. start spins the whole view with
 * a RotateAnimation so that the chosen sector's middle ends at the top, then reports that index to
 * an optional AnimEnd listener. setTexts supplies the labels and sets the sector count. The idle
 * flag blocks a new spin until the running one ends.
 */
package android.ezframework.leesky.com.tdd.views;

import android.content.Context;
import android.ezframework.leesky.com.tdd.R;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.Random;

/**
 * 圆盘
 */
public class DialView extends RelativeLayout {
    Paint mBgPaint;
    int mCount = 3;
    Paint mArcPaint;
    RectF sectorRectF;
    Paint mTextPaint;
    /**
     * Set to one fifteenth of the measured width. It serves as the text size, the ring inset, and
     * the base for the sector inset and text offset.
     */
    float padding;
    int[] sectorColor = new int[]{Color.parseColor("#ffe3e4"),Color.parseColor("#ffffff"),Color.parseColor("#ffcacb"),};
    Bitmap bg;
    Random random = new Random();

    public interface AnimEnd {
        void onAnimationEnd(int code);
    }

    AnimEnd animEnd;
    /**
     * false while a spin runs; start refuses new spins until onAnimationEnd sets it back to true.
     */
    boolean idle = true;

    public DialView(Context context) {
        super(context);
        init();
    }

    public DialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        setBackgroundColor(0x0);
        mBgPaint = new Paint();
        mArcPaint = new Paint();
        mTextPaint = new Paint();
        mTextPaint.setColor(Color.parseColor("#e24a4b"));
        mBgPaint.setColor(Color.RED);
        bg = BitmapFactory.decodeResource(getResources(), R.mipmap.my_dial_bg_ring);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as both dimensions makes the view square, so geometry based on
        // the width also fits vertically. With width 600, padding and text size become 40.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        padding = getMeasuredWidth() / 15.0F;
        mTextPaint.setTextSize(padding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCount > 0) {
            myDraw(canvas);
        }
    }

    private void myDraw(Canvas canvas) {
        float centre = canvas.getWidth() / 2;
        Rect src = new Rect(0, 0, bg.getWidth(), bg.getHeight());
        // With width 600, the ring fills the square inset by 40 (radius 260) and the sectors fill
        // the square inset by 80 (radius 220).
        RectF dst = new RectF(padding, padding, centre * 2 - padding, centre * 2 - padding);
        canvas.drawBitmap(bg, src, dst, new Paint());
        sectorRectF = new RectF(padding * 2, padding * 2, centre * 2 - padding * 2, centre * 2 - padding * 2);
        float sectorSweep = 360f / mCount;
        float sectorStart = -90f;
        // Even counts alternate two colours, so neighbours differ all the way round. Odd counts
        // cycle three colours, because two colours would give the last and first sectors the same
        // colour.
        int count = mCount % 2 == 0 ? 2 : 3;
        for (int i = 0; i < mCount; i++) {
            mArcPaint.setColor(sectorColor[i % count]);
            drawArc(canvas, sectorStart, sectorSweep);
            if (texts != null && texts.length >= i) {
                drawTexts(canvas, centre - padding * 2, sectorStart, sectorSweep, texts[i]);
            }
            sectorStart += sectorSweep;
        }
    }

    private void drawArc(Canvas canvas, float sectorStart, float sectorSweep) {
        canvas.drawArc(sectorRectF, sectorStart, sectorSweep, true, mArcPaint);
    }

    private void drawTexts(Canvas canvas, float radius, float sectorStart, float sectorSweep, String text) {
        Path path = new Path();
        path.addArc(sectorRectF, sectorStart, sectorSweep);
        float textWith = mTextPaint.measureText(text);
        // Centres the label on its arc: half the arc length 2πr/mCount minus half the text width.
        // With r 220 and 5 sectors, the arc is about 276, so a label 100 wide starts about 88 in.
        int hOffset = (int) (2 * radius * Math.PI / mCount / 2 - (textWith / 2));
        // 文字超过扇形弧长的 4/5 时分两行绘制
        if (textWith > (int) (((360 / mCount) * Math.PI * radius / 180)) * 4 / 5) {
            String texts1 = text.substring(0, text.length() / 2);
            String texts2 = text.substring(text.length() / 2, text.length());
            float textWith1 = mTextPaint.measureText(texts1);//第一行 文字总长度
            float textWith2 = mTextPaint.measureText(texts2);//第二行 文字总长度

            int hOffset1 = (int) (2 * radius * Math.PI / mCount / 2 - (textWith1 / 2));//第一行距每个区域左侧的距离
            int hOffset2 = (int) (2 * radius * Math.PI / mCount / 2 - (textWith2 / 2));//第二行距每个区域左侧的距离
            // ascent is negative, so a is usually negative. Subtracting 1.5 × a gives the second
            // line a larger offset, placing it nearer the centre than the first line.
            double a = mTextPaint.descent() + mTextPaint.ascent();
            // On this clockwise arc, a positive vertical offset moves text toward the centre, here
            // 1.5 × padding inside the rim.
            canvas.drawTextOnPath(texts1, path, hOffset1, padding * 3 / 2, mTextPaint);
            canvas.drawTextOnPath(texts2, path, hOffset2, padding * 3 / 2 - (int) (a * 1.5), mTextPaint);
        } else {
            canvas.drawTextOnPath(text, path, hOffset, padding * 3 / 2, mTextPaint);
        }
    }

    String[] texts;

    public void setTexts(String[] texts) {
        // More than six labels scale padding and text size by 6/n: padding 40 with eight labels
        // becomes 30.
        if (texts.length > 6) {
            padding = padding / texts.length * 6;//自动调整文字大小
            mTextPaint.setTextSize(padding);
        }
        this.texts = new String[texts.length];
        for (int i = 0; i < texts.length; i++) {
            String text = texts[i];
            // Adds a space after every character and trims the final one, so "abc" becomes "a b
            // c".
            char[] chars = text.toCharArray();
            StringBuffer stringBuffer = new StringBuffer();
            for (char cr : chars) {
                stringBuffer.append(cr).append(" ");
            }
            this.texts[i] = stringBuffer.toString().trim();
        }
        mCount = texts.length;
        invalidate();
    }

    public void start(int code) {
        if (!idle) {
            Toast.makeText(getContext(), "抽奖中", Toast.LENGTH_SHORT).show();
            return;
        }
        idle = !idle;
        int sectorAngle = 360 / mCount;
        // Aims at the middle of sector code. With 5 sectors and code 2, the stop angle is 72 × 2 +
        // 36 = 180, and turning counter-clockwise by the full turns plus 180 brings that sector's
        // middle to the top. This needs mCount above zero.
        int stopAngle = sectorAngle * code + sectorAngle / 2;
        int spinAngle = (8 + random.nextInt(8)) * 360;// 随机转 8~15 圈
        // Each spin starts from angle 0 and lasts 2000 ms, however many turns it makes. fillAfter
        // keeps the final angle on screen.
        RotateAnimation ra = new RotateAnimation(0, -(spinAngle + stopAngle), Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(2000);
        ra.setFillAfter(true);
        ra.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The listener gets the requested index. idle is reset only after the callback, so
                // a start called inside the callback is refused with the toast.
                if (animEnd != null) {
                    animEnd.onAnimationEnd(code);
                }
                idle = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(ra);
    }

    public void setAnimEnd(AnimEnd animEnd) {
        this.animEnd = animEnd;
    }
}
