/*
 * Runs when the user confirms a card deletion. It builds a DeleteCardRequest from the saved card's
 * provider, its card identifier and the stored user id. It then starts the activity view model's
 * deleteCard together with the row position. If the provider or the identifier is null, nothing
 * happens.
 */
package app.payment.detail.adapter

import androidx.lifecycle.viewModelScope
import app.data.order.AuthStore
import com.app.tgtg.model.remote.payment.request.DeleteCardRequest
import kotlinx.coroutines.launch

class DeleteCardRunnable(private val handler: PaymentMethodClickHandler, private val position: Int, private val item: SavedCardItem) : Runnable {
    override fun run() {
        handler.activity.let {
            if (item.paymentOption.paymentProvider != null && item.paymentOption.cardIdentifier != null) {
                val body = DeleteCardRequest(
                    item.paymentOption.paymentProvider!!,
                    item.paymentOption.cardIdentifier,
                    AuthStore.appSettingsHolder.get().userId
                )
                it.viewModel.run {
                    // Launched in the view model's scope, so the request outlives the dialog and
                    // is cancelled only with the view model.
                    viewModelScope.launch {
                        deleteCard(body, position)
                    }
                }
            }
        }
    }
}
