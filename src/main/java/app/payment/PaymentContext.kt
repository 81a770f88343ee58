package app.payment

import androidx.fragment.app.FragmentActivity

/**
 * What the payment forms are built with: the activity hosting the checkout. The Bancontact form takes
 * it as `application` too, since the provider's components are created for an activity.
 */
class PaymentContext(val context: FragmentActivity) {
    val application: FragmentActivity get() = context
}
