/*
 * Click listener that hands every click straight to the voucher list activity's back-press
 * handling.
 */
package app.voucherlist.ui

import android.view.View
import com.app.tgtg.activities.tabmorestuff.paymentdetail.vouchers.voucherlist.VoucherListActivity

class BackClickListener(private val activity: VoucherListActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.onBackPressed()
    }
}
