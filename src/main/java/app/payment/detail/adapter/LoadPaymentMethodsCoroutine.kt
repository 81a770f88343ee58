package app.payment.detail.adapter

import com.app.tgtg.model.remote.payment.request.PaymentMethodsRequest
import kotlinx.coroutines.CoroutineScope

/** The block the payment-methods screen launches: loads the user's saved methods into the view model. */
fun LoadPaymentMethodsCoroutine(viewModel: PaymentDetailViewModel, request: PaymentMethodsRequest, itemId: String?): suspend CoroutineScope.() -> Unit =
    { viewModel.loadPaymentMethods(request, itemId) }
