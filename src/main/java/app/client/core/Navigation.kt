package app.client.core

import android.app.Activity
import app.navigation.Navigator

object Navigation {
    /** The payment set-up's voucher step: the add-voucher screen. */
    @JvmStatic
    fun openPaymentSetup(activity: Activity, code: String) = Navigator.openAddVoucher(activity, code)
}
