package app.voucherlist.ui

import app.util.AppUtils
import com.app.tgtg.activities.tabmorestuff.paymentdetail.vouchers.voucherlist.VoucherListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the voucher list using a coroutine. Updates the voucher list on success, otherwise
 * shows an error.
 *
 * @param activity The [VoucherListActivity] that is calling this method.
 */
suspend fun loadVoucherList(activity: VoucherListActivity) {
    try {
        val viewModel = activity.viewModel
        // Only the fetch runs on the IO dispatcher; updateVouchers runs back on the caller's
        // context.
        val voucherList = withContext(Dispatchers.IO) {
            fetchVoucherList()
        }
        // A null list or null vouchers field throws here and lands in the error path below.
        viewModel.vouchers.emit(voucherList!!.vouchers!!)
    } catch (t: Throwable) {
        val viewModel = activity.viewModel
        AppUtils.showError(activity, t)
    }
}
