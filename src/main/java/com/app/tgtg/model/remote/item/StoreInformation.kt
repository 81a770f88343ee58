package com.app.tgtg.model.remote.item

import android.os.Parcel
import android.os.Parcelable
import com.app.tgtg.model.remote.item.response.Item
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// items is an ArrayList at run time (JSON and parcel both build one): callers cast it to
// ArrayList and edit it in place.
@Serializable
data class StoreInformation(
    var store_id: String? = null,
    @SerialName("store_name")
    var storeName: String? = null,
    var branch: String? = null,
    var distance: Double = 0.0,
    @SerialName("cover_picture")
    var coverImage: Picture = Picture(),
    @SerialName("logo_picture")
    var logoPicture: Picture = Picture(),
    var items: MutableList<Item> = ArrayList(),
    @SerialName("we_care")
    var weCare: Boolean = false,
    // Where the store is (the map's markers).
    @SerialName("store_location")
    var storeLocation: StoreLocation? = null
) : Parcelable {

    // "Name - Branch", or the name alone when there is no branch; null without a name.
    val storeNameAndBranch: String?
        get() = if (storeName == null) null
        else if (branch.isNullOrEmpty()) storeName
        else "$storeName - $branch"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StoreInformation> = Creator()
    }

    // Reads in the order writeToParcel writes: the item count comes before the items.
    class Creator : Parcelable.Creator<StoreInformation> {
        override fun createFromParcel(parcel: Parcel): StoreInformation {
            val storeId = parcel.readString()
            val storeName = parcel.readString()
            val branch = parcel.readString()
            val distance = parcel.readDouble()
            val coverImage = Picture.CREATOR.createFromParcel(parcel)
            val logoPicture = Picture.CREATOR.createFromParcel(parcel)
            val size = parcel.readInt()
            val items = ArrayList<Item>(size)
            for (i in 0 until size)
                items.add(Item.CREATOR.createFromParcel(parcel))
            val weCare = parcel.readInt() != 0
            val storeLocation = if (parcel.readInt() != 0) StoreLocation.CREATOR.createFromParcel(parcel) else null
            return StoreInformation(storeId, storeName, branch, distance, coverImage, logoPicture, items, weCare, storeLocation)
        }

        override fun newArray(size: Int): Array<StoreInformation?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(store_id)
            writeString(storeName)
            writeString(branch)
            writeDouble(distance)
        }
        coverImage.writeToParcel(parcel, 0)
        logoPicture.writeToParcel(parcel, 0)
        parcel.writeInt(items.size)
        for (item in items)
            item.writeToParcel(parcel, 0)
        parcel.writeInt(if (weCare) 1 else 0)
        parcel.writeInt(if (storeLocation != null) 1 else 0)
        storeLocation?.writeToParcel(parcel, 0)
    }
}
