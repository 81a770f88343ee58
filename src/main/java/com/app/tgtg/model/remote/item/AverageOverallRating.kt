/*
 * Average rating read from average_overall_rating in JSON, and 0.0 when that key is missing. In a
 * parcel it is a single double, so writeToParcel and the Creator each handle exactly one value.
 */
package com.app.tgtg.model.remote.item

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AverageOverallRating(
    @SerialName("average_overall_rating")
    var rating: Double = 0.0
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AverageOverallRating> = Creator()
    }

    class Creator : Parcelable.Creator<AverageOverallRating> {
        override fun createFromParcel(parcel: Parcel): AverageOverallRating {
            // Reads back the one double that writeToParcel wrote.
            return AverageOverallRating(parcel.readDouble())
        }

        override fun newArray(size: Int): Array<AverageOverallRating?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(rating)
    }
}
