/*
 * Holds an amount as currency, decimals and minor units, and turns it into major units through
 * value. It also passes between screens as a Parcelable: writeToParcel writes currency, decimals
 * and minorUnits in that order, and Creator reads them back in the same order.
 */
package com.app.tgtg.model.remote.payment

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.math.pow

// An amount in minor units of its currency: 1250 with 2 decimals is 12.50.
@Serializable
data class Price(
    var currency: String? = null,
    var decimals: Int = 0,
    @SerialName("minor_units")
    var minorUnits: Int = 0
) : Parcelable {

    // The amount in major units (1250 with 2 decimals gives 12.5).
    val value: Double
        get() = minorUnits / 10.0.pow(decimals)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Price> = Creator()
    }

    /**
     * Reads must follow the write order exactly; swapping decimals and minorUnits would silently
     * exchange the two ints, since both are plain ints.
     */
    class Creator : Parcelable.Creator<Price> {
        override fun createFromParcel(parcel: Parcel): Price {
            val currency = parcel.readString()
            val decimals = parcel.readInt()
            val minorUnits = parcel.readInt()
            return Price(currency, decimals, minorUnits)
        }

        override fun newArray(size: Int): Array<Price?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(currency)
            writeInt(decimals)
            writeInt(minorUnits)
        }
    }
}
