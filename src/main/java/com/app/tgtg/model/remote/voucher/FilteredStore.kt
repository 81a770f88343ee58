/*
 * Holds one store named by a voucher's filter, and passes it between screens as a Parcelable.
 * writeToParcel writes id, name and branch as strings, and Creator reads them back in that same
 * order.
 */
package com.app.tgtg.model.remote.voucher

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// A store a voucher is limited to (whitelist) or excluded from (blacklist).
@Serializable
data class FilteredStore(
    @SerialName("store_id")
    var storeId: String? = null,
    @SerialName("store_name")
    var storeName: String? = null,
    var branch: String? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FilteredStore> = Creator()
    }

    class Creator : Parcelable.Creator<FilteredStore> {
        /**
         * Any of the three may be null. Changing the read order would swap store ids and names
         * with no error, since all three are strings.
         */
        override fun createFromParcel(parcel: Parcel): FilteredStore {
            val storeId = parcel.readString()
            val storeName = parcel.readString()
            val branch = parcel.readString()
            return FilteredStore(storeId, storeName, branch)
        }

        override fun newArray(size: Int): Array<FilteredStore?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(storeId)
        parcel.writeString(storeName)
        parcel.writeString(branch)
    }
}
