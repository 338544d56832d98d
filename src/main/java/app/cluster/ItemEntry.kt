package app.cluster

import markers.MarkerItem
import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.sin

/**
 * A point in world units: the world is 1 wide and 1 high.
 */
class Point(val x: Double, val y: Double)

/**
 * A marker item with its position projected (Mercator) into world units. Equal by its item.
 */
class ItemEntry(val item: MarkerItem) {

    val point: Point = item.marker.position.let {
        val siny = sin(Math.toRadians(it.latitude))
        Point(it.longitude / 360 + 0.5, 0.5 - ln((1 + siny) / (1 - siny)) / (4 * PI))
    }

    fun location(): Point = point

    override fun equals(other: Any?) = other is ItemEntry && other.item == item

    override fun hashCode() = item.hashCode()
}
