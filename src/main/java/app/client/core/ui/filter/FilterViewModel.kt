package app.client.core.ui.filter

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.app.tgtg.model.local.StoreFilter

/** The filter being edited on the filter screen; each LiveData tells the screen which part changed. */
class FilterViewModel : ViewModel() {

    @JvmField
    var filter = StoreFilter()

    // Categories (Java reads the lazy itself).
    @JvmField
    val filterData = lazy { MutableLiveData<StoreFilter>() }

    val categoriesLiveData: MutableLiveData<StoreFilter>
        get() = filterData.value

    val hideSoldOutLiveData = MutableLiveData<StoreFilter>()

    val dietLiveData = MutableLiveData<StoreFilter>()

    val timeLiveData = MutableLiveData<StoreFilter>()
}
