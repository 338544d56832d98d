package app.cluster

/**
 * Computes the clusters of one zoom level of [cache] in the background.
 */
class PrecacheTask(val cache: ClusterCache, val zoom: Int, val mode: Int) : Runnable {
    override fun run() {
        cache.computeClusters(zoom)
    }
}
