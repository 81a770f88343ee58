/*
 * Item click action for the voucher list that opens the detail screen for the tapped voucher,
 * passing the voucher's id and two display flags as intent extras.
 */
package app.voucherlist.ui

import android.content.Intent
import android.view.View
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.paymentdetail.vouchers.voucherdetail.VoucherDetailActivity
import com.app.tgtg.activities.tabmorestuff.paymentdetail.vouchers.voucherlist.VoucherListActivity
import com.mikepenz.fastadapter.IAdapter

class OpenVoucherDetailAction(private val activity: VoucherListActivity) :
    (View?, IAdapter<*>, VoucherItem, Int) -> Unit {

    override fun invoke(view: View?, adapter: IAdapter<*>, item: VoucherItem, position: Int): Unit {

        val voucher = item.voucher

        val intent = Intent(activity, VoucherDetailActivity::class.java)
        intent.putExtra("voucher_id", voucher.id)
        intent.putExtra("show_toolbar", true)
        intent.putExtra("show_button", false)
        activity.startActivity(intent)
        // This is called right after startActivity so that the slide-from-right animation applies
        // to the transition just started.
        activity.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
    }
}
