package app.cluster

import bounds.Bounds
import cache.SizedCache
import com.google.crypto.tink.shaded.protobuf.AbstractMessageLite
import com.google.crypto.tink.shaded.protobuf.ByteString
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException
import markers.MarkerItem
import service.Target
import java.security.GeneralSecurityException
import java.util.concurrent.Executors
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.write
import kotlin.math.pow

/**
 * Cluster cache. A custom cache that provides the ability to cluster correctly by
 * spatial characteristics
 */
class ClusterCache(i: ClusterIndex) : StoreBase(0) {

    // Clusters computed per zoom level
    val lruCache = SizedCache<Int, Set<*>>()

    // Lock
    val lock = ReentrantReadWriteLock()

    // A new pool
    val executor = Executors.newCachedThreadPool()

    val index: ClusterIndex = i

    fun getClusters(zoom: Float): Set<*> {
        val s = zoom.toInt()
        val res = this.computeClusters(s)
        // Now process preload entries
        val preloadForward = s+1
        // Neighbouring zoom levels are computed in the background so that a one-step zoom usually
        // hits the cache.
        val preloadBackward = s-1
        // This check takes no lock, so a level may be queued twice. computeClusters checks again
        // under the write lock.
        if(this.lruCache.get(preloadForward) == null){
            this.executor.execute(PrecacheTask(this, preloadForward, 0))
        }
        if(this.lruCache.get(preloadBackward) == null){
            this.executor.execute(PrecacheTask(this, preloadBackward, 0))
        }
        return res
    }

    fun computeClusters(s: Int): Set<*> {
        // A simple read call, is there a result computed already?
        this.lock.readLock().lock()
        val cacheRes = lruCache.get(s)
        this.lock.readLock().unlock()
        if (cacheRes != null) {
            return cacheRes
        }
        // We want to compute in a locked way
        this.lock.writeLock().lock()
        try {
            // Check again, another thread may have stored it meanwhile
            var res =  lruCache.get(s)
            if(res == null){
                // Cluster span in world units at this zoom level
                val n = this.index.maxDistance / 2.0.pow(s) / 256.0
                var placed: MutableSet<ItemEntry> = HashSet<ItemEntry>()
                var results: MutableSet<Any> = HashSet<Any>()
                var distances: MutableMap<ItemEntry, Double> = HashMap<ItemEntry, Double>()
                var clusterOf: MutableMap<ItemEntry, PointCluster> = HashMap<ItemEntry, PointCluster>()
                // Holding the tree's monitor keeps addItem and removeItem from changing items or the
                // tree during the pass.
                synchronized(this.index.quadTree){
                    for (p in this.index.items){
                        // Points already placed in a cluster never seed another one.
                        if (placed.contains(p)) continue
                        var cur = p.point;
                        // Half the span on each side, so the search box is n wide and centred on the
                        // point.
                        val half = n / 2.0
                        val worldBounds = Bounds(cur.x - half, cur.x + half, cur.y - half, cur.y + half)
                        val near = ArrayList<ItemEntry>()
                        this.index.quadTree.search(worldBounds, near)
                        if (near.size == 1) {
                            results.add(p);
                            placed.add(p)
                            // Distance 0 keeps this lone point out of later clusters whose seed lies
                            // farther away.
                            distances[p] = 0.0;
                        } else {
                            // Expand the point into a cluster object
                            var cluster = PointCluster(p.item.marker.position)
                            results.add(cluster);
                            for (point1 in near) {
                                val distance1 = distances[point1]
                                // Squared distance. It is only compared with other squared distances,
                                // so no square root is needed.
                                val distance2: Double = (point1.point.x - p.point.x) * (point1.point.x - p.point.x) + (point1.point.y - p.point.y) * (point1.point.y - p.point.y)
                                if (distance1 != null) {
                                    // A point stays in an earlier cluster whose seed is nearer;
                                    // otherwise it moves to this one.
                                    if (distance1 < distance2) continue;
                                    // remove from previous cluster
                                    clusterOf[point1]!!.items.remove(point1.item)
                                }
                                distances[point1] = distance2
                                cluster.items.add(point1.item);
                                clusterOf[point1] = cluster
                            }
                            placed.addAll(near)
                        }
                    }
                }
                // So far so good now store it and unlock on the way out
                val cache = this.lruCache
                // Count goes up first and back down when an entry is replaced, so it matches the
                // number of entries.
                synchronized(cache.lock) {
                    cache.count = cache.count + 1
                    val old = cache.map.entries.put(s, results)
                    if (old != null) {
                        cache.count = cache.count - 1
                    }
                }
                // At most 5 zoom levels stay cached.
                cache.trimToSize(5)
                return results
            }
            return res
        } finally {
            this.lock.writeLock().unlock()
        }
    }

    fun addItem(p: MarkerItem): Boolean {
        val entry = ItemEntry(p)
        var res = synchronized(this.index.quadTree) {
            val added = this.index.items.add(entry)
            if (added) {
                val tree = this.index.quadTree
                val point = entry.location()
                // A point outside the tree bounds stays in items but is never returned by the tree
                // search.
                if (tree.bounds.contains(point.x, point.y)) {
                    tree.add(point.x, point.y, entry)
                }
            }
            added
        }
        if(res){
            // Any change can alter clusters at every zoom, so the cached levels are trimmed to a
            // target of -1.
            // This runs under the write lock, so that a pass storing its result ends first.
            this.lock.write { this.lruCache.trimToSize(-1) }
        }
        return res
    }

    fun removeItem(p: MarkerItem): Boolean {
        val entry = ItemEntry(p)
        val res = synchronized(this.index.quadTree) {
            val removed = this.index.items.remove(entry)
            if (removed) {
                val tree = this.index.quadTree
                val point = entry.point
                if (tree.bounds.contains(point.x, point.y)) {
                    tree.remove(point.x, point.y, entry)
                }
            }
            removed
        }
        if(res){
            this.lock.write { this.lruCache.trimToSize(-1) }
        }
        return res
    }

    // A cluster cache holds no keys: it has nothing to apply, merge, validate or parse.
    override fun applyTo(e: Target) {}

    override fun merge(other: AbstractMessageLite<*, *>): AbstractMessageLite<*, *> = other

    override fun validate(value: AbstractMessageLite<*, *>) = throw GeneralSecurityException("A cluster cache holds no keys")

    override fun getTypeName(): String = javaClass.name

    override fun parseFrom(value: ByteString): AbstractMessageLite<*, *> = throw InvalidProtocolBufferException("A cluster cache holds no keys")
}
