/*
 * Wraps one of several deferred actions as a Runnable. The integer id chooses the branch, and the
 * branch casts the stored product to the type it needs, so the id and the product type must match.
 * Some branches chain further work, such as id 8, which submits a new task to a serial executor.
 */
package app.runner

import activity.DrawnExecutor
import activity.DrawnReporter
import android.os.Handler
import android.util.Log
import androidx.lifecycle.E_2
import androidx.lifecycle.Lifecycle
import com.google.firebase.messaging.FirebaseMessaging
import deferred.DeferredWork
import events.PublishedEvent
import executors.SerialExecutor
import io.flutter.plugin.platform.q_2
import prefs.PreferenceQueue
import queue.TaskQueue
import scheduling.ScheduledUpdate
import service.AutoInitHandler
import service.IntentRequest
import support.FontPrefetchTask
import tracking.Tracker

/**
 * Runs one of several deferred actions on [taskProduct], chosen by [taskId].
 */
class RunnableTask : Runnable {

    /**
     * Ids 0 to 11 each have their own branch; any other id treats the product as an IntentRequest.
     */
    val taskId: Int
    val taskProduct: Any?

    constructor(taskId: Int, taskProduct: Any?) {
        this.taskId = taskId
        this.taskProduct = taskProduct
    }

    override fun run() {
        when (this.taskId) {
            // Sends an empty message with what code 1 to the handler.
            0 -> {
                (this.taskProduct as Handler).sendEmptyMessage(1)
            }
            1 -> (this.taskProduct as DeferredWork).perform()
            2 -> (this.taskProduct as ScheduledUpdate).target.update()
            // The head task runs before it is removed, so it stays first in the list while it
            // runs. The loop stops as soon as current is set, or once the list is empty.
            3 -> {
                // Run queued tasks in order until the queue is empty or one is in progress
                while (true) {
                    val taskQueue = this.taskProduct as TaskQueue
                    val pending = taskQueue.pending
                    if (pending.isEmpty() || taskQueue.current != null) {
                        return
                    }
                    pending[0].runnable.run()
                    pending.removeAt(0)
                }
            }
            4 -> (this.taskProduct as FontPrefetchTask).loader.flutterJNI.prefetchDefaultFontManager()
            // With e = 0, f is set and ON_PAUSE is dispatched; if c is also 0, ON_STOP follows in
            // the same call and g is set.
            5 -> {
                val owner = this.taskProduct as E_2
                val resumed = owner.e
                val registry = owner.i
                if (resumed == 0) {
                    owner.f = true
                    registry.e(Lifecycle.Event.ON_PAUSE)
                }
                if (owner.c == 0 && owner.f) {
                    registry.e(Lifecycle.Event.ON_STOP)
                    owner.g = true
                }
            }
            // Runs the stored runnable at most once and clears it only after it returns; a null
            // runnable makes this a no-op.
            6 -> {
                val executor = this.taskProduct as DrawnExecutor
                val runnable = executor.currentRunnable
                if (runnable != null) {
                    runnable.run()
                    executor.currentRunnable = null
                }
            }
            7 -> DrawnReporter.report(this.taskProduct as DrawnReporter)
            // Submits a new id-9 task, with the tracker as its product, to the tracker's serial
            // executor.
            8 -> {
                val tracker = this.taskProduct as Tracker
                val task = RunnableTask(9, tracker)
                (tracker.executor as SerialExecutor).submit(task)
            }
            // The product must be a map entry whose key is an AutoInitHandler; k is called on the
            // owner only when its settings are enabled.
            9 -> {
                val settings = ((this.taskProduct as Map.Entry<*, *>).key as AutoInitHandler).settings
                if (settings.isEnabled()) {
                    FirebaseMessaging.l
                    (settings.owner as FirebaseMessaging).k()
                }
            }
            10 -> (this.taskProduct as q_2).f(false)
            // Holding the queue's monitor keeps the list from changing while it is joined. Every
            // element is followed by the separator, so a queue of a and b with "," is stored as
            // "a,b,".
            11 -> {
                val store = this.taskProduct as PreferenceQueue
                synchronized(store.queue) {
                    val editor = store.preferences.edit()
                    val key = store.queueKey
                    val builder = StringBuilder()
                    for (s in store.queue) {
                        builder.append(s)
                        builder.append(store.separator)
                    }
                    editor.putString(key, builder.toString()).commit()
                }
            }
            else -> {
                val request = this.taskProduct as IntentRequest
                Log.w("FirebaseMessaging",
                        "Service took too long to process intent: " + request.intent.action + " finishing.")
                // Completes the request's completion with null after the warning, so anything
                // waiting on it is released.
                request.completion.complete(null)
            }
        }
    }

    /**
     * Builds the id-9 form, with the entry as the product, which is the shape that branch casts
     * to.
     */
    constructor(entry: Map.Entry<*, *>, event: PublishedEvent) {
        this.taskId = 9
        this.taskProduct = entry
    }

}
