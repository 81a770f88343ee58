package com.app.tgtg.model.remote.item

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// The country sits third in the constructor (the order the order DAO calls it with), and its
// property keeps the trailing underscore because the DAO reads it as getPickupCountry_().
@Serializable
data class Address(
    @SerialName("street_address")
    var streetAddress: String? = null,
    var city: String? = null,
    @SerialName("country")
    var pickupCountry_: PickupCountry? = null,
    var county: String? = null,
    @SerialName("postal_code")
    var postalCode: String? = null,
    @SerialName("state_or_province")
    var stateOrProvince: String? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Address> = Creator()
    }

    // Reads in the order writeToParcel writes, with a 1/0 flag before the country.
    class Creator : Parcelable.Creator<Address> {
        override fun createFromParcel(parcel: Parcel): Address {
            val streetAddress = parcel.readString()
            val city = parcel.readString()
            val pickupCountry = if (parcel.readInt() != 0) {
                PickupCountry.CREATOR.createFromParcel(parcel)
            } else null
            val county = parcel.readString()
            val postalCode = parcel.readString()
            val stateOrProvince = parcel.readString()
            return Address(streetAddress, city, pickupCountry, county, postalCode, stateOrProvince)
        }

        override fun newArray(size: Int): Array<Address?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(streetAddress)
        parcel.writeString(city)
        pickupCountry_.let {
            parcel.writeInt(if (it != null) 1 else 0)
            it?.writeToParcel(parcel, 0)
        }
        parcel.writeString(county)
        parcel.writeString(postalCode)
        parcel.writeString(stateOrProvince)
    }
}
