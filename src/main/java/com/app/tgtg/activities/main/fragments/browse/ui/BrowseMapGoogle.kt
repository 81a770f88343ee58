package com.app.tgtg.activities.main.fragments.browse.ui

import android.os.Bundle
import android.view.View
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import app.client.core.ui.browse.map.fragments.items.BrowseMapFragment
import app.data.order.StoreRepository
import app.utils.AnimationListener
import androidx.core.util.Consumer
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.LatLngInfo
import com.app.tgtg.model.remote.item.response.Item
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

/**
 * Page 1 of the Browse tab with Google Play services: a marker per store group; a tap on a marker
 * shows the cards at that store; the location button recentres on the user.
 */
class BrowseMapGoogle : BrowseMapFragment() {

    var map: GoogleMap? = null
    var lastLocation: LatLng? = null
    var radius = 1f

    override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.browse_map_google, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mapView = view.findViewById<MapView>(R.id.mapView)
        mapView.onCreate(savedInstanceState)
        mapView.getMapAsync { googleMap ->
            map = googleMap
            googleMap.setOnMarkerClickListener { marker ->
                showItemList(marker.tag as Int, AnimationListener(
                    onStart = Consumer { findCachedView(R.id.itemList)?.apply { alpha = 0f; visibility = View.VISIBLE } },
                    onEnd = Consumer { viewModel.itemListHidden.value = false }))
                true
            }
            reload()
        }
        view.findViewById<View>(R.id.btnMyLocation).setOnClickListener {
            AnalyticsTracker.trackEvent(AnalyticsEvent.ACTION_UPDATE_LOCATION_MAP, "Was_GPS", true)
            StoreRepository.getInstance(requireContext()).fetch(requireActivity())
            reload()
        }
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
        val googleMap = map ?: return
        googleMap.clear()
        groups.forEachIndexed { index, group ->
            val location = group[0].store.storeLocation?.latLngInfo ?: return@forEachIndexed
            googleMap.addMarker(MarkerOptions().position(LatLng(location.latitude, location.longitude)).title(group[0].store.storeNameAndBranch))
                ?.tag = index
        }
        val target = LatLng(origin.latitude, origin.longitude)
        lastLocation = target
        this.radius = radius
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoomForRadius(radius)))
    }
}
