/*
 * Lets code in this package refer to the checkout payment view model factory by its short name.
 */
package com.app.tgtg.activities.purchase.checkout

typealias EmbeddedCheckoutViewModelFactory = app.checkout.payment.EmbeddedCheckoutViewModelFactory
