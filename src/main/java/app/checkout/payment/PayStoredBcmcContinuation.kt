package app.checkout.payment

import com.app.tgtg.model.remote.order.AuthorizationPayload
import com.app.tgtg.model.remote.payment.AdyenCustomPayload
import com.app.tgtg.model.remote.payment.PaymentMethods

/** Pay with a stored BCMC card, using the stored card identifier as the payload. */
fun PaymentViewModel.payStoredBcmc(method: PaymentMethods, orderId: String) {
    // Both `!!` throw NullPointerException if the stored method has no payment type or no card
    // identifier.
    val paymentType = method.paymentType!!.name
    val customPayload = AdyenCustomPayload("bcmc", method.cardIdentifier!!).toJson()
    // storePayment is always true on this path; the pay-button path reads the switch instead.
    val authPayload = AuthorizationPayload(storePayment = true, paymentType = paymentType, type = "adyenAuthorizationPayload", payload = customPayload)
    payForOrder(authPayload, method, orderId)
}
