package unnamed

import app.base.core.ui.main.browse.map.huawei.BrowseMapHuaweiFragment

/** The Huawei map page's location callbacks: the location button, and the move to lastLocation. */
class MapLocationHandler(@JvmField val fragment: BrowseMapHuaweiFragment) {
    val onLocationButton = MapCameraUpdateAction(0, this)
    val moveToLocation = MapCameraUpdateAction(1, this)
}
