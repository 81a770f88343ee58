package app.voucherlist.ui

import l1.r.b0

/**
 * Empty subclass of b0, with no state or logic of its own.
 */
class VoucherListViewModel: b0() {

}
