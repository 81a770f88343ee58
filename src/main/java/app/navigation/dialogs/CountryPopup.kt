package app.navigation.dialogs

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import app.navigation.base.access.CountryPickListener
import com.app.tgtg.model.remote.Country

/**
 * A list of the countries. Tapping one picks it and closes the popup, which then reports the
 * country as closed with; closing it without a pick only reports the cancel.
 */
class CountryPopup(activity: Activity, countries: ArrayList<Country>, listener: CountryPickListener) :
    PopupWindow(ListView(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {

    private var picked: Country? = null

    init {
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
        val list = contentView as ListView
        list.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, countries.map { it.displayName })
        list.setOnItemClickListener { _, _, position, _ ->
            picked = countries[position]
            listener.onCountryPicked(picked)
            dismiss()
        }
        setOnDismissListener {
            if (picked == null) listener.onCountryPickCancelled() else listener.onCountryPickerClosed(picked)
            picked = null
        }
    }
}
