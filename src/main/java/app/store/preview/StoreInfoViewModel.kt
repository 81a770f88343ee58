/*
 * Keeps the loaded store information in a ViewModel, so it survives configuration changes.
 */
package app.store.preview

import androidx.lifecycle.ViewModel
import com.app.tgtg.model.remote.item.StoreInformation

class StoreInfoViewModel : ViewModel() {

    var storeInformation: StoreInformation? = null
}
