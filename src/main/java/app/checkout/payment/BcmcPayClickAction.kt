package app.checkout.payment

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.adyen.checkout.base.PaymentComponentState
import com.adyen.checkout.base.model.payments.request.PaymentMethodDetails
import com.app.tgtg.R
import com.app.tgtg.model.remote.order.AuthorizationPayload

/** Pay button click — shows loading, serializes `componentState.data.paymentMethod` and dispatches to [PaymentViewModel]. */
class BcmcPayClickAction(val observer: BcmcStateObserver, val componentState: PaymentComponentState<*>) : (View) -> Unit {
    override fun invoke(v: View) {
        observer.observer.fragment.showLoading()

        // Uses the state captured when BcmcStateObserver bound this action; `!!` throws if
        // that state has no payment method.
        val paymentMethod = PaymentMethodDetails.SERIALIZER.serialize(componentState.data.paymentMethod!!).toString()
        val paymentMethodType = observer.observer.fragment.selectedPaymentMethods!!.paymentType!!.name
        // Whether the method is stored follows the switch's state at click time.
        val isSwitchChecked = observer.observer.fragment.requireView().findViewById<SwitchCompat>(R.id.storePaymentMethodSwitch).isChecked
        val authPayload = AuthorizationPayload(storePayment = isSwitchChecked, paymentType = paymentMethodType, type = "adyenAuthorizationPayload", payload = paymentMethod)
        // selectedPaymentMethods is read again at click time and must still be set.
        observer.observer.fragment.paymentViewModel.payForOrder(authPayload, observer.observer.fragment.selectedPaymentMethods!!, observer.observer.fragment.viewModel.orderId)
    }
}
