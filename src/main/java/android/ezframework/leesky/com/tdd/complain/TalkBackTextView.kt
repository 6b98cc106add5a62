/*
 * Talk-button TextView that, while its timer runs, shows the elapsed seconds as m:ss and draws two
 * rows of seven orange vertical bars beside the text, with heights that change at random.
 * startTimer sets flag and starts a background loop that posts text updates and invalidate calls
 * to the UI thread. onDraw then rebuilds the bar endpoints from lh through getArrs. endTimer
 * clears flag, which stops both the loop and the drawing, and restores the idle label after 100
 * ms.
 */
package android.ezframework.leesky.com.tdd.complain

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.TextView

import java.util.Random

import org.jetbrains.anko.custom.async
import org.jetbrains.anko.custom.onUiThread

/**
 * 讲话按钮样式，讲话时应有箭头向上向下移动
 */
class TalkBackTextView : TextView {

    /**
     * Set while recording; it gates both the bar drawing in onDraw and the timer loop.
     */
    private var flag = false

    /**
     * Counts startTimer calls; a timer loop runs only while its own count is the latest.
     */
    private var timers = 0

    private val paint = Paint()

    var fRightArrs = FloatArray(28)

    var fLeftArrs = FloatArray(28)

    val hh = cf(8f)//箭头半高

    /**
     * Per-bar half-heights, replaced as a whole by the timer loop. Its size varies from 2 to 7,
     * and bars past its end keep half-height hh.
     */
    var lh = FloatArray(7)
    val r = Random()

    constructor(context: Context) : super(context) {
        myInit()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        myInit()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        myInit()
    }

    fun getPaint_2(): Paint {
        return paint
    }


    fun myInit() {
        paint.color = Color.parseColor("#fe8e25")
        paint.strokeWidth = cf(15f)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (flag) {
            getArrs(canvas!!)
            canvas.drawLines(fLeftArrs, paint)
            canvas.drawLines(fRightArrs, paint)
        }
    }

    private fun getArrs(canvas: Canvas) {
        val w = canvas.width
        val h = canvas.height
        // The text width is estimated as the character count times the text size.
        val textw = text.length * textSize // 按钮文字宽度

        val leftStart = (w - textw) / 2f - cf(9f) //文字之前
        val leftHeight = h / 2f//纵向的中点位置
        // 有7组 一组有四个float值
        fLeftArrs = floatArrayOf(
                leftStart, leftHeight - hh,
                leftStart, leftHeight + hh,

                leftStart - wh(1), leftHeight - hh,
                leftStart - wh(1), leftHeight + hh,

                leftStart - wh(2), leftHeight - hh,
                leftStart - wh(2), leftHeight + hh,

                leftStart - wh(3), leftHeight - hh,
                leftStart - wh(3), leftHeight + hh,

                leftStart - wh(4), leftHeight - hh,
                leftStart - wh(4), leftHeight + hh,

                leftStart - wh(5), leftHeight - hh,
                leftStart - wh(5), leftHeight + hh,

                leftStart - wh(6), leftHeight - hh,
                leftStart - wh(6), leftHeight + hh)


        val rightStart = (w + textw) / 2f + cf(9f) //文字之后
        val rightHeight = h / 2f//纵向的中点位置
        // 有7组 一组有四个float值
        fRightArrs = floatArrayOf(
                rightStart, rightHeight - hh,
                rightStart, rightHeight + hh,

                rightStart + wh(1), rightHeight - hh,
                rightStart + wh(1), rightHeight + hh,

                rightStart + wh(2), rightHeight - hh,
                rightStart + wh(2), rightHeight + hh,

                rightStart + wh(3), rightHeight - hh,
                rightStart + wh(3), rightHeight + hh,

                rightStart + wh(4), rightHeight - hh,
                rightStart + wh(4), rightHeight + hh,

                rightStart + wh(5), rightHeight - hh,
                rightStart + wh(5), rightHeight + hh,

                rightStart + wh(6), rightHeight - hh,
                rightStart + wh(6), rightHeight + hh)

        // Each bar takes four floats (x0, y0, x1, y1). Index i*4+1 is its top y and i*4+3 is its
        // bottom y. For example, an lh of size 3 changes only bars 0 to 2.
        var i = 0
        lh.forEach {
            val bottomIndex = i * 4 + 3
            if (bottomIndex < fLeftArrs.size) {
                fLeftArrs[bottomIndex] = leftHeight + it
            }
            val topIndex = i * 4 + 1
            if (topIndex < fLeftArrs.size) {
                fLeftArrs[topIndex] = leftHeight - it
            }
            if (bottomIndex < fRightArrs.size) {
                fRightArrs[bottomIndex] = rightHeight + it
            }
            if (topIndex < fRightArrs.size) {
                fRightArrs[topIndex] = rightHeight - it
            }
            i += 1
        }
    }

    /**
     * 第n条线
     */
    fun wh(i: Int): Float {
        // Horizontal offset of bar i from the first bar is i*cf(30f), and bar 0 sits at the start.
        return cf(30f) * i
    }

    // 按屏幕密度换算
    fun cf(f: Float): Float {
        // This divides by density, so cf(8f) on a density-2 screen gives 4 px.
        return f / resources.displayMetrics.density
    }

    fun startTimer() {
        flag = true
        // Incrementing timers makes any earlier loop fail its timer == timers check, so only the
        // latest startTimer keeps running.
        val timer = ++timers
        var a = 0
        context.async {
            while (flag && timer == timers) {
                context.onUiThread {
                    // a is read and incremented on the UI thread once per outer pass. A full pass
                    // sleeps 7 × 142 + 6 = 1000 ms, so the count is roughly seconds.
                    text = toShowString(a)
                    a += 1
                }

                loop@ for (k in 0..6) {
                    val nextInt = r.nextInt(6) + 1
                    // nextInt is 1 to 6, so 2 to 7 heights are drawn, each 1, 2 or 3 times hh,
                    // with a redraw after each one.
                    lh = FloatArray(nextInt + 1)
                    for (i in 0..nextInt) {
                        lh[i] = hh * (r.nextInt(3) + 1)
                        // This is checked after each height, so endTimer or a newer startTimer
                        // stops the loop within one step.
                        if (!flag || timer != timers) break@loop
                        context.onUiThread {
                            invalidate()
                        }
                    }
                    Thread.sleep(142)
                }
                Thread.sleep(6)
            }
        }
    }

    fun toShowString(a: Int): String {
        // Builds minutes:seconds and zero-pads single-digit seconds; for example, 65 gives "1:05"
        // and 600 gives "10:00".
        var s = StringBuffer()
        s.append(a / 60)
        s.append(":")
        val st = a % 60
        if (st.toString().length == 1) {
            s.append(0)
        }
        s.append(st)
        return s.toString()
    }

    fun endTimer() {
        flag = false
        // The idle label is restored 100 ms later through the view's handler, on the UI thread.
        postDelayed({
            text = "按住说话"
        }, 100)
    }
}
