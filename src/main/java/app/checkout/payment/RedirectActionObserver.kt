/*
 * Passes each emitted redirect action to the fragment's redirect component along with the
 * activity, and redirectComponent must already be set.
 */
package app.checkout.payment

import androidx.lifecycle.Observer
import com.adyen.checkout.base.model.payments.response.RedirectAction
import com.app.tgtg.activities.purchase.checkout.EmbeddedCheckoutFragment

/**
 * Observes redirect action
 */
class RedirectActionObserver(private val fragment: EmbeddedCheckoutFragment) : Observer<RedirectAction> {

    override fun onChanged(redirectAction: RedirectAction) {
        fragment.redirectComponent!!.handleAction(fragment.requireActivity(), redirectAction)
    }
}
