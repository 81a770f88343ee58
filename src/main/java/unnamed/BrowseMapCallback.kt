package unnamed

import app.client.core.features.discover.map.google.view.BrowseMapGoogleFragment

/** The Google map page's location callbacks: the location button, and the move to lastLocation. */
class BrowseMapCallback(@JvmField val owner: BrowseMapGoogleFragment) {
    val onLocationButton = MapLocationAction(0, this)
    val moveToLocation = MapLocationAction(1, this)
}
