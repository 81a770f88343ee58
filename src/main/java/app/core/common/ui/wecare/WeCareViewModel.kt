package app.core.common.ui.wecare

import androidx.lifecycle.ViewModel
import app.navigation.livedata.MutableState
import com.app.tgtg.model.remote.item.response.Item

// A loaded page of we-care items (empty past the last page) or the error that stopped it.
class WeCareViewModel : ViewModel() {
    val items = MutableState<List<Item>>()
    val error = MutableState<Throwable>()
    var thresholdThrottle = 0
}
