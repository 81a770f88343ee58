/*
 * Shows the card payment UI for each emitted stored method, then moves the checkout to step 3.
 */
package app.checkout.payment

import androidx.lifecycle.Observer
import com.adyen.checkout.base.model.paymentmethods.StoredPaymentMethod
import com.app.tgtg.activities.purchase.checkout.EmbeddedCheckoutFragment

/**
 * Observes Stored methods
 */
class StoredMethodObserver(private val fragment: EmbeddedCheckoutFragment) : Observer<StoredPaymentMethod> {

    override fun onChanged(storedPaymentMethod: StoredPaymentMethod) {
        fragment.showCardPayment(storedPaymentMethod)
        fragment.showStep(3)
    }
}
