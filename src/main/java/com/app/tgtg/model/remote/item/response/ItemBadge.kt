/*
 * Badge label read from badge_type in JSON and written to a parcel as one nullable string.
 */
package com.app.tgtg.model.remote.item.response

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ItemBadge(
    @SerialName("badge_type")
    var badgeType: String? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ItemBadge> = Creator()
    }

    class Creator : Parcelable.Creator<ItemBadge> {
        /**
         * Reads the single string that writeToParcel wrote; a null comes back as null.
         */
        override fun createFromParcel(parcel: Parcel): ItemBadge = ItemBadge(parcel.readString())

        override fun newArray(size: Int): Array<ItemBadge?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    /**
     * Must stay in step with the Creator, which reads exactly one string.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(badgeType)
    }
}
