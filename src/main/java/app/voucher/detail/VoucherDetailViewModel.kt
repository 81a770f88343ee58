package app.voucher.detail

import androidx.lifecycle.ViewModel

/**
 * Declares no state or behaviour beyond what ViewModel provides.
 */
class VoucherDetailViewModel : ViewModel()
