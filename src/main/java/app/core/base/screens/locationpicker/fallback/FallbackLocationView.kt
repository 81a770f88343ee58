/*
 * Inflates one layout and wires its buttons and seek bar to the presenter. The presenter is null
 * until it assigns itself, and the safe calls drop clicks made before then. Search results are
 * rebuilt as rows in the bottom sheet, which expands to show them and collapses once a place is
 * chosen. showSelection and showRadius look their views up by id on each call.
 */
package app.core.base.screens.locationpicker.fallback

import android.location.Address
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.core.base.screens.locationpicker.LocationPickerView
import app.core.base.screens.locationpicker.LocationPickerPresenter
import com.app.tgtg.R
import com.app.tgtg.activities.locationpicker.LocationPickerActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior

/** The picker without a map: search a place by name (results in the bottom sheet) or use the device's location. */
open class FallbackLocationView(activity: LocationPickerActivity, savedInstanceState: Bundle?) :
    CoordinatorLayout(activity), LocationPickerView {

    override var presenter: LocationPickerPresenter? = null
    /**
     * Assigned once in init; final keeps subclasses from overriding it.
     */
    final override val sheetBehavior: BottomSheetBehavior<View>

    private val placeList: LinearLayout
    private val message: TextView

    init {
        // Inflates into this layout first, so every findViewById below finds its child.
        View.inflate(activity, R.layout.location_picker_fallback, this)
        sheetBehavior = BottomSheetBehavior.from(findViewById(R.id.placeSheet))
        placeList = findViewById(R.id.placeList)
        message = findViewById(R.id.locationMessage)
        val searchField = findViewById<EditText>(R.id.placeSearch)
        // The field is read at click time, so the current text is searched.
        findViewById<View>(R.id.placeSearchButton).setOnClickListener { presenter?.search(searchField.text.toString()) }
        findViewById<View>(R.id.useMyLocation).setOnClickListener { presenter?.useMyLocation() }
        findViewById<View>(R.id.confirmLocation).setOnClickListener { presenter?.confirm() }
        // Progress 0..49 is 1..50 km.
        findViewById<SeekBar>(R.id.radiusSeekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Example: progress 9 sends 10 km. When showRadius sets the progress, this fires
                // again with fromUser false. The presenter then sets the same value, and because
                // the progress does not change, the loop stops.
                presenter?.setRadius(progress + 1)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    override fun collapseSheet() {
        sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    override fun showResults(places: List<Address>) {
        message.visibility = View.GONE
        // Old rows go first, so repeated searches do not stack results.
        placeList.removeAllViews()
        for (place in places) {
            val row = View.inflate(context, R.layout.location_picker_place, null) as TextView
            // Prefers the first address line, the reverse of the presenter's label order.
            row.text = place.getAddressLine(0) ?: place.locality ?: place.featureName
            row.setOnClickListener { presenter?.choosePlace(place) }
            placeList.addView(row)
        }
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun showSelection(name: String?) {
        findViewById<TextView>(R.id.selectedLocation).text = name ?: context.getString(R.string.location_picker_nothing_chosen)
        // Confirm stays disabled while nothing is chosen.
        findViewById<View>(R.id.confirmLocation).isEnabled = name != null
    }

    override fun showRadius(km: Int) {
        findViewById<TextView>(R.id.radiusLabel).text = context.getString(R.string.location_picker_radius, km)
        findViewById<SeekBar>(R.id.radiusSeekBar).progress = km - 1
    }

    override fun showMessage(textRes: Int) {
        message.setText(textRes)
        message.visibility = View.VISIBLE
    }
}
