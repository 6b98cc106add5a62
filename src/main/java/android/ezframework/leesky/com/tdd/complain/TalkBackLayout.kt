/*
 * Implements a hold-to-talk voice control on a layout whose child 0 is the talk button and whose
 * children 1 and 2 are side icons. A press on child 0 pulses it. After one second held, it starts
 * a MediaRecorder writing to a timestamped file in external storage. On release the recording ends
 * and is then sent through the sendVoice callback, dropped, or, when released over the top-left
 * box, kept for a preview drawn over the children. In preview, the centre toggles MediaPlayer
 * playback with a progress arc, and the lower-left and lower-right areas cancel or send; startR,
 * showPlayer and playProssFlag carry this state between touch handling, drawing, recorder and
 * player.
 */
package android.ezframework.leesky.com.tdd.complain

import android.content.Context
import android.ezframework.leesky.com.tdd.R
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.graphics.RectF
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import java.io.File
import java.io.IOException
import java.util.Date
import org.jetbrains.anko.custom.async
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.uiThread

class TalkBackLayout : RelativeLayout {
    /**
     * Orange stroke paint used only by myDraw for the recording arcs.
     */
    val paint = Paint()
    /**
     * True only while a recording started by startRecord is running; myEndRecord checks and clears
     * it, so a recording is stopped once.
     */
    var startR = false
    val blue = Color.parseColor("#12b7f5")

    //监听播放 播放进度圆弧旋转
    private var listen: ((point: Int) -> Unit)? = null

    //按屏幕密度缩放
    val d by lazy { resources.displayMetrics.density }
    /**
     * Divides by density, so with density 3 the 15f stroke set in init becomes 5 pixels.
     */
    fun cf(arg: Float): Float {
        return arg / d
    }

    init {
        paint.color = Color.parseColor("#fe8e25")
        paint.strokeWidth = cf(15f)
        paint.style = Paint.Style.STROKE
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    //按住一秒后开始录音
    var h: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            myStartRecord()
        }
    }
    private fun drawLine() {
        flag = true
        invalidate()
    }

    private fun hideLine() {
        flag = false
        invalidate()
    }

    /**
     * anim0 grows the button to 1.5 times over 100 ms, then anim1 shrinks it to two thirds; with
     * fillAfter false each returns to normal size when it ends.
     */
    val anim0: ScaleAnimation by lazy {
        ScaleAnimation(1f, 1.5f, 1f, 1.5f)
                .apply {
                    duration = 100
                    fillAfter = false
                }
    }
    val anim1: ScaleAnimation by lazy {
        ScaleAnimation(1f, 1f / 1.5f, 1f, 1f / 1.5f)
                .apply {
                    duration = 100
                    fillAfter = false
                }
    }
    /**
     * When true, draw adds the recording arcs; drawLine sets it and hideLine clears it.
     */
    var flag: Boolean = false

    /**
     * The arcs are drawn before super.draw so the children cover them, while the preview is drawn
     * after so it paints over the children.
     */
    override fun draw(canvas: Canvas?) {
        if (flag) myDraw(canvas!!)
        super.draw(canvas)
        if (showPlayer)
            drawListen(canvas!!)
    }

    private fun drawListen(canvas: Canvas) {
        var paint = Paint()
        // Fills the whole canvas white, hiding the children already drawn, before the circle,
        // labels and icon go on top.
        canvas.drawColor(Color.parseColor("#ffffff"))
        paint.style = Paint.Style.STROKE
        paint.color = Color.parseColor("#aaaaaa")
        paint.isAntiAlias = true
        paint.strokeWidth = 2 * d
        canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        // Centre is half the width and half of child 0's bottom; radius is child 0's width divided
        // by 2.2, so a 110 px wide child gives r = 50.
        val x = width / 2f
        val y = getChildAt(0).bottom / 2f
        val r = getChildAt(0).width / 2.2f
        canvas.drawCircle(x, y, r, paint)//灰色的圆圈
        paint.textSize = 20 * d
        paint.strokeWidth = 0.5f * d
        // Labels sit three radii either side of the centre; the right one is moved left by two
        // text sizes so its two characters end near x + 3r.
        canvas.drawText("取消", x - 3 * r, y + r, paint)
        canvas.drawText("发送", x + 3 * r - (paint.textSize) * 2, y + r, paint)
        paint.strokeWidth = 2 * d
        var path = Path()
        val rT = (getChildAt(0).width) / 3.0f//三角形的半径
        paint.color = blue
        paint.style = Paint.Style.FILL
        // A play triangle is drawn while idle; during playback a square stop icon and a progress
        // arc replace it.
        if (!playProssFlag) {
            path.moveTo(width / 2f - rT / 3, getChildAt(0).bottom / 2f - rT / 2)
            path.lineTo(width / 2f - rT / 3, getChildAt(0).bottom / 2f + rT / 2)
            path.lineTo(width / 2f + rT / 2.5f, getChildAt(0).bottom / 2f)
            path.close()
            canvas.drawPath(path, paint)
        } else {
            path.moveTo(width / 2f - rT / 2, getChildAt(0).bottom / 2f - rT / 2)
            path.lineTo(width / 2f - rT / 2, getChildAt(0).bottom / 2f + rT / 2)
            path.lineTo(width / 2f + rT / 2, getChildAt(0).bottom / 2f + rT / 2)
            path.lineTo(width / 2f + rT / 2, getChildAt(0).bottom / 2f - rT / 2)
            path.close()
            canvas.drawPath(path, paint)
            var area = RectF(x - r, y - r, x + r, y + r)
            paint.style = Paint.Style.STROKE
            // The sweep is the played fraction of a full turn from the top: at 1500 ms of a 6000
            // ms clip it is 360 * 0.25 = 90 degrees.
            canvas.drawArc(area, -90f, 360 * (mPlayer?.currentPosition ?: 0).toFloat() / (mPlayer?.duration ?: 0).toFloat(), false, paint)
        }

    }

    /**
     * Built on the first arc draw and cached, so later size changes of the layout or child 0 don't
     * move the arcs.
     */
    var oval: RectF? = null
    private fun myDraw(canvas: Canvas) {
        if (null == oval) {
            // The rectangle spans the full width and, vertically, about -0.75 to 0.67 of child 0's
            // height; for a 200 px child that is -150 to 133.3. height / 2 is integer division
            // before scaling.
            var h = getChildAt(0).height / 2 * -1.5f
            oval = RectF(0f, h, width.toFloat(), getChildAt(0).height / 1.5f)// 设置个新的长方形，扫描测量
        }
        // Two 50 degree sweeps from 90 degrees, the bottom of the oval, one each way, form one 100
        // degree arc below the button.
        canvas.drawArc(oval, 90F, 50f, false, paint)
        canvas.drawArc(oval, 90F, -50f, false, paint)
    }

    private fun animChild0(child: View) {
        // The listener is replaced on every call, so anim1 follows anim0 on the child passed last.
        anim0.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(p0: Animation?) {

            }

            override fun onAnimationEnd(p0: Animation?) {
                child.startAnimation(anim1)
            }

            override fun onAnimationStart(p0: Animation?) {

            }

        })
        child.startAnimation(anim0)
    }

    /**
     * p runs from 0 at the centre to 1 at the edge, so the icon scales from 1 to 4/3; a touch at a
     * quarter of the width gives p = 0.5 and scale about 1.17.
     */
    private fun animLeft(p: Float) {
        getChildAt(1).scaleX = 1 + p / 3
        getChildAt(1).scaleY = 1 + p / 3
    }

    private fun animRight(p: Float) {
        getChildAt(2).scaleX = 1 + p / 3
        getChildAt(2).scaleY = 1 + p / 3
    }

    /**
     * Whether onTouchEvent consumes the event; returning true on ACTION_DOWN keeps the rest of the
     * gesture coming to this view.
     */
    var eventflag = false
    override fun onTouchEvent(event: MotionEvent): Boolean {
        var x_prev = getChildAt(0).x
        var xMin = getChildAt(0).left
        var xMax = getChildAt(0).right
        // Side icon hit boxes: one at the top-left corner, 1.3 times child 1's width wide and 1.3
        // times its bottom tall, and the same box mirrored at the right edge.
        val leftViewRayon = getChildAt(1).width * 1.3
        val rightViewRayon = getChildAt(1).bottom * 1.3
        if (!showPlayer)
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (event.x > xMin && event.x < xMax) {
                        eventflag = true
                        // A new press drops the last recording, so a short tap sends nothing.
                        fileName = null
                        // Keeps a scrolling parent from taking over the gesture while the button
                        // is held.
                        parent.requestDisallowInterceptTouchEvent(true)
                        animChild0(getChildAt(0))
                        h.sendEmptyMessageDelayed(1, 1 * 1000L)
                        if (event.x < width / 2f) {
                            animLeft(1 - event.x / (width / 2))
                        }
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    if (event.x < width / 2f) {
                        animLeft(1 - event.x / (width / 2f))
                        // Shows the highlighted image while the finger is inside the left box, and
                        // the normal one when it leaves.
                        if (event.x < leftViewRayon && event.y < rightViewRayon) {
                            (getChildAt(1) as ImageView).imageResource = R.mipmap.talkback_1_
                        } else {
                            (getChildAt(1) as ImageView).imageResource = R.mipmap.talkback_1
                        }
                    } else if (event.x > width / 2f) {
                        animRight((event.x - width / 2f) / (width / 2f))
                        if (event.x > width - leftViewRayon && event.y < rightViewRayon) {
                            (getChildAt(2) as ImageView).imageResource = R.mipmap.talkback_2_
                        } else {
                            (getChildAt(2) as ImageView).imageResource = R.mipmap.talkback_2
                        }
                    }
                }
                MotionEvent.ACTION_UP -> {
                    eventflag = false
                    h.removeMessages(1)
                    // Stopping first sets endTime before sendInvoke measures the length.
                    myEndRecord()
                    if (event.x < leftViewRayon && event.y < rightViewRayon) {
                        // Release over the left box keeps the file for preview instead of sending;
                        // as showPlayer is now true, this same ACTION_UP is also checked by the
                        // preview block below.
                        showPlayer = true
                        invalidate()
                    } else if (!(event.x > width - leftViewRayon && event.y < rightViewRayon)) {
                        //在右侧按钮上松手时不发送
                        sendInvoke()
                    }
                }
                else -> {
                    // Any other action, such as a cancel, ends a recording without sending.
                    eventflag = false
                    h.removeMessages(1)
                    myEndRecord()
                }
            }
        // Preview mode: only presses on the centre button, or below 0.8 of child 0's bottom to its
        // left or right, are consumed, and the matching release plays or stops, cancels, or sends.
        if (showPlayer) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (event.x > xMin && event.x < xMax) {
                        //点中
                        eventflag = true
                    } else if (event.x < xMin && event.y > getChildAt(0).bottom * 0.8) {
                        eventflag = true
                    } else if (event.x > xMax && event.y > getChildAt(0).bottom * 0.8) {
                        eventflag = true
                    }
                }
                MotionEvent.ACTION_UP -> {
                    if (event.x > xMin && event.x < xMax) {
                        if (playProssFlag) {
                            stopPlay()
                        } else {
                            startPlay()
                            invalidate()
                        }
                        eventflag = false
                    } else if (event.x < xMin && event.y > getChildAt(0).bottom * 0.8) {
                        //取消 放弃录音重新录音
                        showPlayer = false
                        // Cancel leaves fileName set; the next press clears it.
                        stopPlay()
                        invalidate()
                        endRecordCallback?.invoke()
                        eventflag = false
                    } else if (event.x > xMax && event.y > getChildAt(0).bottom * 0.8) {
                        //直接发送，不用预览播放
                        showPlayer = false
                        stopPlay()
                        invalidate()
                        endRecordCallback?.invoke()
                        sendInvoke()
                        eventflag = false
                    }
                }
            }
        }
        if (eventflag)
            return true
        return super.onTouchEvent(event)
    }

    private fun sendInvoke() {
        // Sends only a file that exists and lasts at least one whole second by getTimeLength; a
        // file deleted by stopRecord or a short hold sends nothing.
        if (fileName != null && File(fileName).exists() && getTimeLength() > 0) {
            send?.invoke(fileName ?: "", getTimeLength())
        }
    }

    /**
     * Does nothing unless recording; otherwise stops it, hides the arcs, resets and hides both
     * side icons and calls endRecordCallback.
     */
    private fun myEndRecord() {
        if (startR) {
            stopRecord()
            hideLine()
            (getChildAt(2) as ImageView).imageResource = R.mipmap.talkback_2
            (getChildAt(1) as ImageView).imageResource = R.mipmap.talkback_1
            getChildAt(1).visibility = View.GONE
            getChildAt(2).visibility = View.GONE
            endRecordCallback?.invoke()
            startR = false
        }
    }

    var startTime = 0L
    var endTime = 0L
    /**
     * Whole seconds, truncated: 2900 ms gives 2, and anything under 1000 ms gives 0.
     */
    fun getTimeLength(): Int {
        return ((endTime - startTime) / 1000).toInt()
    }


    /**
     * Recordings go to the root of external storage, named by the current time in milliseconds.
     */
    internal var path = Environment.getExternalStorageDirectory().absolutePath

    private fun myStartRecord() {
        startRecord()
    }

    private var startRecordCallback: (() -> Unit)? = null

    private fun startRecord() {
        // MediaRecorder needs this order: audio source, then output format, then output file and
        // encoder, then prepare before start.
        mRecorder = MediaRecorder()
        mRecorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
        mRecorder!!.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
        fileName = path + "/" + Date().time + ".mp3"
        mRecorder!!.setOutputFile(fileName!!)
        mRecorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
        try {
            mRecorder!!.prepare()
        } catch (e: IOException) {
            // A failed prepare is only logged; start below is still attempted inside its own try,
            // and startR stays false if it throws.
            Log.e("测试代码", "prepare() failed")
        }
        // Taken before start, so the measured length includes start-up time.
        startTime = Date().time
        try {
            mRecorder!!.start()
            File(fileName).let {
                // The UI switches to recording only once the output file exists after start.
                if (it.exists()) {
                    startRecordCallback?.invoke()
                    startR = true
                    drawLine()
                    getChildAt(1).visibility = View.VISIBLE
                    getChildAt(2).visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun stopRecord() {
        try {
            mRecorder?.stop()
        } catch (e: RuntimeException) {
            // No audio was captured yet: the file holds nothing, so it is removed and not sent.
            File(fileName).delete()
        }
        // Release and reset happen even when stop failed; endTime is taken last for getTimeLength.
        mRecorder?.release()
        mRecorder = null
        endTime = Date().time
    }

    private var mRecorder: MediaRecorder? = null
    internal var fileName: String? = null
    /**
     * Redraws only while playing, so the 50 ms loop in startPlay stops producing frames once
     * playback ends.
     */
    fun myInvalidate() {
        if (playProssFlag)
            invalidate()
    }

    var showPlayer = false

    /**
     * Any previous player is released first; prepare runs on the calling thread before playback
     * starts.
     */
    fun startPlay() {
        if (mPlayer != null) stopPlay()
        mPlayer = MediaPlayer()
        try {
            mPlayer?.setDataSource(this@TalkBackLayout.fileName)
            mPlayer?.prepare()
            mPlayer?.start()
            playProssFlag = true
            //播放时刷新进度圆弧
            context.async {
                while (playProssFlag) {
                    Thread.sleep(50)
                    uiThread { myInvalidate() }
                }
            }
            //播放结束后停止
            context.async {
                while (playProssFlag && mPlayer?.isPlaying == true) {
                    Thread.sleep(100)
                }
                uiThread { if (playProssFlag) stopPlay() }
            }
        } catch (e: IOException) {
            Log.e("测试startplay", "播放失败")
        }

    }

    var playProssFlag = false

    fun stopPlay() {
        // listen is called through the view's handler and, in this code, only ever with 0.
        handler.post(object : Runnable {
            override fun run() {
                listen?.invoke(0)
            }
        })
        // Clearing the flag ends both loops started by startPlay.
        playProssFlag = false
        invalidate()
        mPlayer?.release()
        mPlayer = null
    }

    var mPlayer: MediaPlayer? = null


    private var endRecordCallback: (() -> Unit)? = null
    private var send: ((voicePath: String, length: Int) -> Unit)? = null
    /**
     * Each registration method stores one callback, replacing any earlier one; this startRecord
     * overload only stores it and records nothing.
     */
    fun startRecord(m: () -> Unit) {
        startRecordCallback = m
    }

    fun endRecord(m: () -> Unit) {
        endRecordCallback = m
    }

    fun sendVoice(m: (v: String, l: Int) -> Unit) {
        send = m
    }

    fun listen(m: (play: Int) -> Unit) {
        listen = m
    }
}
