/*
 * Carries one order between screens as a Parcelable and answers whether the order can still be
 * cancelled. writeToParcel and Creator.createFromParcel walk every property in the same fixed
 * sequence, so the two must change together; createFromParcel then passes the values positionally
 * to the constructor. Strings go through Parcel's own null-aware writeString, non-null booleans go
 * as 1/0, enums go by name and nested Parcelables go through their own CREATOR, with a 1/0
 * presence flag before every other nullable value. canCancel compares the current time with
 * cancelUntil and falls back to false.
 */
package com.app.tgtg.model.remote

import android.os.Parcel
import android.os.Parcelable
import com.app.tgtg.model.remote.item.PickupInterval
import com.app.tgtg.model.remote.item.Picture
import com.app.tgtg.model.remote.item.StoreLocation
import com.app.tgtg.model.remote.item.response.ItemsSalesTax
import com.app.tgtg.model.remote.item.response.PackagingOptions
import com.app.tgtg.model.remote.order.OrderState
import com.app.tgtg.model.remote.payment.Price
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.time.OffsetDateTime

// One order as the server sends it and as the orders table stores it (the order DAO builds it
// with these 35 arguments in this order, and its columns follow the same names). orderId is the
// table's receiptId. The times are ISO-8601 with offset.
@Serializable
data class Order(
    @SerialName("cancel_until")
    var cancelUntil: String? = null,
    @SerialName("confirmation_email")
    var confirmationEmail: String? = null,
    @SerialName("food_handling_instruction")
    var foodHandlingInstruction: String? = null,
    @SerialName("buffet_handling_instruction")
    var buffetHandlingInstruction: String? = null,
    @SerialName("can_user_supply_packaging")
    var canUserSupplyPackaging: Boolean = false,
    @SerialName("packaging_option")
    var packagingOption: PackagingOptions = PackagingOptions.UNKNOWN,
    @SerialName("is_rated")
    var isRated: Boolean = false,
    @SerialName("item_collection_info")
    var itemCollectionInfo: String? = null,
    @SerialName("item_cover_image")
    var itemCoverImage: Picture? = null,
    @SerialName("item_id")
    var itemId: String? = null,
    @SerialName("item_logo")
    var itemLogo: Picture? = null,
    @SerialName("item_name")
    var itemName: String? = null,
    @SerialName("pickup_interval")
    var pickupInterval: PickupInterval? = null,
    @SerialName("pickup_location")
    var pickupLocation: StoreLocation? = null,
    var price: Price? = null,
    @SerialName("price_excluding_taxes")
    var priceExcludingTaxes: Price? = null,
    @SerialName("price_including_taxes")
    var priceIncludingTaxes: Price? = null,
    @SerialName("sales_taxes")
    var salesTaxes: ArrayList<ItemsSalesTax> = ArrayList(),
    @SerialName("total_applied_taxes")
    var totalAppliedTaxes: Price? = null,
    var quantity: Int? = null,
    @SerialName("overall_rating")
    var overallRating: Int? = null,
    @SerialName("order_id")
    var orderId: String? = null,
    @SerialName("redeem_interval")
    var redeemInterval: PickupInterval? = null,
    var state: OrderState? = null,
    @SerialName("store_branch")
    var storeBranch: String? = null,
    @SerialName("store_id")
    var storeId: String? = null,
    @SerialName("store_logo")
    var storeLogo: Picture? = null,
    @SerialName("store_name")
    var storeName: String? = null,
    @SerialName("time_of_purchase")
    var timeOfPurchase: String? = null,
    @SerialName("would_buy_again")
    var wouldBuyAgain: Boolean? = null,
    @SerialName("is_buffet")
    var isBuffet: Boolean = false,
    @SerialName("can_show_best_before_explainer")
    var canShowBestBeforeExplainer: Boolean = false,
    @SerialName("needs_sync")
    var needsSync: Boolean? = null,
    @SerialName("has_collection_time_changed")
    var hasCollectionTimeChanged: Boolean = false,
    @SerialName("has_collection_state_changed")
    var hasCollectionStateChanged: Boolean = false
) : Parcelable {

    // An order can be cancelled until its cancelUntil time; without that time it cannot.
    fun canCancel(): Boolean {
        val until = cancelUntil ?: return false
        // OffsetDateTime compares instants, so a deadline written with any offset is measured
        // against now as the same moment. A cancelUntil one hour ahead gives true, and one that
        // has passed gives false.
        return try {
            OffsetDateTime.now().isBefore(OffsetDateTime.parse(until))
        } catch (e: Exception) {
            // A cancelUntil that is not ISO-8601 with an offset makes parse throw, and the order
            // then counts as not cancellable.
            false
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Order> = Creator()
    }

    // Reads in the order writeToParcel writes: a 1/0 flag before each nullable value, enums by
    // name, the tax count before the taxes.
    class Creator : Parcelable.Creator<Order> {
        /**
         * Each read consumes exactly the ints and strings its matching write produced; taking one
         * value too many or too few misaligns every property after it.
         */
        override fun createFromParcel(parcel: Parcel): Order {
            val cancelUntil = parcel.readString()
            val confirmationEmail = parcel.readString()
            val foodHandlingInstruction = parcel.readString()
            val buffetHandlingInstruction = parcel.readString()
            val canUserSupplyPackaging = parcel.readInt() != 0
            // packagingOption is non-null and has no flag; a name that is not a PackagingOptions
            // constant makes valueOf throw IllegalArgumentException.
            val packagingOption = PackagingOptions.valueOf(parcel.readString()!!)
            val isRated = parcel.readInt() != 0
            val itemCollectionInfo = parcel.readString()
            // Nested Parcelables are read through the known type's CREATOR. No class name is in
            // the parcel, so the type here must be the one writeToParcel wrote at this position.
            val itemCoverImage = if (parcel.readInt() != 0) Picture.CREATOR.createFromParcel(parcel) else null
            val itemId = parcel.readString()
            val itemLogo = if (parcel.readInt() != 0) Picture.CREATOR.createFromParcel(parcel) else null
            val itemName = parcel.readString()
            val pickupInterval = if (parcel.readInt() != 0) PickupInterval.CREATOR.createFromParcel(parcel) else null
            val pickupLocation = if (parcel.readInt() != 0) StoreLocation.CREATOR.createFromParcel(parcel) else null
            // The three price fields and totalAppliedTaxes each carry their own flag, so any of
            // them can be null on its own.
            val price = if (parcel.readInt() != 0) Price.CREATOR.createFromParcel(parcel) else null
            val priceExcludingTaxes = if (parcel.readInt() != 0) Price.CREATOR.createFromParcel(parcel) else null
            val priceIncludingTaxes = if (parcel.readInt() != 0) Price.CREATOR.createFromParcel(parcel) else null
            val salesTaxes = ArrayList<ItemsSalesTax>()
            // The count is read once as the end of the range, and that many taxes follow; a count
            // of 0 gives an empty list.
            for (i in 0 until parcel.readInt())
                salesTaxes.add(ItemsSalesTax.CREATOR.createFromParcel(parcel))
            val totalAppliedTaxes = if (parcel.readInt() != 0) Price.CREATOR.createFromParcel(parcel) else null
            // The presence flag comes first, then the value: a quantity of 3 arrives as 1, 3, and
            // a null quantity as a single 0.
            val quantity = if (parcel.readInt() != 0) parcel.readInt() else null
            val overallRating = if (parcel.readInt() != 0) parcel.readInt() else null
            val orderId = parcel.readString()
            val redeemInterval = if (parcel.readInt() != 0) PickupInterval.CREATOR.createFromParcel(parcel) else null
            val state = if (parcel.readInt() != 0) OrderState.valueOf(parcel.readString()!!) else null
            val storeBranch = parcel.readString()
            val storeId = parcel.readString()
            val storeLogo = if (parcel.readInt() != 0) Picture.CREATOR.createFromParcel(parcel) else null
            val storeName = parcel.readString()
            val timeOfPurchase = parcel.readString()
            // Nullable booleans take two ints, the presence flag and then 1 or 0 for the value:
            // true is 1, 1, false is 1, 0 and null is 0.
            val wouldBuyAgain = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            val isBuffet = parcel.readInt() != 0
            val canShowBestBeforeExplainer = parcel.readInt() != 0
            val needsSync = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            val hasCollectionTimeChanged = parcel.readInt() != 0
            val hasCollectionStateChanged = parcel.readInt() != 0
            // The arguments are positional, so they must stay in the constructor's parameter
            // order.
            return Order(
                cancelUntil, confirmationEmail, foodHandlingInstruction, buffetHandlingInstruction, canUserSupplyPackaging, packagingOption, isRated, itemCollectionInfo, itemCoverImage, itemId, itemLogo, itemName, pickupInterval, pickupLocation, price, priceExcludingTaxes, priceIncludingTaxes, salesTaxes, totalAppliedTaxes, quantity, overallRating, orderId, redeemInterval, state, storeBranch, storeId, storeLogo, storeName, timeOfPurchase, wouldBuyAgain, isBuffet, canShowBestBeforeExplainer, needsSync, hasCollectionTimeChanged, hasCollectionStateChanged
            )
        }

        /**
         * Parcel uses this to size arrays of orders; every entry starts as null.
         */
        override fun newArray(size: Int): Array<Order?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    // Writes every property in declaration order. Each write must sit at the same position as its
    // read in createFromParcel, or later values land in the wrong properties.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cancelUntil)
        parcel.writeString(confirmationEmail)
        parcel.writeString(foodHandlingInstruction)
        parcel.writeString(buffetHandlingInstruction)
        parcel.writeInt(if (canUserSupplyPackaging) 1 else 0)
        // Written without a flag because packagingOption cannot be null.
        parcel.writeString(packagingOption.name)
        parcel.writeInt(if (isRated) 1 else 0)
        parcel.writeString(itemCollectionInfo)
        // A nested object is written, with flags 0, only when it is non-null, right after its
        // presence flag.
        itemCoverImage.let {
            parcel.writeInt(if (it != null) 1 else 0)
            it?.writeToParcel(parcel, 0)
        }
        parcel.writeString(itemId)
        itemLogo.let {
            parcel.writeInt(if (it != null) 1 else 0)
            it?.writeToParcel(parcel, 0)
        }
        parcel.writeString(itemName)
        pickupInterval.let {
            parcel.writeInt(if (it != null) 1 else 0)
            it?.writeToParcel(parcel, 0)
        }
        pickupLocation.let {
            parcel.writeInt(if (it != null) 1 else 0)
            it?.writeToParcel(parcel, 0)
        }
        price.let {
            parcel.writeInt(if (it != null) 1 else 0)
            it?.writeToParcel(parcel, 0)
        }
        priceExcludingTaxes.let {
            parcel.writeInt(if (it != null) 1 else 0)
            it?.writeToParcel(parcel, 0)
        }
        priceIncludingTaxes.let {
            parcel.writeInt(if (it != null) 1 else 0)
            it?.writeToParcel(parcel, 0)
        }
        // The size goes first so the reader knows how many ItemsSalesTax entries follow; each
        // entry is written in place with no flag, since the list holds non-null values.
        parcel.writeInt(salesTaxes.size)
        for (tax in salesTaxes)
            tax.writeToParcel(parcel, 0)
        totalAppliedTaxes.let {
            parcel.writeInt(if (it != null) 1 else 0)
            it?.writeToParcel(parcel, 0)
        }
        quantity.let {
            parcel.writeInt(if (it != null) 1 else 0)
            if (it != null) parcel.writeInt(it)
        }
        overallRating.let {
            parcel.writeInt(if (it != null) 1 else 0)
            if (it != null) parcel.writeInt(it)
        }
        // orderId uses writeString, which carries null by itself, like every String property here.
        parcel.writeString(orderId)
        redeemInterval.let {
            parcel.writeInt(if (it != null) 1 else 0)
            it?.writeToParcel(parcel, 0)
        }
        // state travels by name; on reading, a name not found among the OrderState constants makes
        // valueOf throw.
        state.let {
            parcel.writeInt(if (it != null) 1 else 0)
            if (it != null) parcel.writeString(it.name)
        }
        parcel.writeString(storeBranch)
        parcel.writeString(storeId)
        storeLogo.let {
            parcel.writeInt(if (it != null) 1 else 0)
            it?.writeToParcel(parcel, 0)
        }
        parcel.writeString(storeName)
        parcel.writeString(timeOfPurchase)
        wouldBuyAgain.let {
            parcel.writeInt(if (it != null) 1 else 0)
            if (it != null) parcel.writeInt(if (it) 1 else 0)
        }
        parcel.writeInt(if (isBuffet) 1 else 0)
        parcel.writeInt(if (canShowBestBeforeExplainer) 1 else 0)
        needsSync.let {
            parcel.writeInt(if (it != null) 1 else 0)
            if (it != null) parcel.writeInt(if (it) 1 else 0)
        }
        // The two change flags are non-null and written as plain 1/0, last in the parcel.
        parcel.writeInt(if (hasCollectionTimeChanged) 1 else 0)
        parcel.writeInt(if (hasCollectionStateChanged) 1 else 0)
    }
}
