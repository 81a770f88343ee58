/*
 * Runs the removal in the activity's coroutine scope, then asks the activity's SolbeNiaViewModel
 * to reload the unlocked stores. If any step throws, the error is shown and the list is not
 * reloaded.
 */
package app.core.common.activities.more.profile.hiddenstores

import androidx.lifecycle.ViewModelProvider
import app.data.api.ApiClient
import app.solbenia.viewmodel.SolbeNiaViewModel
import app.util.AppUtils
import com.app.tgtg.activities.tabmorestuff.profile.solbenia.SolbeNiaActivity
import com.app.tgtg.model.remote.item.response.Item
import kotlinx.coroutines.launch

/** The remove dialog's yes: drops the item's store from the unlocked ones and reloads the list. */
class RemoveHiddenStoreAction(private val activity: SolbeNiaActivity, private val item: Item) : () -> Unit {
    override fun invoke() {
        activity.launch {
            try {
                ApiClient.instance.storeApi.removeHiddenStore(item.store.store_id!!)
                ViewModelProvider(activity).get(SolbeNiaViewModel::class.java).loadUnlockedStores()
            } catch (e: Exception) {
                AppUtils.showError(activity, e)
            }
        }
    }
}
