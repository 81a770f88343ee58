/*
 * A text view for one diet option. setSelectedState sets its selected flag and its background
 * colour together, both at creation and on later toggles.
 */
package app.client.core.base.filter

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import com.app.tgtg.R

/** One diet choice of the filter screen, highlighted while selected. */
class DietOptionView(context: Context, textRes: Int, selected: Boolean) : AppCompatTextView(context) {

    init {
        setText(textRes)
        // These values are raw pixels, not dp.
        setPadding(32, 24, 32, 24)
        setTextColor(0xFF000000.toInt())
        setSelectedState(selected)
    }

    fun setSelectedState(selected: Boolean) {
        isSelected = selected
        setBackgroundResource(if (selected) R.color.filter_option_selected else android.R.color.transparent)
    }
}
