/*
 * Coordinate pair used in JSON requests and passed between Android components as a parcel; both
 * values default to 0.0.
 */
package com.app.tgtg.model.remote.item

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class LatLngInfo(
    var latitude: Double = 0.0,
    var longitude: Double = 0.0
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LatLngInfo> = Creator()
    }

    class Creator : Parcelable.Creator<LatLngInfo> {
        override fun createFromParcel(parcel: Parcel): LatLngInfo {
            // Latitude is read before longitude to match the order writeToParcel writes; swapping
            // either side would silently transpose the coordinates.
            val latitude = parcel.readDouble()
            val longitude = parcel.readDouble()
            return LatLngInfo(latitude, longitude)
        }

        override fun newArray(size: Int): Array<LatLngInfo?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
    }
}
