/*
 * Pickup window passed as a parcel of two nullable strings, start first and end second.
 */
package com.app.tgtg.model.remote.item

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Start and end are ISO-8601 timestamps as the server sends them.
@Serializable
data class PickupInterval(
    @SerialName("start")
    var intervalStart: String? = null,
    @SerialName("end")
    var intervalEnd: String? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PickupInterval> = Creator()
    }

    class Creator : Parcelable.Creator<PickupInterval> {
        override fun createFromParcel(parcel: Parcel): PickupInterval {
            // Reads the strings in the same order writeToParcel wrote them, so the start and end
            // are not swapped; a null that was written comes back as null.
            val intervalStart = parcel.readString()
            val intervalEnd = parcel.readString()
            return PickupInterval(intervalStart, intervalEnd)
        }

        override fun newArray(size: Int): Array<PickupInterval?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    /**
     * Must stay in step with Creator.createFromParcel: start first, then end.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(intervalStart)
        parcel.writeString(intervalEnd)
    }
}
