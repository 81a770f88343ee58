/*
 * Click listener that turns a zero-based selection of 0, 1 or 2 into donation selection 1, 2 or 3
 * on the checkout fragment; any other value does nothing.
 */
package com.app.tgtg.activities.purchase.checkout

import android.view.View

class CheckoutClickListener(
    private val selection: Int,
    private val fragment: EmbeddedCheckoutFragment
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (selection) {
            0 -> fragment.setDonationSelection(1)
            1 -> fragment.setDonationSelection(2)
            2 -> fragment.setDonationSelection(3)
        }
    }
}
