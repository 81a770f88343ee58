package app.voucher.addvoucher

import androidx.lifecycle.ViewModel

/**
 * Adds no members of its own to b0.
 */
class AddVoucherViewModel : ViewModel()
