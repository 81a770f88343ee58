package app.client.core.ui.browse.map.fragments.items

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Whether the map page's card list is hidden (a tap on the map hides it, a marker shows it). */
class BrowseMapViewModel : ViewModel() {
    @JvmField
    val itemListHidden = MutableLiveData(false)

    // The same flag under the names MainActivity and the Huawei page use.
    @JvmField
    val itemListVisibility = itemListHidden
    val liveData get() = itemListHidden
}
