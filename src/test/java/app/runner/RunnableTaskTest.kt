/*
 * Tests RunnableTask, which takes an int id and an object and does one job per id on that object.
 * Among the jobs checked are a handler message, deferred work, a drained TaskQueue, lifecycle
 * events, run-once reporting, a messaging sync, a preferences write and a completed request.
 * Another constructor takes a map entry and a PublishedEvent. The last test checks that a Stream
 * can be passed as a Payload and is treated as a Processor.
 */
package app.runner

import activity.DrawnExecutor
import activity.DrawnReporter
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.E_2
import androidx.lifecycle.Lifecycle.Event
import app.pipeline.Payload
import app.pipeline.Processor
import app.pipeline.Stream
import com.google.firebase.messaging.FirebaseMessaging
import deferred.DeferredWork
import events.PublishedEvent
import executors.SerialExecutor
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.embedding.engine.FlutterLoader
import io.flutter.plugin.platform.q_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import prefs.PreferenceQueue
import queue.TaskQueue
import scheduling.ScheduledUpdate
import scheduling.UpdateTarget
import service.AutoInitHandler
import service.AutoInitSettings
import service.IntentRequest
import support.FontPrefetchTask
import tasks.QueuedTask
import tracking.Tracker
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

@RunWith(RobolectricTestRunner::class)
class RunnableTaskTest {

    private fun run(id: Int, product: Any?) = RunnableTask(id, product).run()

    @Test
    fun task0SendsMessage1() {
        val handler = Handler(Looper.getMainLooper())
        run(0, handler)
        // Only checks that message 1 is queued on the main looper, not that it was handled.
        assertTrue(handler.hasMessages(1))
    }

    @Test
    fun tasks1And2PerformWorkAndUpdateTheTarget() {
        val done = ArrayList<Int>()
        run(1, DeferredWork { done += 1 })
        run(2, ScheduledUpdate(UpdateTarget { done += 2 }))
        // Both jobs run before run returns, in the order they were given.
        assertEquals(listOf(1, 2), done)
    }

    @Test
    fun task3RunsPendingTasksInOrderUntilOneIsCurrent() {
        val queue = TaskQueue()
        val done = ArrayList<Int>()
        queue.pending += QueuedTask { done += 1 }
        // Task 2 makes current non-null, which must stop the first run before task 3.
        queue.pending += QueuedTask { done += 2; queue.current = queue.pending[0] }
        queue.pending += QueuedTask { done += 3 }
        run(3, queue)
        assertEquals(listOf(1, 2), done)
        // Clearing current lets the second run go on with task 3 and leave pending empty.
        queue.current = null
        run(3, queue)
        assertEquals(listOf(1, 2, 3), done)
        assertTrue(queue.pending.isEmpty())
    }

    @Test
    fun task4PrefetchesTheDefaultFontManager() {
        val jni = FlutterJNI()
        run(4, FontPrefetchTask(FlutterLoader(jni)))
        // The loader's FlutterJNI must see exactly one font prefetch.
        assertEquals(1, jni.fontPrefetches)
    }

    @Test
    fun task5SendsPauseThenStopOnlyWhenTheCountsAllow() {
        // c is the started count and e the resumed count. The events come from the registry i.
        fun events(started: Int, resumed: Int) =
            E_2().apply { c = started; e = resumed; run(5, this) }.i.events
        // With nothing resumed or started, pause then stop. With one started, only pause. With one
        // resumed, no event.
        assertEquals(listOf(Event.ON_PAUSE, Event.ON_STOP), events(0, 0))
        assertEquals(listOf(Event.ON_PAUSE), events(1, 0))
        assertEquals(emptyList<Event>(), events(0, 1))
    }

    @Test
    fun tasks6And7ActOnce() {
        var ran = 0
        val executor = DrawnExecutor().apply { currentRunnable = Runnable { ran++ } }
        val reporter = DrawnReporter { ran += 10 }
        // Each job runs twice, but the expected total is 1 + 10 = 11. A second run of either one
        // would give 12 or 21.
        repeat(2) { run(6, executor); run(7, reporter) }
        assertEquals(11, ran)
    }

    @Test
    fun task8HandsOnToTask9OnTheSerialExecutor() {
        val client = FirebaseMessaging()
        val executor = SerialExecutor()
        run(8, Tracker(AutoInitHandler(AutoInitSettings(client, true)), executor))
        // The serial executor runs tasks in order on one thread, so waiting on this empty task
        // waits for whatever task 8 queued first.
        executor.submit {}.get()
        assertEquals(1, client.syncs)
    }

    @Test
    fun task9SyncsOnlyWhenAutoInitIsEnabled() {
        val client = FirebaseMessaging()
        for (enabled in listOf(false, true)) {
            // Builds the task from a map entry keyed by the handler and a PublishedEvent. With
            // enabled false and then true, only the second may sync.
            RunnableTask(mapOf(AutoInitHandler(AutoInitSettings(client, enabled)) to 0).entries.first(), PublishedEvent()).run()
        }
        assertEquals(1, client.syncs)
    }

    @Test
    fun task10CallsFWithFalse() {
        val q = q_2()
        run(10, q)
        // f must have been called with false, not left null.
        assertEquals(false, q.value)
    }

    @Test
    fun task11WritesTheQueueWithATrailingSeparator() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("queue", 0)
        val store = PreferenceQueue(prefs, "topics", ",")
        store.queue.addAll(listOf("a", "b"))
        run(11, store)
        // Each string is followed by the separator, including the last.
        assertEquals("a,b,", prefs.getString("topics", null))
    }

    @Test
    fun task12CompletesTheRequestWithNull() {
        val request = IntentRequest(Intent("sync"))
        run(12, request)
        assertTrue(request.completion.isDone)
        // The future must be done, and its value null.
        assertNull(request.completion.get())
    }

    @Test
    fun aStreamIsAPayloadThatAnotherStreamTransforms() {
        class Named(val name: String) : Stream {
            override suspend fun transform(payload: Payload): Any =
                if (payload is Processor) name + ">" + payload.transform(object : Payload {}) else name
        }
        var result: Any? = null
        // Named never suspends, so the coroutine finishes inside startCoroutine and result is set
        // before the assertion.
        suspend { Named("outer").transform(Named("inner")) }
            .startCoroutine(Continuation(EmptyCoroutineContext) { result = it.getOrThrow() })
        assertEquals("outer>inner", result)
    }
}
