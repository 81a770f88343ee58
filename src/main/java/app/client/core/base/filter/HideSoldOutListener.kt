package app.client.core.base.filter

import android.widget.CompoundButton
import com.app.tgtg.activities.filter.FilterActivity

/** The filter screen's "hide sold out" box writes into the filter being edited. */
class HideSoldOutListener(private val activity: FilterActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        activity.viewModel.filter.hideSoldOut = isChecked
    }
}
