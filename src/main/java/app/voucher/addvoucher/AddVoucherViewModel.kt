package app.voucher.addvoucher

import androidx.lifecycle.ViewModel

/**
 * Adds no members of its own to ViewModel.
 */
class AddVoucherViewModel : ViewModel()
