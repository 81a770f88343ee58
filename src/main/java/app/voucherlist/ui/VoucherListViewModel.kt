package app.voucherlist.ui

import androidx.lifecycle.ViewModel

/**
 * Empty subclass of b0, with no state or logic of its own.
 */
class VoucherListViewModel: ViewModel() {

}
