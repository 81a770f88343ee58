/*
 * Loads the store filter for an already loaded voucher on the IO dispatcher and puts its whitelist
 * or blacklist into the activity's filteredStores.
 */
package app.voucher.detail

import com.app.tgtg.activities.tabmorestuff.paymentdetail.vouchers.voucherdetail.VoucherDetailActivity
import com.app.tgtg.model.remote.voucher.response.VoucherDetails
import app.util.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun VoucherDetailActivity.getStoreFiltersCoroutine(voucherDetails: VoucherDetails) {
    try {
        viewModel
        // A null id throws here and, like any fetch error, goes to AppUtils.handleError instead of
        // escaping.
        val id = voucherDetails.id!!
        val response = withContext(Dispatchers.IO) {
            fetchVoucherFilterCoroutine(voucherId = id)
        }
        when (voucherDetails.filterType.ordinal) {
            0 -> filteredStores = response.whitelist
            1 -> filteredStores = response.blacklist
            else -> return
        }
    } catch (e: Throwable) {
        viewModel
        AppUtils.handleError(this, e)
    }
}
