/*
 * Loads and binds a voucher's details, then fetches the matching store list for a filtered
 * voucher. Both network calls run on the IO dispatcher, and binding happens back on the caller's
 * context.
 */
package app.voucher.detail

import app.util.AppUtils
import com.app.tgtg.activities.tabmorestuff.paymentdetail.vouchers.voucherdetail.VoucherDetailActivity
import com.app.tgtg.model.remote.voucher.FilterType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Method used to get data for current voucher item
 */
internal suspend fun VoucherDetailActivity.getVoucherDetailsCoroutine(voucherId: String) {
    try {
        viewModel
        val details = withContext(Dispatchers.IO) {
            fetchVoucherDetailsCoroutine(voucherId = voucherId)
        }
        bindVoucher(details)
        // FilterType.NONE skips the filter request. Ordinals other than 0 and 1 fetch it but leave
        // filteredStores unchanged.
        if (details.filterType == FilterType.NONE) {
            return
        }
        viewModel
        val response = withContext(Dispatchers.IO) {
            fetchVoucherFilterCoroutine(voucherId = voucherId)
        }
        when (details.filterType.ordinal) {
            0 -> filteredStores = response.whitelist
            1 -> filteredStores = response.blacklist
            else -> return
        }
    } catch (e: Throwable) {
        viewModel
        AppUtils.handleError(this, e)
    }
}
