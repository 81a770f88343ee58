package unnamed

import android.view.View
import com.app.tgtg.activities.tabmorestuff.paymentdetail.vouchers.voucherdetail.VoucherDetailActivity

/**
 * The clicks of VoucherDetailActivity, chosen by variant: 0 back.
 */
class DetailClickConsumer(private val variant: Int, private val target: Any) : (View) -> Unit {
    override fun invoke(view: View) {
        when (variant) {
            0 -> (target as VoucherDetailActivity).onBackPressed()
        }
    }
}
