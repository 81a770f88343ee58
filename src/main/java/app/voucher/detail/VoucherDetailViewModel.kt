package app.voucher.detail

import androidx.lifecycle.ViewModel

/**
 * Declares no state or behaviour beyond what b0 provides.
 */
class VoucherDetailViewModel : ViewModel()
