/*
 * Shows one food category as a padded text row with an optional start icon. setSelectedState
 * toggles the selected flag and the highlight background together.
 */
package app.client.core.ui.filter

import android.content.Context
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import app.client.core.model.types.FoodCategory
import com.app.tgtg.R

/** One category of the filter screen (iconRes -1: none), highlighted while selected. */
class FilterCategoryView(context: Context, val category: FoodCategory, iconRes: Int, selected: Boolean) : AppCompatTextView(context) {

    init {
        // Example: BAKED_GOODS becomes "baked goods".
        text = category.name.lowercase().replace('_', ' ')
        gravity = Gravity.CENTER_VERTICAL
        // setPadding and compoundDrawablePadding take raw pixels, so these sizes do not scale with
        // screen density.
        compoundDrawablePadding = 16
        setPadding(32, 24, 32, 24)
        setTextColor(0xFF000000.toInt())
        if (iconRes != -1) setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0)
        setSelectedState(selected)
    }

    fun setSelectedState(selected: Boolean) {
        isSelected = selected
        setBackgroundResource(if (selected) R.color.filter_option_selected else android.R.color.transparent)
    }
}
