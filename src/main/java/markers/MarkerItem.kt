package markers

/**
 * A position on the map in degrees.
 */
class LatLng(val latitude: Double, val longitude: Double)

/**
 * A map marker at [position].
 */
class Marker(val position: LatLng)

/**
 * An item that the map shows by its [marker].
 */
class MarkerItem(val marker: Marker)
