package app.client.core

import android.app.Activity
import app.navigation.Navigator

/** The privacy menu's name for the navigator's web view opener, and the payment set-up's voucher step. */
object Navigation {
    @JvmStatic
    fun openWebView(activity: Activity, destination: String, url: String?, title: Int) = Navigator.openWebView(activity, destination, url, title)

    /** The payment set-up's voucher step: the add-voucher screen. */
    @JvmStatic
    fun openPaymentSetup(activity: Activity, code: String) = Navigator.openAddVoucher(activity, code)
}
