/*
 * Click action for the checkout purchase buttons. Variant 0 disables both payment buttons, shows
 * loading and creates an order flagged by the first payment method's type. Variant 1 disables only
 * the other-payment button and always creates the order with false.
 */
package com.app.tgtg.activities.purchase.checkout

import android.view.View

class CheckoutToggleAction(
    private val variant: Int,
    private val fragment: EmbeddedCheckoutFragment
) : Function1<View, Unit> {

    override fun invoke(view: View) {
        when (variant) {
            0 -> {
                fragment.setBuyEnabled(false)
                fragment.setOtherPaymentEnabled(false)
                fragment.showLoading()
                // The flag is true when the first payment method's provider contains VOUCHER or
                // its provider type contains adyenSavedPaymentMethod. paymentMethods must be
                // non-empty here.
                fragment.viewModel.createOrder(
                    fragment.viewModel.paymentMethods[0].paymentProvider.contains(
                        "VOUCHER"
                    ) || fragment.viewModel.paymentMethods[0].providerType.contains(
                        "adyenSavedPaymentMethod"
                    )
                )
            }
            1 -> {
                fragment.showLoading()
                fragment.setOtherPaymentEnabled(false)
                fragment.viewModel.createOrder(false)
            }
        }
    }
}
