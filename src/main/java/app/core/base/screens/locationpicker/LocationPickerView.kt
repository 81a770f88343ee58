package app.core.base.screens.locationpicker

import android.location.Address
import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * The location picker's view: a place search whose results come up in a bottom sheet, "use my
 * location", a radius and confirm. It gets the activity's lifecycle.
 */
interface LocationPickerView {
    var presenter: LocationPickerPresenter?
    val sheetBehavior: BottomSheetBehavior<*>?

    fun collapseSheet()
    fun showResults(places: List<Address>)
    fun showSelection(name: String?)
    fun showRadius(km: Int)
    fun showMessage(textRes: Int)

    fun onStart() {}
    fun onResume() {}
    fun onPause() {}
    fun onStop() {}
    fun onDestroy() {}
    fun onLowMemory() {}
    fun onSaveInstanceState(outState: Bundle) {}
}
