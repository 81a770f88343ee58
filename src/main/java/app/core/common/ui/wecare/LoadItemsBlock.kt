/*
 * Runs as a suspend block. It asks the store API for the given page of we-care items for the
 * current user and the activity's last location. It then puts the result, or the failure, into the
 * activity's WeCareViewModel.
 */
package app.core.common.ui.wecare

import androidx.lifecycle.ViewModelProvider
import app.data.api.ApiClient
import app.data.order.AuthStore
import com.app.tgtg.activities.wecare.WeCareActivity
import com.app.tgtg.model.remote.item.requests.ListItemRequest
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

// Loads one page of we-care items into the activity's view model.
class LoadItemsBlock(private val activity: WeCareActivity, private val page: Int, continuation: Continuation<*>?) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val viewModel = ViewModelProvider(activity).get(WeCareViewModel::class.java)
        try {
            val request = ListItemRequest(AuthStore.instance.getUser().userId, activity.lastLocation)
            viewModel.items.value = ApiClient.instance.storeApi.listWeCareItems(page, request).items
        } catch (e: Exception) {
            // Any failure goes to error instead, and items keeps its previous value.
            viewModel.error.value = e
        }
    }
}
