package com.app.tgtg.model.remote.payment

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// What a saved method (a voucher) shows instead of its type's title.
@Serializable
data class RecurringInfo(
    @SerialName("voucher_name")
    var voucherName: String? = null
) {
    // A voucher shows its name; other types have nothing to show here.
    fun getDisplayValue(type: PaymentType): String? =
        if (type == PaymentType.VOUCHER) voucherName else null
}
