/*
 * Indexes payloads by point so that a box query visits only the regions overlapping it. add and
 * remove walk from the root to the leaf whose quadrant holds the coordinates. A full leaf splits
 * into four children and re-adds its points. search skips each node whose bounds miss the box.
 */
package app.cluster

import bounds.Bounds

/**
 * Point quad tree: a node holds up to MAX_ITEMS points, then splits into four.
 */
class PointQuadTree<T>(val bounds: Bounds, private val depth: Int = 0) {

    private class Item<T>(val x: Double, val y: Double, val item: T)

    private var items: MutableList<Item<T>> = ArrayList()

    private var children: List<PointQuadTree<T>>? = null

    fun add(x: Double, y: Double, item: T) {
        val c = children
        if (c != null) return child(c, x, y).add(x, y, item)
        items.add(Item(x, y, item))
        // MAX_DEPTH stops splitting, so a leaf of many equal points grows past MAX_ITEMS instead
        // of splitting without end.
        if (items.size > MAX_ITEMS && depth < MAX_DEPTH) split()
    }

    fun remove(x: Double, y: Double, item: T): Boolean {
        val c = children
        if (c != null) return child(c, x, y).remove(x, y, item)
        // The coordinates only pick the leaf, so they must be the ones the item was added with;
        // the leaf then matches by item equality.
        return items.removeIf { it.item == item }
    }

    // Adds every item inside b to out
    fun search(b: Bounds, out: MutableCollection<in T>) {
        if (!bounds.intersects(b)) return
        val c = children
        if (c != null) c.forEach { it.search(b, out) }
        else for (i in items) if (b.contains(i.x, i.y)) out.add(i.item)
    }

    private fun child(c: List<PointQuadTree<T>>, x: Double, y: Double): PointQuadTree<T> {
        val right = x >= (bounds.minX + bounds.maxX) / 2
        // A point on a midline goes right or below: in bounds 0..1, (0.5, 0.2) is right and not
        // below, so index 1.
        val below = y >= (bounds.minY + bounds.maxY) / 2
        return c[(if (right) 1 else 0) + (if (below) 2 else 0)]
    }

    private fun split() {
        val midX = (bounds.minX + bounds.maxX) / 2
        val midY = (bounds.minY + bounds.maxY) / 2
        val b = bounds
        children = listOf(
            PointQuadTree(Bounds(b.minX, midX, b.minY, midY), depth + 1),
            PointQuadTree(Bounds(midX, b.maxX, b.minY, midY), depth + 1),
            PointQuadTree(Bounds(b.minX, midX, midY, b.maxY), depth + 1),
            PointQuadTree(Bounds(midX, b.maxX, midY, b.maxY), depth + 1))
        val old = items
        items = ArrayList()
        // children is already set here, so add sends each old point into its quadrant's child.
        for (i in old) add(i.x, i.y, i.item)
    }

    companion object {
        const val MAX_ITEMS = 50
        const val MAX_DEPTH = 40
    }
}
