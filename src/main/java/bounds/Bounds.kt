package bounds

/**
 * An axis-aligned box in world units, edges included.
 */
class Bounds(val minX: Double, val maxX: Double, val minY: Double, val maxY: Double) {

    fun contains(x: Double, y: Double): Boolean {
        return x >= minX && x <= maxX && y >= minY && y <= maxY
    }

    fun intersects(b: Bounds): Boolean {
        return minX <= b.maxX && b.minX <= maxX && minY <= b.maxY && b.minY <= maxY
    }
}
