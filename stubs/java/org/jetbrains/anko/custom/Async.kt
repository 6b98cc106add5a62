// Stands in for anko's org.jetbrains.anko.custom helpers, which no registry serves: background
// tasks and main-thread blocks.
package org.jetbrains.anko.custom

import android.content.Context
import android.os.Handler
import android.os.Looper
import org.jetbrains.anko.AnkoAsyncContext
import java.lang.ref.WeakReference
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.Future

private val executor = Executors.newCachedThreadPool { r -> Thread(r).apply { isDaemon = true } }

/** Runs [task] on a background thread; inside it the receiver is reachable weakly, for uiThread. */
fun <T> T.async(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return executor.submit(Callable { context.task() })
}

/** Runs [f] on the main thread: at once when already there, else posted. */
fun Context.onUiThread(f: Context.() -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) f() else Handler(Looper.getMainLooper()).post { f() }
}
