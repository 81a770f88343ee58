/*
 * Named tax amount read from JSON and written to a parcel as a description followed by an optional
 * Price. A 1/0 flag comes before the Price, so a null amount takes up only one int. Both Creator
 * and writeToParcel rely on this order.
 */
package com.app.tgtg.model.remote.item.response

import android.os.Parcel
import android.os.Parcelable
import com.app.tgtg.model.remote.payment.Price
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ItemsSalesTax(
    @SerialName("tax_description")
    var taxDescription: String? = null,
    @SerialName("tax_amount")
    var taxAmount: Price? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ItemsSalesTax> = Creator()
    }

    class Creator : Parcelable.Creator<ItemsSalesTax> {
        override fun createFromParcel(parcel: Parcel): ItemsSalesTax {
            val taxDescription = parcel.readString()
            // A 0 flag means no Price bytes follow, so taxAmount stays null and the read ends
            // here.
            val taxAmount = if (parcel.readInt() != 0) {
                Price.CREATOR.createFromParcel(parcel)
            } else null
            return ItemsSalesTax(taxDescription, taxAmount)
        }

        override fun newArray(size: Int): Array<ItemsSalesTax?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(taxDescription)
        // Writes the flag first and then the Price's own fields through its writeToParcel, which
        // is the order Creator reads them back in.
        taxAmount.let {
            parcel.writeInt(if (it != null) 1 else 0)
            it?.writeToParcel(parcel, 0)
        }
    }
}
