/*
 * Base dialog that applies its own theme and shows a centered, full-width window as tall as its
 * content, with a scale animation. onCreate sets up the window, then calls initView, which sets
 * layoutId() as the content, and then initData. A down touch outside a focused EditText hides the
 * soft keyboard before the event is dispatched as usual. After each show(), cancelable() decides
 * whether back presses and outside taps close the dialog, and it returns false unless a subclass
 * overrides it.
 */
package android.ezframework.leesky.com.tdd.base

import android.content.Context
import android.ezframework.leesky.com.tdd.R
import android.os.Bundle
import android.os.IBinder
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.appcompat.app.AppCompatDialog

/**
 * 对话框基类
 */
abstract class BaseViewBindingDialog : AppCompatDialog {

    constructor(context: Context) : super(context, R.style.BaseDialogStyle)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window?.let {
            val wlp = it.attributes
            wlp.gravity = Gravity.CENTER
            wlp.width = ViewGroup.LayoutParams.MATCH_PARENT
            wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // The attributes are assigned back so the window applies the changed gravity and size.
            it.attributes = wlp
            it.setWindowAnimations(R.style.ScaleAnimStyle)
        }
        initView(savedInstanceState)
        // initData runs after initView, so subclasses can look up the views that setContentView
        // created.
        initData(savedInstanceState)
    }


    /**
     * 设置Dialog布局
     */
    open fun initView(savedInstanceState: Bundle?) {
        setContentView(layoutId())
    }

    /**
     * Dialog 正文区域初始化
     */
    abstract fun initData(savedInstanceState: Bundle?)

    /**
     * 获取当前Dialog的布局ID
     */
    abstract fun layoutId(): Int


    private fun isHideInput(v: View?, ev: MotionEvent): Boolean {
        if (v is EditText) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.height
            val right = left + v.width
            // The bounds are strict, so a tap exactly on the EditText's edge counts as outside and
            // hides the keyboard.
            return !(ev.x > left && ev.x < right && ev.y > top && ev.y < bottom)
        }
        // 焦点不在EditText上时不隐藏软键盘
        return false
    }

    private fun hideSoftInput(token: IBinder?) {
        if (token != null) {
            val im = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isHideInput(v, ev)) {
                // isHideInput returns true only when v is an EditText, so currentFocus is non-null
                // here.
                hideSoftInput(v!!.windowToken)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun show() {
        super.show()
        // These run after super.show(), on every call to show.
        setCancelable(cancelable())
        setCanceledOnTouchOutside(cancelable())
    }

    override fun dismiss() {
        super.dismiss()
        // 强制GC
        System.gc()
        System.runFinalization()
    }

    /**
     * 能否关闭当前Dialog
     */
    open fun cancelable():Boolean{
        return false
    }

}
