package app.base.core.ui.filter

import com.app.tgtg.activities.filter.FilterActivity

/** The picked collection window goes into the filter being edited; the screen's label follows. */
class CollectionTimeListener(private val activity: FilterActivity) {
    fun onTimeSelected(fromHour: Int, toHour: Int) {
        val filter = activity.viewModel.filter
        filter.fromHour = fromHour
        filter.fromMinute = 0
        filter.toHour = toHour
        filter.toMinute = 0
        activity.viewModel.timeLiveData.value = filter
    }
}
