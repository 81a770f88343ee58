package app.checkout.payment

import android.widget.Button
import androidx.lifecycle.Observer
import app.extensions.setOnClick as setOnClickAction
import com.adyen.checkout.base.PaymentComponentState
import com.app.tgtg.R

/**
 * Observes the BCMC component's state. On change it enables/disables `R.id.btnPay` to match
 * `state.isValid` and rebinds the pay-button click action to [BcmcPayClickAction].
 */
class BcmcStateObserver(val observer: BcmcMethodObserver) : Observer<PaymentComponentState<*>> {
    override fun onChanged(componentState: PaymentComponentState<*>) {
        // requireView below would throw once the view is gone, so state changes without a view are
        // dropped.
        if (observer.fragment.view != null) {
            observer.fragment.requireView().findViewById<Button>(R.id.btnPay).isEnabled = componentState.isValid
            // A new action is bound on each change and carries that state, not a later one.
            observer.fragment.requireView().findViewById<Button>(R.id.btnPay).setOnClickAction(BcmcPayClickAction(this, componentState))
        }
    }
}
