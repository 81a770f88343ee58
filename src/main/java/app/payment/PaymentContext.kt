package app.payment

import android.app.Application
import androidx.fragment.app.FragmentActivity

/** What the payment forms are built with: the activity hosting the checkout. */
class PaymentContext(val context: FragmentActivity) {
    val application: Application get() = context.application
}
