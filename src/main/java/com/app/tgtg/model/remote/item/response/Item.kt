/*
 * Models one sellable item: parsed from JSON with nested item information, store and pickup
 * window, and moved between screens as a parcel. The parcel format chains each nested type's own
 * writer and creator in a fixed order. ItemState travels as its constant name behind a presence
 * flag. refresh copies a newer server copy into this instance field by field.
 */
package com.app.tgtg.model.remote.item.response

import android.os.Parcel
import android.os.Parcelable
import com.app.tgtg.activities.tabdiscover.model.DiscoverItem
import com.app.tgtg.model.remote.item.ItemInformation
import com.app.tgtg.model.remote.item.PickupInterval
import com.app.tgtg.model.remote.item.Picture
import com.app.tgtg.model.remote.item.StoreInformation
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// One item of a store as the lists and the item screen show it. userPurchaseLimit 0 means no
// limit.
@Serializable
data class Item(
    @SerialName("item")
    var information: ItemInformation = ItemInformation(),
    var store: StoreInformation = StoreInformation(),
    @SerialName("pickup_interval")
    var pickupInterval: PickupInterval = PickupInterval(),
    var distance: Double = 0.0,
    @SerialName("item_state")
    var itemState: ItemState? = null,
    override var favorite: Boolean = false,
    @SerialName("is_last_change")
    var isLastChange: Boolean = false,
    @SerialName("item_is_new")
    var itemIsNew: Boolean = false,
    @SerialName("items_available")
    var itemsAvailable: Int = 0,
    @SerialName("user_purchase_limit")
    var userPurchaseLimit: Int = 0,
    @SerialName("purchase_end")
    var purchaseEnd: String? = null,
    @SerialName("sharing_url")
    var sharingUrl: String? = null
) : DiscoverItem, Parcelable {

    // The logo shown next to an item is its store's.
    val logoPicture: Picture
        get() = store.logoPicture

    // Takes every field of a fresher copy of the same item, keeping this instance (lists and
    // adapters hold it).
    fun refresh(other: Item) {
        // Every constructor property is copied here; a property added to Item but not to this list
        // would keep stale data after a refresh.
        information = other.information
        store = other.store
        pickupInterval = other.pickupInterval
        distance = other.distance
        itemState = other.itemState
        favorite = other.favorite
        isLastChange = other.isLastChange
        itemIsNew = other.itemIsNew
        itemsAvailable = other.itemsAvailable
        userPurchaseLimit = other.userPurchaseLimit
        purchaseEnd = other.purchaseEnd
        sharingUrl = other.sharingUrl
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Item> = Creator()
    }

    // Reads in the order writeToParcel writes; the state goes by name, a 1/0 flag before it.
    class Creator : Parcelable.Creator<Item> {
        override fun createFromParcel(parcel: Parcel): Item {
            // Nested objects are read with their own creators in the order writeToParcel wrote
            // them: information, store, then pickup interval.
            val information = ItemInformation.CREATOR.createFromParcel(parcel)
            val store = StoreInformation.CREATOR.createFromParcel(parcel)
            val pickupInterval = PickupInterval.CREATOR.createFromParcel(parcel)
            val distance = parcel.readDouble()
            // A 1 flag means a name follows, and valueOf turns it back into a constant, for
            // example "SOLD_OUT" gives SOLD_OUT; a 0 flag leaves the state null.
            val itemState = if (parcel.readInt() != 0) ItemState.valueOf(parcel.readString()!!) else null
            // Booleans travel as ints, and any non-zero value reads as true.
            val favorite = parcel.readInt() != 0
            val isLastChange = parcel.readInt() != 0
            val itemIsNew = parcel.readInt() != 0
            val itemsAvailable = parcel.readInt()
            val userPurchaseLimit = parcel.readInt()
            val purchaseEnd = parcel.readString()
            val sharingUrl = parcel.readString()
            // Arguments are passed by position, so they must follow the constructor's property
            // order; reordering the constructor would shift these values into the wrong fields.
            return Item(
                information, store, pickupInterval, distance, itemState, favorite, isLastChange,
                itemIsNew, itemsAvailable, userPurchaseLimit, purchaseEnd, sharingUrl
            )
        }

        override fun newArray(size: Int): Array<Item?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    /**
     * Every value written here is read back by Creator in the same order, so adding or moving a
     * write needs the matching change there.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        information.writeToParcel(parcel, 0)
        store.writeToParcel(parcel, 0)
        pickupInterval.writeToParcel(parcel, 0)
        parcel.writeDouble(distance)
        // For a null state this writes only 0; otherwise it writes 1 followed by the constant's
        // name.
        itemState.let {
            parcel.writeInt(if (it != null) 1 else 0)
            if (it != null) parcel.writeString(it.name)
        }
        with(parcel) {
            writeInt(if (favorite) 1 else 0)
            writeInt(if (isLastChange) 1 else 0)
            writeInt(if (itemIsNew) 1 else 0)
            writeInt(itemsAvailable)
            writeInt(userPurchaseLimit)
            writeString(purchaseEnd)
            writeString(sharingUrl)
        }
    }
}
