/*
 * Image reference holding a url and an id, compared by url only for display and written to a
 * parcel as two strings. StoreInformation writes its cover and logo through writeToParcel here and
 * reads them back through CREATOR with no presence flag, since both of its picture fields are
 * non-null.
 */
package com.app.tgtg.model.remote.item

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Picture(
    @SerialName("current_url")
    var currentUrl: String? = null,
    @SerialName("picture_id")
    var pictureId: String? = null
) : Parcelable {

    // Only the url is shown, so two pictures with the same url look the same.
    fun displayedParametersAreEqual(other: Picture): Boolean = currentUrl == other.currentUrl

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Picture> = Creator()
    }

    class Creator : Parcelable.Creator<Picture> {
        override fun createFromParcel(parcel: Parcel): Picture {
            // Reads in the order writeToParcel writes: url first, then id.
            val currentUrl = parcel.readString()
            val pictureId = parcel.readString()
            return Picture(currentUrl, pictureId)
        }

        override fun newArray(size: Int): Array<Picture?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(currentUrl)
        parcel.writeString(pictureId)
    }
}
