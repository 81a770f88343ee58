/*
 * Country of an address, with iso_code and name mapped from JSON. In a parcel it is two strings in
 * field order. Address writes it after its own 1/0 presence flag.
 */
package com.app.tgtg.model.remote.item

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PickupCountry(
    @SerialName("iso_code")
    var isoCode: String? = null,
    @SerialName("name")
    var countryName: String? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PickupCountry> = Creator()
    }

    class Creator : Parcelable.Creator<PickupCountry> {
        override fun createFromParcel(parcel: Parcel): PickupCountry {
            // Reads the iso code first and the name second, mirroring writeToParcel; any other
            // order swaps the two values.
            val isoCode = parcel.readString()
            val countryName = parcel.readString()
            return PickupCountry(isoCode, countryName)
        }

        override fun newArray(size: Int): Array<PickupCountry?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(isoCode)
        parcel.writeString(countryName)
    }
}
