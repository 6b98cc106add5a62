/*
 * A chat input bar that swaps one shared panel between face, more, photo and voice content, and
 * keeps it apart from the soft keyboard. Each function button builds a new MyFaceCategroyAdapter
 * for its mode, and setFaceData attaches it to the pager and tab strip. Whether the panel is open
 * is read from the container's visibility, while layoutType remembers which mode was chosen last.
 * The photo and voice buttons ask for storage or microphone permission before switching. A
 * keyboard-state helper closes the panel whenever the keyboard opens.
 */
package android.ezframework.leesky.com.tdd.complain

import android.app.Activity
import android.content.Context
import android.ezframework.leesky.com.tdd.R
import android.ezframework.leesky.com.tdd.utils.PermissionUtils
import android.os.Handler
import android.os.Message
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Toast
import com.yanzhenjie.permission.Permission
import org.kymjs.chat.OnOperationListener
import org.kymjs.chat.SoftKeyboardStateHelper
import org.kymjs.chat.widget.PagerSlidingTabStrip

/**
 * 聊天输入工具栏：输入框、表情、扩展、图片与语音面板
 */
class MyKJChatKeyboard : RelativeLayout, SoftKeyboardStateHelper.SoftKeyboardStateListener {

    /**
     * Set to true only by the handler below, just before it asks the listener to start recording.
     */
    internal var flagStartRecord: Boolean = false

    /**
     * Defaults to an empty lambda, so callers can invoke it without a null check.
     */
    var clickCamera: () -> Unit = {}

    /**
     * 面板显示的监听
     */
    private var mFaceListener: OnToolBoxListener? = null

    /**
     * Watches the activity's decor view and reports keyboard changes to onSoftKeyboardOpened and
     * onSoftKeyboardClosed on this view.
     */
    private var mKeyboardHelper: SoftKeyboardStateHelper? = null

    /**
     * 表情数据
     */
    private var mFaceData: List<String>? = null

    private var mPagerFaceCagetory: ViewPager? = null

    private var mFaceTabs: PagerSlidingTabStrip? = null

    /**
     * The panel container: its visibility is the isShow state and is the only thing that
     * hideLayout and showLayout toggle.
     */
    private var mRlFace: RelativeLayout? = null

    /**
     * Replaced on every changeLayout, so any reference held elsewhere may point to an adapter the
     * pager no longer uses.
     */
    private var adapter: MyFaceCategroyAdapter? = null


    /**
     * 消息发送
     */
    private var mBtnSend: Button? = null

    /**
     * 表情按钮
     *
     */
    internal var mBtnFace: CheckBox? = null

    /**
     * 扩展按钮
     *
     */
    internal var mBtnMore: CheckBox? = null

    /**
     * 照相按钮
     *
     */
    internal var mBtnPhoto: CheckBox? = null

    internal var mBtnVoice: CheckBox? = null

    /**
     * 消息输入框
     *
     */
    var editTextBox: EditText? = null
        private set

    /**
     * The setter dereferences the adapter, so it may only be called after onFinishInflate has
     * created one; changeLayout passes the current listener on to each new adapter.
     */
    var onOperationListener: OnOperationListener? = null
        set(onOperationListener) {
            field = onOperationListener
            adapter!!.setOnOperationListener(onOperationListener)
        }


    /**
     * Keeps the last chosen mode even after hideLayout, so code that needs to know whether a panel
     * is open must also check isShow.
     */
    internal var layoutType = LAYOUT_TYPE_HIDE


    /**
     * Mode codes that are passed to MyFaceCategroyAdapter and compared with layoutType.
     */
    companion object {
        val LAYOUT_TYPE_HIDE = 0
        val LAYOUT_TYPE_FACE = 1
        val LAYOUT_TYPE_MORE = 2
        val LAYOUT_TYPE_PHOTO = 3
        val LAYOUT_TYPE_VIOCE = 4

        fun showKeyboard(context: Context) {
            val activity = context as Activity
        }
    }

    /**
     * Every constructor inflates the same layout as a child; the widgets are looked up later, in
     * onFinishInflate.
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    private fun init(context: Context) {
        addView(View.inflate(context, R.layout.chat_tool_box_, null))
    }

    /**
     * initData casts the context to Activity and initWidget casts it to FragmentActivity, so this
     * view must be hosted in a FragmentActivity.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        initData()
        initWidget()
    }

    private fun initData() {
        mKeyboardHelper = SoftKeyboardStateHelper((context as Activity).window.decorView)
        mKeyboardHelper!!.addSoftKeyboardStateListener(this)
    }

    private fun initWidget() {
        editTextBox = findViewById(R.id.toolbox_et_message) as EditText
        mBtnSend = findViewById(R.id.toolbox_btn_send) as Button
        mBtnFace = findViewById(R.id.toolbox_btn_face) as CheckBox
        mBtnMore = findViewById(R.id.toolbox_btn_more) as CheckBox
        mBtnPhoto = findViewById(R.id.toolbox_btn_phone) as CheckBox
        mBtnVoice = findViewById(R.id.yuyin) as CheckBox

        mRlFace = findViewById(R.id.toolbox_layout_face) as RelativeLayout
        mPagerFaceCagetory = findViewById(R.id.toolbox_pagers_face) as ViewPager
        mFaceTabs = findViewById(R.id.toolbox_tabs) as PagerSlidingTabStrip

        // Created for face mode but not attached to the pager until setFaceData or changeLayout
        // runs.
        adapter = MyFaceCategroyAdapter((context as FragmentActivity).supportFragmentManager, LAYOUT_TYPE_FACE)

        // Nothing is sent and the text is kept while no listener is set; otherwise the text, even
        // an empty one, is sent and the box is cleared.
        mBtnSend!!.setOnClickListener(View.OnClickListener {
            if (onOperationListener != null) {
                val s = editTextBox!!.text.toString()
                onOperationListener!!.send(s)
                editTextBox!!.setText(null)
            }
        })

        mBtnFace!!.setOnClickListener(getFunctionBtnListener(LAYOUT_TYPE_FACE))

        mBtnMore!!.setOnClickListener(getFunctionBtnListener(LAYOUT_TYPE_MORE))

        mBtnPhoto!!.setOnClickListener(getFunctionBtnListener(LAYOUT_TYPE_PHOTO))

        mBtnVoice!!.setOnClickListener(getFunctionBtnListener(LAYOUT_TYPE_VIOCE))

        // Tapping the input box closes the panel so the keyboard can take its place.
        editTextBox!!.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                hideLayout()
            }
        })
    }

    /**
     * Pressing the button of the open panel closes it; any other press switches to that mode. For
     * example, with the face panel open, pressing more calls changeLayout(LAYOUT_TYPE_MORE) and
     * showLayout, then checks only mBtnMore.
     */
    fun getFunctionBtnListener(which: Int): OnClickListener {
        return object : OnClickListener {
            override fun onClick(view: View) {
                if(which == LAYOUT_TYPE_PHOTO){
                    PermissionUtils.checkPermission(view.context, Permission.STORAGE, object : PermissionUtils.PermListener{
                        override fun fail() {
                            // On a denied permission only a toast appears; layoutType and the
                            // panel stay as they were.
                            Toast.makeText(view.context, "缺少手机存储权限", Toast.LENGTH_SHORT).show()
                        }

                        override fun succ() {
                            if (isShow && which == layoutType) {
                                hideLayout()
                                showKeyboard(context)
                            } else {
                                changeLayout(which)
                                showLayout()

                                // The check states are reset together, so exactly the button that
                                // matches layoutType stays checked.
                                mBtnFace!!.isChecked = layoutType == LAYOUT_TYPE_FACE
                                mBtnMore!!.isChecked = layoutType == LAYOUT_TYPE_MORE
                                mBtnPhoto!!.isChecked = layoutType == LAYOUT_TYPE_PHOTO
                                mBtnVoice!!.isChecked = layoutType == LAYOUT_TYPE_VIOCE
                            }
                        }
                    })

                } else if(which == LAYOUT_TYPE_VIOCE){
                    PermissionUtils.checkPermission(view.context, Permission.MICROPHONE, object : PermissionUtils.PermListener{
                        override fun fail() {
                            Toast.makeText(view.context, "缺少麦克风录音权限", Toast.LENGTH_SHORT).show()
                        }

                        override fun succ() {
                            if (isShow && which == layoutType) {
                                hideLayout()
                                showKeyboard(context)
                            } else {
                                changeLayout(which)
                                showLayout()

                                mBtnFace!!.isChecked = layoutType == LAYOUT_TYPE_FACE
                                mBtnMore!!.isChecked = layoutType == LAYOUT_TYPE_MORE
                                mBtnPhoto!!.isChecked = layoutType == LAYOUT_TYPE_PHOTO
                                mBtnVoice!!.isChecked = layoutType == LAYOUT_TYPE_VIOCE
                            }
                        }
                    })

                }else{
                    // The face and more modes switch straight away, with no permission check.
                    if (isShow && which == layoutType) {
                        hideLayout()
                        showKeyboard(context)
                    } else {
                        changeLayout(which)
                        showLayout()

                        mBtnFace!!.isChecked = layoutType == LAYOUT_TYPE_FACE
                        mBtnMore!!.isChecked = layoutType == LAYOUT_TYPE_MORE
                        mBtnPhoto!!.isChecked = layoutType == LAYOUT_TYPE_PHOTO
                        mBtnVoice!!.isChecked = layoutType == LAYOUT_TYPE_VIOCE
                    }
                }

            }
        }
    }

    /**
     * Only a message with what 0 is handled; it requires onOperationListener to be set, since it
     * is dereferenced without a check.
     */
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                flagStartRecord = true
                onOperationListener!!.startRecord()
            }
        }
    }


    /**
     * Hides the container and unchecks every button but leaves layoutType as it is.
     */
    fun hideLayout() {

        mRlFace!!.visibility = View.GONE
        if (mBtnFace!!.isChecked) {
            mBtnFace!!.isChecked = false
        }
        if (mBtnMore!!.isChecked) {
            mBtnMore!!.isChecked = false
        }
        if (mBtnPhoto!!.isChecked) {
            mBtnPhoto!!.isChecked = false
        }
        if (mBtnVoice!!.isChecked) {
            mBtnVoice!!.isChecked = false
        }

    }

    /**
     * layoutType is set before setFaceData because setFaceData reads it to decide on tab
     * visibility; the stored face data is reused so that switching modes keeps the same list.
     */
    internal fun changeLayout(mode: Int) {
        adapter = MyFaceCategroyAdapter((context as FragmentActivity).supportFragmentManager, mode)
        adapter!!.setOnOperationListener(onOperationListener)
        layoutType = mode
        setFaceData(mFaceData)
    }

    /**
     * The keyboard is hidden first and the panel appears 50 ms later, so the two are not shown at
     * once; onShowFace fires only once the panel is visible.
     */
    fun showLayout() {
        hideKeyboard(context)
        this.postDelayed(object : Runnable {
            override fun run() {
                mRlFace!!.visibility = View.VISIBLE
                if (mFaceListener != null) {
                    mFaceListener!!.onShowFace()
                }
            }
        }, 50)
    }

    /**
     * Opening the keyboard always closes the panel, which keeps the two mutually exclusive.
     */
    override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {
        hideLayout()
    }

    override fun onSoftKeyboardClosed() {

    }

    /**
     * The adapter is refreshed before it is set on the pager, and the pager gets its adapter
     * before the tab strip is bound to it; in more mode the tabs are always hidden.
     */
    fun setFaceData(faceData: List<String>?) {
        mFaceData = faceData
        adapter!!.refresh(faceData)
        mPagerFaceCagetory!!.adapter = adapter as PagerAdapter
        mFaceTabs!!.setViewPager(mPagerFaceCagetory)
        if (layoutType == LAYOUT_TYPE_MORE) {
            mFaceTabs!!.visibility = View.GONE
        } else {
            // Tabs show only for a non-empty list: 0 entries (or none set yet) gives 0 + 1 = 1,
            // which is below 2, so they are hidden; 1 entry gives 2, so they are shown.
            if ((faceData?.size ?: 0) + 1 < 2) {
                mFaceTabs!!.visibility = View.GONE
            } else {
                mFaceTabs!!.visibility = View.VISIBLE
            }
        }
    }

    val isShow: Boolean
        get() = mRlFace!!.visibility == View.VISIBLE

    /**
     * 隐藏软键盘
     *
     */
    fun hideKeyboard(context: Context) {
        // Hides the keyboard only when the input method is active and some view has focus, using
        // that view's window token; the context must be an Activity.
        val activity = context as Activity
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm.isActive && activity.currentFocus != null) {
            imm.hideSoftInputFromWindow(activity.currentFocus!!
                    .windowToken, 0)
        }
    }

    /**
     * Called after the panel has been made visible by showLayout.
     */
    interface OnToolBoxListener {
        fun onShowFace()
    }

    /**
     * 设置面板显示的监听器
     *
     * @param mFaceListener
     */
    fun setOnToolBoxListener(mFaceListener: OnToolBoxListener) {
        // Only one listener is kept; a new call replaces the previous one.
        this.mFaceListener = mFaceListener
    }

}
