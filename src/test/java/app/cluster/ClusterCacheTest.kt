/*
 * Tests ClusterCache through addItem, removeItem, getClusters and computeClusters. It covers
 * clustering of nearby markers, reuse of a cached level and background precaching of the levels
 * beside it, a point that changes cluster, add and remove that succeed only once, the five-level
 * limit of lruCache, markers off the world and a tree large enough to split.
 */
package app.cluster

import markers.LatLng
import markers.Marker
import markers.MarkerItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.TimeUnit

class ClusterCacheTest {

    private fun item(lat: Double, lng: Double) = MarkerItem(Marker(LatLng(lat, lng)))

    // At zoom 3 a 100-pixel span is about 17.6 degrees of longitude wide.
    private fun cacheOf(vararg items: MarkerItem) = ClusterCache(ClusterIndex(100.0)).apply { items.forEach { addItem(it) } }

    @Test
    fun clustersNearMarkersAndPrecachesNeighbouringLevels() {
        val a = item(0.0, 0.0)
        val b = item(0.0, 1.0)
        val lone = item(0.0, 100.0)
        val cache = cacheOf(a, b, lone)
        // The lone marker lies 100 degrees away and comes back as a bare ItemEntry, not as a
        // one-item PointCluster.
        val res = cache.getClusters(3.5f)
        assertEquals(2, res.size)
        assertEquals(setOf(a, b), res.filterIsInstance<PointCluster>().single().items.toSet())
        assertEquals(ItemEntry(lone), res.filterIsInstance<ItemEntry>().single())
        // The test expects zoom 3.5 and zoom 3 to share one cached result.
        assertSame(res, cache.getClusters(3f))
        // Shutting down and waiting lets the background precache tasks finish before levels 2 and
        // 4 are checked.
        cache.executor.shutdown()
        assertTrue(cache.executor.awaitTermination(10, TimeUnit.SECONDS))
        assertNotNull(cache.lruCache.get(2))
        assertNotNull(cache.lruCache.get(4))
    }

    @Test
    fun aPointMovesToANearerSeedsCluster() {
        // Items keep their order: c seeds first and takes b, then a, which lies nearer b, takes it.
        val c = item(0.0, 10.0)
        val a = item(0.0, 0.0)
        val b = item(0.0, 3.6)
        // Distances in degrees: c to a is 10, c to b is 6.4 and a to b is 3.6, so the test expects
        // b to end up with a and a to stay out of c's cluster.
        val clusters = cacheOf(c, a, b).computeClusters(3).map { (it as PointCluster) }
        assertEquals(setOf(c), clusters.single { it.position === c.marker.position }.items.toSet())
        assertEquals(setOf(a, b), clusters.single { it.position === a.marker.position }.items.toSet())
    }

    @Test
    fun addAndRemoveChangeTheClustersOnce() {
        val a = item(0.0, 0.0)
        val b = item(0.0, 1.0)
        val cache = cacheOf(a)
        // A single item is returned as its ItemEntry, which equals any ItemEntry of the same item.
        assertEquals(setOf(ItemEntry(a)), cache.computeClusters(3))
        assertTrue(cache.addItem(b))
        // A second add of the same item, and below a second remove, must return false and leave
        // the clusters unchanged.
        assertFalse(cache.addItem(b))
        assertEquals(setOf(a, b), (cache.computeClusters(3).single() as PointCluster).items.toSet())
        assertTrue(cache.removeItem(b))
        assertFalse(cache.removeItem(b))
        assertEquals(setOf(ItemEntry(a)), cache.computeClusters(3))
    }

    @Test
    fun cacheKeepsFiveLevelsAndDropsTheLeastRecentlyUsed() {
        val cache = cacheOf(item(0.0, 0.0))
        for (z in 0..4) cache.computeClusters(z)
        // After the loop the order from least recent is 0,1,2,3,4; this get moves 0 to the end, so
        // computing level 5 must drop level 1 and keep the count at 5.
        cache.lruCache.get(0)
        cache.computeClusters(5)
        assertEquals(5, cache.lruCache.count)
        assertNull(cache.lruCache.get(1))
        assertNotNull(cache.lruCache.get(0))
    }

    @Test
    fun aMarkerOutsideTheWorldStaysInItemsButNotInTheTree() {
        val inside = item(0.0, 0.0)
        // Longitude 200 projects to x = 200/360 + 0.5, about 1.056, past the world's right edge at
        // 1.
        val outside = item(0.0, 200.0)
        val cache = cacheOf(inside, outside)
        assertEquals(2, cache.index.items.size)
        val found = ArrayList<ItemEntry>()
        // The box is larger than the world, so it finds everything that is in the tree.
        cache.index.quadTree.search(bounds.Bounds(-1.0, 2.0, -1.0, 2.0), found)
        assertEquals(listOf(ItemEntry(inside)), found)
        assertTrue(cache.removeItem(outside))
    }

    @Test
    fun manyMarkersSplitTheTreeAndStayFindable() {
        // 60 markers exceed MAX_ITEMS, so the tree splits. At zoom 10 a 100-pixel span is about
        // 0.137 degrees, far below their 5-degree spacing, so each marker stands alone.
        val items = (0 until 60).map { item(it - 30.0, it * 5.0 - 170) }
        val cache = cacheOf(*items.toTypedArray())
        assertEquals(items.map { ItemEntry(it) }.toSet(), cache.computeClusters(10))
        assertTrue(cache.removeItem(items[7]))
        // One fewer result shows that removeItem found the item in a split leaf.
        assertEquals(59, cache.computeClusters(10).size)
        assertFalse(cache.computeClusters(10).contains(ItemEntry(items[7])))
    }
}
