/*
 * Holds a voucher's details from the server and passes them between screens as a Parcelable, with
 * writeToParcel and Creator going through the same field sequence. maxItemPrice is written by
 * Price's own writeToParcel and read back by Price.CREATOR, so any change to Price's parcel layout
 * also changes this one.
 */
package com.app.tgtg.model.remote.voucher.response

import android.os.Parcel
import android.os.Parcelable
import com.app.tgtg.model.remote.payment.Price
import com.app.tgtg.model.remote.voucher.FilterType
import com.app.tgtg.model.remote.voucher.VoucherState
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// logo is an image url; validFrom and validTo are ISO-8601 timestamps.
@Serializable
data class VoucherDetails(
    var id: String? = null,
    var logo: String? = null,
    var name: String? = null,
    var state: VoucherState? = null,
    @SerialName("valid_from")
    var validFrom: String? = null,
    @SerialName("valid_to")
    var validTo: String? = null,
    @SerialName("short_description")
    var shortDescription: String? = null,
    @SerialName("items_left")
    var itemsLeft: Int = 0,
    @SerialName("max_item_price")
    var maxItemPrice: Price? = null,
    @SerialName("filter_type")
    var filterType: FilterType = FilterType.NONE
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VoucherDetails> = Creator()
    }

    // Reads in the order writeToParcel writes; enums go by name, a 1/0 flag before each nullable
    // object.
    class Creator : Parcelable.Creator<VoucherDetails> {
        override fun createFromParcel(parcel: Parcel): VoucherDetails {
            val id = parcel.readString()
            val logo = parcel.readString()
            val name = parcel.readString()
            // The flag is read first, and a name follows only when it is 1. So with state null,
            // the next string read is validFrom. valueOf throws IllegalArgumentException for a
            // name not in VoucherState.
            val state = if (parcel.readInt() != 0) VoucherState.valueOf(parcel.readString()!!) else null
            val validFrom = parcel.readString()
            val validTo = parcel.readString()
            val shortDescription = parcel.readString()
            val itemsLeft = parcel.readInt()
            val maxItemPrice = if (parcel.readInt() != 0) Price.CREATOR.createFromParcel(parcel) else null
            // filterType is non-null and always written, so it has no flag; it defaults to NONE
            // when the server omits it.
            val filterType = FilterType.valueOf(parcel.readString()!!)
            return VoucherDetails(
                id, logo, name, state, validFrom, validTo, shortDescription, itemsLeft, maxItemPrice,
                filterType
            )
        }

        override fun newArray(size: Int): Array<VoucherDetails?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(id)
            writeString(logo)
            writeString(name)
        }
        // state.let with a null check, not ?.let, so the 0 flag is still written when state is
        // null.
        state.let {
            parcel.writeInt(if (it != null) 1 else 0)
            if (it != null) parcel.writeString(it.name)
        }
        with(parcel) {
            writeString(validFrom)
            writeString(validTo)
            writeString(shortDescription)
            writeInt(itemsLeft)
        }
        maxItemPrice.let {
            parcel.writeInt(if (it != null) 1 else 0)
            // Price writes currency, decimals and minorUnits straight after the 1 flag; with no
            // price, only the 0 is written.
            it?.writeToParcel(parcel, 0)
        }
        parcel.writeString(filterType.name)
    }
}
