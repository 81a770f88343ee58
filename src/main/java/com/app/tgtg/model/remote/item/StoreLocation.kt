/*
 * Location of a store: an optional address, free-text information and optional coordinates, read
 * from JSON and passed as a parcel. StoreInformation writes this object after its own 1/0 flag.
 * Inside it, Address and LatLngInfo each get their own presence flag, so all three nullable layers
 * can be restored.
 */
package com.app.tgtg.model.remote.item

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StoreLocation(
    var address: Address? = null,
    var information: String? = null,
    @SerialName("location")
    var latLngInfo: LatLngInfo? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StoreLocation> = Creator()
    }

    // Reads in the order writeToParcel writes, with a 1/0 flag before each nullable object.
    class Creator : Parcelable.Creator<StoreLocation> {
        override fun createFromParcel(parcel: Parcel): StoreLocation {
            // A 0 flag means writeToParcel skipped the address, so nothing more is read for it and
            // the next value is the information string.
            val address = if (parcel.readInt() != 0) {
                Address.CREATOR.createFromParcel(parcel)
            } else null
            val information = parcel.readString()
            val latLngInfo = if (parcel.readInt() != 0) {
                LatLngInfo.CREATOR.createFromParcel(parcel)
            } else null
            return StoreLocation(address, information, latLngInfo)
        }

        override fun newArray(size: Int): Array<StoreLocation?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The flag tells the reader whether address bytes follow; writing a null object without it
        // would misalign every later read.
        address.let {
            parcel.writeInt(if (it != null) 1 else 0)
            it?.writeToParcel(parcel, 0)
        }
        parcel.writeString(information)
        latLngInfo.let {
            parcel.writeInt(if (it != null) 1 else 0)
            it?.writeToParcel(parcel, 0)
        }
    }
}
