package app.cluster

import markers.LatLng
import markers.MarkerItem

/**
 * Markers shown as one at [position]. Equal only to itself.
 */
class PointCluster(val position: LatLng) {
    val items: MutableCollection<MarkerItem> = LinkedHashSet()
}
