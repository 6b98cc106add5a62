// Stands in for anko (org.jetbrains.anko), which no registry serves: the view, layout and thread
// helpers the app's Kotlin files call.
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import java.lang.ref.WeakReference

val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT

val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

fun View.onClick(l: (v: View?) -> Unit) = setOnClickListener { v -> l(v) }

fun Context.toast(message: CharSequence): Toast =
    Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

/** A RelativeLayout set up by [init], not attached to any parent. */
fun Context.relativeLayout(init: RelativeLayout.() -> Unit): RelativeLayout = RelativeLayout(this).apply(init)

/** An ImageView set up by [init] and then added to this layout with the layout params [init] gave it. */
fun ViewGroup.imageView(init: ImageView.() -> Unit): ImageView {
    val view = ImageView(context)
    view.init()
    addView(view)
    return view
}

fun View.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()

/** The same padding on all four sides; reads the left one. */
var View.padding: Int
    get() = paddingLeft
    set(value) = setPadding(value, value, value, value)

/** The same margin on all four sides; reads the left one. */
var ViewGroup.MarginLayoutParams.margin: Int
    get() = leftMargin
    set(value) = setMargins(value, value, value, value)

/** Write-only: an ImageView keeps no resource id to read back. */
var ImageView.imageResource: Int
    get() = throw UnsupportedOperationException("imageResource is write-only")
    set(value) = setImageResource(value)

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

/** Runs [f] on the main thread with the receiver of the async block, unless it has been collected. */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false
    Handler(Looper.getMainLooper()).post { f(ref) }
    return true
}
