/*
 * The answer to a voucher list call: the user's vouchers, possibly null.
 */
package com.app.tgtg.model.remote.voucher.response

import com.app.tgtg.model.remote.voucher.Voucher
import kotlinx.serialization.Serializable

@Serializable
data class VoucherList(
    var vouchers: Array<Voucher>? = null
)
