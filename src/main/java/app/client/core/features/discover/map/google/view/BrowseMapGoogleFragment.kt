/*
 * Draws the Browse map page on a Google MapView. Once the map is ready, it wires marker taps to
 * show the card list and user drags to fade the list out, then loads the items. showGroups is
 * reached through the base class's reload: it places one marker per store group and hands the
 * centre and radius to BrowseMapCallback, which moves the camera. The MapView's lifecycle is
 * forwarded from the fragment's own callbacks. map stays null until getMapAsync delivers it, so a
 * showGroups call before then draws nothing.
 */
package app.client.core.features.discover.map.google.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.util.Consumer
import app.data.order.StoreRepository
import app.utils.AnimationListener
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.LatLngInfo
import com.app.tgtg.model.remote.item.response.Item
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import unnamed.BrowseMapCallback
import unnamed.ItemListHideConsumer
import app.client.core.ui.browse.map.fragments.items.BrowseMapGoogleFragment as ListPage

/**
 * The map page with Google Play services: a marker per store group; a tap on a marker shows the
 * cards at that store, dragging the map hides them; the location button recentres on the user.
 */
open class BrowseMapGoogleFragment : ListPage() {

    /**
     * Null until getMapAsync's callback runs; showGroups returns early while it is null.
     */
    @JvmField
    var map: GoogleMap? = null

    /**
     * Centre for the camera; showGroups sets it from the origin just before the camera callback
     * runs.
     */
    @JvmField
    var lastLocation: LatLng? = null

    /** The radius (km) the camera shows around lastLocation. */
    @JvmField
    var radius = 1f

    private val callback = BrowseMapCallback(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.browse_map_google, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mapView = view.findViewById<MapView>(R.id.mapView)
        // A MapView must get onCreate with the saved state, and the later lifecycle calls below,
        // or the map does not render.
        mapView.onCreate(savedInstanceState)
        mapView.getMapAsync { googleMap ->
            map = googleMap
            // The marker tag is the group's index in the full group list, set in showGroups, so
            // the Int cast and the list scroll position line up. Returning true consumes the tap,
            // which suppresses the default info window and camera centring.
            googleMap.setOnMarkerClickListener { marker ->
                showItemList(marker.tag as Int, AnimationListener(
                    onStart = Consumer { findCachedView(R.id.itemList)?.apply { alpha = 0f; visibility = View.VISIBLE } },
                    onEnd = Consumer {
                        viewModel.itemListHidden.value = false
                        ItemListHideConsumer<Any>(1, this).accept(it)
                    }))
                true
            }
            googleMap.setOnCameraMoveStartedListener { reason ->
                val list = findCachedView(R.id.itemList)
                // Only user gestures hide the list; camera moves started in code leave it shown.
                // listAnimating keeps a second fade from starting while one is running.
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE && list?.visibility == View.VISIBLE && !listAnimating) {
                    listAnimating = true
                    list.animate().alpha(0f).setDuration(250).setListener(AnimationListener(onEnd = ItemListHideConsumer<Any>(0, this)))
                }
            }
            // Items load only once the map exists, because showGroups needs map to place markers.
            reload()
        }
        view.findViewById<View>(R.id.btnMyLocation).setOnClickListener { callback.onLocationButton.invoke() }
    }

    override fun onResume() {
        super.onResume()
        // Forwarded so the MapView resumes and pauses together with the fragment.
        view?.findViewById<MapView>(R.id.mapView)?.onResume()
    }

    override fun onPause() {
        view?.findViewById<MapView>(R.id.mapView)?.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        // The MapView is destroyed before the base class tears down the view.
        view?.findViewById<MapView>(R.id.mapView)?.onDestroy()
        super.onDestroyView()
    }

    override fun showGroups(groups: List<List<Item>>, origin: LatLngInfo, radius: Float) {
        val googleMap = map ?: return
        // Old markers are removed so that a reload does not stack duplicates.
        googleMap.clear()
        // A group whose first item has no store location gets no marker, but indexes still follow
        // the full list, so tags keep matching adapter positions. Example: for groups A, B (no
        // location) and C, the markers are tagged 0 and 2.
        groups.forEachIndexed { index, group ->
            val location = group[0].store.storeLocation?.latLngInfo ?: return@forEachIndexed
            googleMap.addMarker(MarkerOptions().position(LatLng(location.latitude, location.longitude)).title(group[0].store.storeNameAndBranch))
                ?.tag = index
        }
        lastLocation = LatLng(origin.latitude, origin.longitude)
        this.radius = radius
        // lastLocation and radius are updated before the camera callback is invoked.
        callback.moveToLocation.invoke()
    }

    companion object {
        /** The location button: the device's location is saved, then the items around it are loaded and shown. */
        @JvmStatic
        fun centerOnUserLocation(fragment: BrowseMapGoogleFragment) {
            StoreRepository.getInstance(fragment.requireContext()).fetch(fragment.requireActivity())
            // reload is asynchronous, and it does nothing if the fragment currently has no view.
            fragment.reload()
        }
    }
}
