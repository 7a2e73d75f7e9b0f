/*
 * Local stand-in for Anko Commons (org.jetbrains.anko), a library not served here. Only the members
 * this project calls: doAsync runs the task on a background thread, activityUiThread hands a block
 * to the activity's UI thread unless the activity is gone or finishing.
 */
package org.jetbrains.anko

import android.app.Activity

import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Receiver of a doAsync block; holds the caller weakly.
 */
class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val executor: ExecutorService = Executors.newCachedThreadPool()

/**
 * Runs task on a background thread. An exception goes to exceptionHandler when given, otherwise it
 * is printed.
 */
fun <T> T.doAsync(
    exceptionHandler: ((Throwable) -> Unit)? = null,
    task: AnkoAsyncContext<T>.() -> Unit
): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return executor.submit<Unit> {
        try {
            context.task()
        } catch (t: Throwable) {
            if (exceptionHandler != null) exceptionHandler(t) else t.printStackTrace()
        }
    }
}

/**
 * Runs f on the activity's UI thread. Returns false (and runs nothing) when the activity was
 * collected or is finishing.
 */
fun <T : Activity> AnkoAsyncContext<T>.activityUiThread(f: (T) -> Unit): Boolean {
    val activity = weakRef.get() ?: return false
    if (activity.isFinishing) return false
    activity.runOnUiThread { f(activity) }
    return true
}
