/*
 * Reacts to each card input state change by enabling the pay button only while the card state is
 * valid, and rebinds the button's click action each time. A click shows loading and builds an
 * authorization payload from the serialized card details and the fragment's selected payment
 * method. It then passes that payload to the fragment's payment view model for the current order.
 */
package app.checkout.payment

import android.widget.Button
import androidx.lifecycle.Observer
import app.util.ErrorUtils
import com.adyen.checkout.base.model.payments.request.PaymentMethodDetails
import com.adyen.checkout.card.CardComponent
import com.adyen.checkout.card.CardComponentState
import com.app.tgtg.R
import com.app.tgtg.activities.purchase.checkout.EmbeddedCheckoutFragment
import com.app.tgtg.model.remote.order.AuthorizationPayload

public class CardStateObserver<T : Any>(
  public val fragment: EmbeddedCheckoutFragment,
  public val paymentComponent: CardComponent,
) : Observer<T> {
  public override fun onChanged(data: T) {
    val state = data as CardComponentState
    // Skips all work once the fragment has no view, since requireView would throw then.
    if (fragment.getView() != null) {
      fragment.requireView().findViewById<Button>(R.id.btnPay).setEnabled(state.isValid())
      ErrorUtils.setOnClick(fragment.requireView().findViewById<Button>(R.id.btnPay)) {
        fragment.showLoading()
        val payload = AuthorizationPayload(
            null,
            null,
            state.data.isStorePaymentMethodEnable() || paymentComponent.isStoredPaymentMethod(),
            fragment.selectedPaymentMethods!!.paymentType!!.name,
            "adyenAuthorizationPayload",
            PaymentMethodDetails.SERIALIZER.serialize(state.data.paymentMethod!!).toString()
        )
        val paymentViewModel = fragment.paymentViewModel
        paymentViewModel.payForOrder(payload, fragment.selectedPaymentMethods!!,
            fragment.viewModel.orderId)
      }
    }
  }
}
