/*
 * Function-type click handler that opens the add-voucher screen from the voucher list activity,
 * whatever view was clicked.
 */
package app.voucherlist.ui

import android.view.View
import app.navigation.Navigator
import com.app.tgtg.activities.tabmorestuff.paymentdetail.vouchers.voucherlist.VoucherListActivity

class NavigationClickHandler(private val activity: VoucherListActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        Navigator.openAddVoucher(activity, "")
    }
}
