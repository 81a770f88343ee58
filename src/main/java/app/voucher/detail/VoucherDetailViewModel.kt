package app.voucher.detail

import l1.r.b0

/**
 * Declares no state or behaviour beyond what b0 provides.
 */
class VoucherDetailViewModel : b0()
