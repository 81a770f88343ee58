package app.voucherlist.ui

import androidx.lifecycle.ViewModel
import com.app.tgtg.model.remote.voucher.Voucher
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Holds the voucher list the screen shows.
 */
class VoucherListViewModel: ViewModel() {
    /** Each load of the list from the server; the last one is replayed to a new collector. */
    val vouchers = MutableSharedFlow<Array<Voucher>>(replay = 1)
}
