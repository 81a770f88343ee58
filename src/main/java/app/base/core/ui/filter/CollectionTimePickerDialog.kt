/*
 * Wraps a FilterTimePickerView, seeded with the filter's current hours, in an alert dialog. OK
 * hands the picker's hours to CollectionTimeListener, and cancel only closes the dialog.
 */
package app.base.core.ui.filter

import androidx.appcompat.app.AlertDialog
import app.client.core.ui.filter.FilterTimePickerView
import com.app.tgtg.R
import com.app.tgtg.activities.filter.FilterActivity

/** Picks the collection window, starting from the filter's; time is its current text (the title). */
class CollectionTimePickerDialog(activity: FilterActivity, time: String, listener: CollectionTimeListener) : AlertDialog(activity) {

    /**
     * Only the hours are passed in, so the filter's minutes play no part in the starting position.
     */
    val picker = FilterTimePickerView(activity, activity.viewModel.filter.fromHour, activity.viewModel.filter.toHour)

    init {
        setTitle(activity.getString(R.string.filter_collection_time_title) + ": " + time)
        setView(picker)
        setButton(BUTTON_POSITIVE, activity.getString(android.R.string.ok)) { _, _ -> listener.onTimeSelected(picker.fromHour, picker.toHour) }
        // With the empty lambda, cancel just dismisses and the filter stays unchanged.
        setButton(BUTTON_NEGATIVE, activity.getString(android.R.string.cancel)) { _, _ -> }
    }
}
