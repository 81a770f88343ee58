/*
 * Inflates the browse_location_header layout into this LinearLayout and fills its name and icon
 * child views on request, looking each one up again on every call.
 */
package com.app.tgtg.activities.main.fragments.browse.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.app.tgtg.R

/** The Browse tab's header: the place the items are shown around, with an icon. */
class LocationHeaderView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        // With this as parent the inflated views become children, so the later findViewById calls
        // find them.
        View.inflate(context, R.layout.browse_location_header, this)
    }

    fun setLocationName(name: String) {
        findViewById<TextView>(R.id.locationName).text = name
    }

    fun setLocationIcon(@DrawableRes icon: Int) {
        findViewById<ImageView>(R.id.locationIcon).setImageResource(icon)
    }
}
