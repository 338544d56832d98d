/*
 * Prints a short walk through the clustering cache and two RunnableTask jobs. Paris, London and
 * Rome are clustered at zooms 3 and 6. Madrid is added, then removed twice. Task 3 drains a
 * TaskQueue, and task 11 writes a PreferenceQueue to shared preferences.
 */
package example

import app.cluster.ClusterCache
import app.cluster.ClusterIndex
import app.cluster.ItemEntry
import app.cluster.PointCluster
import app.runner.RunnableTask
import markers.LatLng
import markers.Marker
import markers.MarkerItem
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import prefs.PreferenceQueue
import queue.TaskQueue
import tasks.QueuedTask

// The project's example, run by `mvn -B test -Dtest=Example`.
@RunWith(RobolectricTestRunner::class)
class Example {

    /**
     * MarkerItem declares no equals, so this map finds names by instance and works only for items
     * made by marker.
     */
    private val names = HashMap<MarkerItem, String>()

    private fun marker(name: String, lat: Double, lng: Double) =
        MarkerItem(Marker(LatLng(lat, lng))).also { names[it] = name }

    private fun show(clusters: Set<*>) = clusters.joinToString {
        // A cluster prints its members joined by "+", a lone marker its own name. The !! throws
        // for an item not made by marker.
        if (it is PointCluster) it.items.joinToString("+") { i -> names[i]!! } else names[(it as ItemEntry).item]!!
    }

    @Test
    fun run() {
        val cache = ClusterCache(ClusterIndex(100.0))
        listOf(marker("Paris", 48.86, 2.35), marker("London", 51.51, -0.13), marker("Rome", 41.9, 12.5))
            .forEach { cache.addItem(it) }
        println("zoom 3: " + show(cache.getClusters(3f)))
        println("zoom 6: " + show(cache.getClusters(6f)))
        val madrid = marker("Madrid", 40.42, -3.7)
        println("add Madrid: " + cache.addItem(madrid) + "; zoom 3: " + show(cache.getClusters(3f)))
        // The second remove prints false because Madrid is already gone.
        println("remove Madrid: " + cache.removeItem(madrid) + ", again: " + cache.removeItem(madrid))

        val queue = TaskQueue()
        for (i in 1..3) queue.pending += QueuedTask { println("task 3 runs queued task $i") }
        // No task is current, so the three queued tasks print in order.
        RunnableTask(3, queue).run()
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("example", 0)
        val store = PreferenceQueue(prefs, "topics", ";")
        store.queue.addAll(listOf("news", "sport"))
        RunnableTask(11, store).run()
        // Each topic is followed by ";", so this prints news;sport; with a trailing separator.
        println("task 11 wrote topics = " + prefs.getString("topics", null))
    }
}
