package app.voucher.addvoucher

import l1.r.b0

/**
 * Adds no members of its own to b0.
 */
class AddVoucherViewModel : b0()
