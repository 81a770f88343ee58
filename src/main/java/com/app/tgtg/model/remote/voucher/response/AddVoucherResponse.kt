package com.app.tgtg.model.remote.voucher.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AddVoucherResponse(
    var state: AddVoucherState? = null,
    @SerialName("voucher")
    var voucherDetails: VoucherDetails? = null
) {
    // The add-voucher screen switches on the ordinal: 0 success (opens voucherDetails),
    // 1 expired, 2 and 3 no seats left, 4 user not eligible, 5 invalid code.
    enum class AddVoucherState {
        SUCCESS,
        EXPIRED,
        NO_SEATS_LEFT,
        NOT_ENOUGH_SEATS,
        USER_NOT_ELIGIBLE,
        INVALID
    }
}
