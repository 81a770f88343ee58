/*
 * The stores a voucher is limited to or excluded from; the voucher's FilterType decides which list
 * the screen keeps.
 */
package com.app.tgtg.model.remote.voucher.response

import com.app.tgtg.model.remote.voucher.FilteredStore
import kotlinx.serialization.Serializable

@Serializable
data class VoucherFilterResponse(
    var whitelist: Array<FilteredStore>? = null,
    var blacklist: Array<FilteredStore>? = null
)
