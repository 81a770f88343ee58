/*
 * Hosts a location picker built around a bottom-sheet view. onCreate uses GooglePlayLocationView
 * when the stored "_googlePlayAvailable" setting is true and FallbackLocationView otherwise. It
 * wires that view, a navigator and a tracker into LocationPickerPresenterImpl, sets the onboarding
 * flag, then starts the presenter. Every lifecycle callback that is overridden here is forwarded
 * to sheetView. Permission runs in two stages: the platform ACCESS_FINE_LOCATION permission first,
 * then StoreRepository's hasLocationPermission and requestPermission, and only when both pass is
 * the presenter told.
 */
package com.app.tgtg.activities.locationpicker

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.util.AppUtils
import app.data.order.AppPreferences
import app.data.order.StoreRepository
import app.navigation.base.BaseMarginActivity
import app.core.base.screens.locationpicker.LocationPickerView
import app.core.base.screens.locationpicker.LocationPickerNavigator
import app.core.base.screens.locationpicker.LocationPickerPresenter
import app.core.base.screens.locationpicker.LocationPickerPresenterImpl
import app.core.base.screens.locationpicker.LocationPickerTracker
import app.core.base.screens.locationpicker.fallback.FallbackLocationView
import app.core.base.screens.locationpicker.googleplay.GooglePlayLocationView
import com.app.tgtg.R
import com.google.android.material.bottomsheet.BottomSheetBehavior

class LocationPickerActivity : BaseMarginActivity() {

    /**
     * Nullable, but it is assigned in onCreate before the presenter is built; the lifecycle
     * forwarders use safe calls.
     */
    var sheetView: LocationPickerView? = null
    /**
     * Serves as the second permission check after the platform permission. It is null only until
     * onCreate assigns it.
     */
    var locationPermissions: StoreRepository? = null
    lateinit var presenter: LocationPickerPresenter

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("LocationPicker", "RequestCode -> $requestCode  ResultCode -> $resultCode")

        // Only an OK result for request code 222 reports the location as ready; any other result
        // leaves the presenter untouched.
        if (requestCode == 222 && resultCode == RESULT_OK) {
            presenter.onLocationReady()
        }
    }

    override fun onBackPressed() {
        AppUtils.hideKeyboard(this)
        // An expanded sheet is always collapsed first. Otherwise, during active location
        // selection, the selection is reset and the activity stays open. Outside selection the
        // activity finishes and slides out downwards.
        if (presenter.isLocationSelectionActive()) {
            if (sheetView?.sheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
                sheetView?.collapseSheet()
            } else {
                presenter.resetLocationSelection()
                return
            }
        } else {
            if (sheetView?.sheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
                sheetView?.collapseSheet()
            } else {
                finish()
                overridePendingTransition(R.anim.stay, R.anim.slide_out_from_top_to_bottom)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)

        // When the setting is missing it reads as false, so the fallback view is used.
        sheetView = if (AppPreferences.appsettings
                .getBoolean("_googlePlayAvailable", false)
        ) {
            GooglePlayLocationView(this, savedInstanceState)
        } else {
            FallbackLocationView(this, savedInstanceState)
        }

        // Both view choices are cast to View here, so each implementation has to be a View
        // subclass or this cast throws.
        setContentView(sheetView as View)

        val navigator = LocationPickerNavigator(this)
        val tracker = LocationPickerTracker(this)
        presenter = LocationPickerPresenterImpl(sheetView!!, navigator, tracker)

        locationPermissions = StoreRepository.getInstance(this)

        // The flag is set before start() is called, and it is false when the extra is absent.
        presenter.setOnboarding(intent.getBooleanExtra("IS_ONBOARDING", false))

        presenter.start()

        AppUtils.setWindowColor(window, this, android.R.color.white)

        applyWindowInsets()
    }

    override fun onDestroy() {
        super.onDestroy()
        sheetView?.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        sheetView?.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        sheetView?.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        // The request code is not checked. If the first entry is granted, the StoreRepository
        // check follows: permission is requested there if still missing, otherwise the presenter
        // gets onLocationReady.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (locationPermissions != null && !locationPermissions!!.hasLocationPermission()) {
                locationPermissions!!.requestPermission(this)
            } else {
                presenter.onLocationReady()
            }
        } else {
            // On denial, nothing happens while Android would still show a rationale. Otherwise the
            // denied message appears only if the app has asked before. The first time, the ask is
            // just recorded, so the message shows from the second such denial on.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    this, Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                if (AppPreferences.hasAskedForLocationPermission()) {
                    presenter.showLocationPermissionDenied()
                } else {
                    AppPreferences.setAskedForLocationPermission(true)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        sheetView?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The view writes its state into outState before the superclass saves.
        sheetView?.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        sheetView?.onStart()
    }

    override fun onStop() {
        super.onStop()
        sheetView?.onStop()
    }

    /**
     * If fine location is not yet granted, it is requested with request code 1, and the answer
     * arrives in onRequestPermissionsResult. If it is already granted, the StoreRepository check
     * runs instead, and onLocationPermissionGranted is reported when that check also passes.
     */
    fun requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(
                this, "android.permission.ACCESS_FINE_LOCATION"
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf<String>("android.permission.ACCESS_FINE_LOCATION"),
                1
            )
            return
        }
        if (locationPermissions != null && !locationPermissions!!.hasLocationPermission()) {
            locationPermissions!!.requestPermission(this)
        } else {
            presenter.onLocationPermissionGranted()
        }
    }
}
