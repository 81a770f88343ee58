/*
 * Handles a click on the pay button for the card form. It shows loading, serializes the
 * component's payment method with the Adyen serializer, and asks the payment view model to pay for
 * the fragment's order with that JSON as the authorization payload.
 */
package app.checkout.payment

import android.view.View
import com.adyen.checkout.base.model.payments.request.PaymentMethodDetails
import com.adyen.checkout.card.CardComponentState
import com.app.tgtg.model.remote.order.AuthorizationPayload

class StoredCardPayClickAction(val observer: StoredCardStateObserver, val componentState: CardComponentState): (View) -> Unit {
    override fun invoke(view: View) {
        observer.fragment.showLoading()
        val details = PaymentMethodDetails.SERIALIZER.serialize(componentState.data.paymentMethod!!).toString()
        val paymentType =
            observer.fragment.selectedPaymentMethods!!.paymentType!!.name
        // The payment counts as stored when the shopper ticked the store option or the component
        // itself shows a stored card.
        val storedPaymentMethodEnabled =
            componentState.data.isStorePaymentMethodEnable || observer.component.isStoredPaymentMethod
        val authorizationPayload =
            AuthorizationPayload(
                authorisationType = paymentType,
                authorizationProvider = "adyenAuthorizationPayload",
                adyenAuthorizationPayload = details,
                storedPayment = storedPaymentMethodEnabled
            )
        observer.fragment.paymentViewModel.payForOrder(
            authorizationPayload,
            observer.fragment.selectedPaymentMethods!!,
            observer.fragment.viewModel.orderId
        )
    }
}
