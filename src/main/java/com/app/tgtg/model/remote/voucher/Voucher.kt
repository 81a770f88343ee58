/*
 * One voucher in the user's list: its id, name and state.
 */
package com.app.tgtg.model.remote.voucher

import kotlinx.serialization.Serializable

@Serializable
data class Voucher(
    var id: String? = null,
    var name: String? = null,
    var state: VoucherState? = null
)
