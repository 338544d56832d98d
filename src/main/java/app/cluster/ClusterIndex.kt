package app.cluster

import bounds.Bounds

/**
 * The markers to cluster. [maxDistance] is the cluster span in pixels of a 256-pixel-wide world
 * at zoom 0; [quadTree] holds the [items] that lie inside the world. Items keep their order, so
 * the same markers give the same clusters.
 */
class ClusterIndex(val maxDistance: Double) {
    val items = LinkedHashSet<ItemEntry>()
    val quadTree = PointQuadTree<ItemEntry>(Bounds(0.0, 1.0, 0.0, 1.0))
}
