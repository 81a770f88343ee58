/*
 * Keeps the pay button in step with each iDEAL component state, enabling it only while the state
 * is valid. A click builds an authorization payload from the serialized payment method and sends
 * it through payForOrder.
 */
package app.checkout.payment

import android.widget.Button
import androidx.lifecycle.Observer
import app.util.ErrorUtils
import com.adyen.checkout.base.PaymentComponentState
import com.adyen.checkout.base.model.payments.request.PaymentMethodDetails
import com.app.tgtg.R
import com.app.tgtg.model.remote.order.AuthorizationPayload

/**
 * Observes Payment State Editions
 */
class IdealStateObserver(private val host: IdealMethodObserver) : Observer<PaymentComponentState<*>> {

    override fun onChanged(paymentComponentState: PaymentComponentState<*>) {
        // requireView throws when there is no view, so a state that arrives without one is
        // dropped.
        if(host.fragment.view!=null){
            host.fragment.requireView().findViewById<Button>(R.id.btnPay).isEnabled = paymentComponentState.isValid
            ErrorUtils.setDebouncedClick(host.fragment.requireView().findViewById<Button>(R.id.btnPay)) {
                val paymentMethodDetails = PaymentMethodDetails.SERIALIZER.serialize(paymentComponentState.data.paymentMethod!!)
                val authPayload = AuthorizationPayload().apply {
                    paymentType = host.fragment.selectedPaymentMethods!!.paymentType!!.name
                    tokenizedPaymentMethod = paymentMethodDetails.toString()
                    // The type tag is the fixed string "adyenAuthorizationPayload", and the
                    // payment type is the enum name of the fragment's selection.
                    type = "adyenAuthorizationPayload"
                }

                host.fragment.paymentViewModel.payForOrder(authPayload, host.fragment.selectedPaymentMethods!!, host.fragment.viewModel.orderId)}
        }
    }
}
