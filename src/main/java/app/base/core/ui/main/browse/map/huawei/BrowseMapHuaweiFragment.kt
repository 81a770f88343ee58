package app.base.core.ui.main.browse.map.huawei

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.view.View
import app.client.core.ui.browse.map.fragments.items.BrowseMapFragment
import app.data.order.StoreRepository
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.LatLngInfo
import com.app.tgtg.model.remote.item.response.Item
import com.huawei.hms.maps.CameraUpdateFactory
import com.huawei.hms.maps.HuaweiMap
import com.huawei.hms.maps.MapView
import com.huawei.hms.maps.model.LatLng
import com.huawei.hms.maps.model.MarkerOptions
import unnamed.ItemListAnimationConsumer
import unnamed.MapLocationHandler

/**
 * The map page on devices without Google Play services (HMS maps): a marker per store group; a tap
 * on a marker shows the cards at that store; the location button recentres on the user.
 */
open class BrowseMapHuaweiFragment : BrowseMapFragment() {

    @JvmField
    var huaweiMap: HuaweiMap? = null

    @JvmField
    var lastLocation: LatLng? = null

    /** The radius (km) the camera shows around lastLocation. */
    @JvmField
    var radius = 1f

    private val locationHandler = MapLocationHandler(this)

    fun findCachedViewById(id: Int): View? = findCachedView(id)

    fun getZoomLevel(radius: Float): Float = zoomForRadius(radius)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mapView = view.findViewById<MapView>(R.id.mapView)
        mapView.onCreate(savedInstanceState)
        mapView.getMapAsync { map ->
            huaweiMap = map
            map.setOnMarkerClickListener { marker ->
                showItemList(marker.tag as Int, ItemAnimationListener(this))
                true
            }
            reload()
        }
        view.findViewById<View>(R.id.btnMyLocation).setOnClickListener { locationHandler.onLocationButton.invoke() }
    }

    override fun onResume() {
        super.onResume()
        view?.findViewById<MapView>(R.id.mapView)?.onResume()
    }

    override fun onPause() {
        view?.findViewById<MapView>(R.id.mapView)?.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        view?.findViewById<MapView>(R.id.mapView)?.onDestroy()
        super.onDestroyView()
    }

    override fun showGroups(groups: List<List<Item>>, origin: LatLngInfo, radius: Float) {
        val map = huaweiMap ?: return
        map.clear()
        groups.forEachIndexed { index, group ->
            val location = group[0].store.storeLocation?.latLngInfo ?: return@forEachIndexed
            map.addMarker(MarkerOptions().position(LatLng(location.latitude, location.longitude)).title(group[0].store.storeNameAndBranch))
                .tag = index
        }
        lastLocation = LatLng(origin.latitude, origin.longitude)
        this.radius = radius
        locationHandler.moveToLocation.invoke()
    }

    /** Fades the card list in: visible at alpha 0 on start, the list no longer hidden at the end. */
    class ItemAnimationListener(@JvmField val fragment: BrowseMapHuaweiFragment) : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) = ItemListAnimationConsumer<Any>(0, this).accept(animation)

        override fun onAnimationEnd(animation: Animator) = ItemListAnimationConsumer<Any>(1, this).accept(animation)
    }

    companion object {
        const val MODE = 0

        /** The location button: the device's location is saved, then the items around it are loaded and shown. */
        @JvmStatic
        fun refreshMap(fragment: BrowseMapHuaweiFragment) {
            StoreRepository.getInstance(fragment.requireContext()).fetch(fragment.requireActivity())
            fragment.reload()
        }
    }
}
