/*
 * Stand-in for Anko's doAsync (org.jetbrains.anko, anko-commons), which no registry serves: only
 * what the app calls. doAsync runs the task on a background thread and hands back its Future.
 */
package org.jetbrains.anko

import android.util.Log
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** the receiver of a doAsync task: a weak reference to the object that started it */
class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val backgroundExecutor: ExecutorService = Executors.newCachedThreadPool { runnable ->
    val thread = Thread(runnable, "doAsync")
    thread.isDaemon = true
    thread
}

fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return backgroundExecutor.submit<Unit> {
        try {
            context.task()
        } catch (t: Throwable) {
            Log.e("doAsync", "task failed", t)
        }
    }
}
