/*
 * Keeps the pay button in step with the card form. On each state change, while the fragment still
 * has a view, it enables the button only for a valid state and replaces its debounced click
 * handler with one bound to that latest state.
 */
package app.checkout.payment

import android.widget.Button
import androidx.lifecycle.Observer
import app.extensions.setOnClick as setTheDebouncedOnClickListener
import com.adyen.checkout.card.CardComponent
import com.adyen.checkout.card.CardComponentState
import com.app.tgtg.R
import com.app.tgtg.activities.purchase.checkout.EmbeddedCheckoutFragment

class StoredCardStateObserver(val fragment: EmbeddedCheckoutFragment, val component: CardComponent): Observer<CardComponentState> {

    override fun onChanged(componentState: CardComponentState?) {
        if (fragment.view != null) {
            fragment.requireView().findViewById<Button>(R.id.btnPay).isEnabled =
                componentState!!.isValid
            fragment.requireView().findViewById<Button>(R.id.btnPay).setTheDebouncedOnClickListener(StoredCardPayClickAction(this, componentState!!))
        }
    }
}
