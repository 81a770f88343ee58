/*
 * Holds one item's details, decoded from server JSON by kotlinx.serialization under snake_case
 * keys and passed between Android components as a Parcelable. Price reads go through
 * getDisplayPrice and getDisplayValue, which pick the with-tax or without-tax amount by
 * taxationPolicy. equals, hashCode and displayedParametersAreEqual compare those selections.
 * writeToParcel and Creator.createFromParcel share one field order, with a 1/0 presence int before
 * each nullable object, so a change to either must be mirrored in the other. The picture getters
 * write their private backing fields on first read, so even equals and hashCode can change state.
 */
package com.app.tgtg.model.remote.item

import android.os.Parcel
import android.os.Parcelable
import com.app.tgtg.model.remote.item.response.ItemBadge
import com.app.tgtg.model.remote.item.response.ItemsSalesTax
import com.app.tgtg.model.remote.item.response.PackagingOptions
import com.app.tgtg.model.remote.item.response.TaxationPolicy
import com.app.tgtg.model.remote.payment.Price
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.util.Objects

/**
 * Every constructor parameter has a default, so a payload missing any key still decodes. A missing
 * taxationPolicy falls back to PRICE_DOES_NOT_INCLUDE_TAXES and a missing packagingOption to
 * UNKNOWN. The generated equals, hashCode and toString are replaced below.
 */
@Serializable
data class ItemInformation(
    @SerialName("cover_picture")
    private var coverPicture_: Picture? = null,
    var name: String? = null,
    var description: String? = null,
    @SerialName("item_id")
    var itemId: String? = null,
    @SerialName("price_excluding_taxes")
    var priceExcludingTaxes: Price? = null,
    @SerialName("price_including_taxes")
    var priceIncludingTaxes: Price? = null,
    @SerialName("value_excluding_taxes")
    var valueExcludingTaxes: Price? = null,
    @SerialName("value_including_taxes")
    var valueIncludingTaxes: Price? = null,
    @SerialName("tax_amount")
    var taxAmount: Price? = null,
    @SerialName("sales_taxes")
    var salesTaxes: List<ItemsSalesTax>? = null,
    @SerialName("taxation_policy")
    var taxationPolicy: TaxationPolicy = TaxationPolicy.PRICE_DOES_NOT_INCLUDE_TAXES,
    var category: Int = 0,
    @SerialName("favorite_count")
    var favoriteCount: Int = 0,
    @SerialName("logo_picture")
    private var logoPicture_: Picture? = null,
    @SerialName("item_category")
    var itemCategory: String? = null,
    @SerialName("diet_categories")
    var dietCategories: List<String>? = null,
    @SerialName("food_handling_instructions")
    var foodHandlingInstructions: String? = null,
    @SerialName("buffet_instructions")
    var buffetHandlingInstructions: String? = null,
    @SerialName("can_user_supply_packaging")
    var canUserSupplyPackaging: Boolean = false,
    @SerialName("packaging_option")
    var packagingOption: PackagingOptions = PackagingOptions.UNKNOWN,
    @SerialName("buffet")
    var isBuffet: Boolean = false,
    @SerialName("badges")
    var itemBadges: Array<ItemBadge>? = null,
    @SerialName("positive_rating_reasons")
    var positiveRatingReasons: List<String>? = null,
    @SerialName("average_overall_rating")
    var averageOverallRating: AverageOverallRating? = null
) : Parcelable {

    // Lazily creates an empty picture when none was set.
    val coverPicture: Picture
        get() {
            if (coverPicture_ == null)
                // The new Picture is stored in the field, so after the first read writeToParcel
                // sees a non-null cover and writes presence 1 instead of 0.
                coverPicture_ = Picture()
            return coverPicture_!!
        }

    // Lazily creates an empty picture when none was set.
    val logoPicture: Picture
        get() {
            if (logoPicture_ == null)
                logoPicture_ = Picture()
            return logoPicture_!!
        }

    // Returns priceIncludingTaxes under PRICE_INCLUDES_TAXES and priceExcludingTaxes under
    // PRICE_DOES_NOT_INCLUDE_TAXES, with no fallback to the other field. For example, a policy of
    // PRICE_INCLUDES_TAXES with only priceExcludingTaxes set yields null, and so does a policy
    // that matches neither check.
    fun getDisplayPrice(): Price? {
        if (taxationPolicy == TaxationPolicy.PRICE_INCLUDES_TAXES) {
            // The return inside let leaves the function only when the field is non-null. Otherwise
            // control falls through to the second check, which cannot match the same policy, and
            // the method ends at null.
            priceIncludingTaxes?.let { return it }
        }
        if (taxationPolicy == TaxationPolicy.PRICE_DOES_NOT_INCLUDE_TAXES) {
            priceExcludingTaxes?.let { return it }
        }
        return null
    }

    // Same selection as getDisplayPrice, applied to the valueIncludingTaxes and
    // valueExcludingTaxes pair, with the same null results.
    fun getDisplayValue(): Price? {
        if (taxationPolicy == TaxationPolicy.PRICE_INCLUDES_TAXES) {
            valueIncludingTaxes?.let { return it }
        }
        if (taxationPolicy == TaxationPolicy.PRICE_DOES_NOT_INCLUDE_TAXES) {
            valueExcludingTaxes?.let { return it }
        }
        return null
    }

    // Kotlin callers read the two selections above as properties.
    val displayPrice: Price?
        @JvmName("displayPrice") get() = getDisplayPrice()

    val displayValue: Price?
        @JvmName("displayValue") get() = getDisplayValue()


    // Compares only the fields checked below; taxAmount, salesTaxes, itemCategory, dietCategories,
    // badges and the other later fields are ignored. Reading coverPicture and logoPicture fills a
    // null field on both objects, so a null picture is compared as a fresh Picture().
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ItemInformation) return false

        if (category != other.category) return false
        if (favoriteCount != other.favoriteCount) return false
        if (coverPicture != other.coverPicture) return false
        if (description != other.description) return false
        if (itemId != other.itemId) return false
        if (name != other.name) return false
        // This stands in for comparing taxationPolicy. Suppose two items both hold
        // priceIncludingTaxes P1 and priceExcludingTaxes P2, but one uses PRICE_INCLUDES_TAXES and
        // the other PRICE_DOES_NOT_INCLUDE_TAXES. They show P1 and P2, so this check fails even
        // though the four raw fields below match.
        if (getDisplayPrice() != other.getDisplayPrice()) return false
        if (getDisplayValue() != other.getDisplayValue()) return false
        if (priceIncludingTaxes != other.priceIncludingTaxes) return false
        if (priceExcludingTaxes != other.priceExcludingTaxes) return false
        if (valueIncludingTaxes != other.valueIncludingTaxes) return false
        if (valueExcludingTaxes != other.valueExcludingTaxes) return false
        if (logoPicture != other.logoPicture) return false

        return true
    }

    // Hashes fields that equals compares, so equal items hash alike. The coverPicture getter here
    // also fills a null cover.
    override fun hashCode(): Int {
        // Every hashed value is also compared by equals, so equal items get equal hashes. name,
        // logoPicture and the raw price fields are left out of the hash.
        return Objects.hash(
            coverPicture,
            description,
            itemId,
            getDisplayPrice(),
            category,
            getDisplayValue(),
            favoriteCount
        )
    }

    // Prints the raw backing fields, so it never creates a Picture; an unset picture shows as
    // null. contentToString lists the badge elements and prints null for a null array.
    override fun toString(): String {
        return "ItemInformation(" +
                "coverPicture_=$coverPicture_" +
                ", name=$name" +
                ", description=$description" +
                ", itemId=$itemId" +
                ", priceExcludingTaxes=$priceExcludingTaxes" +
                ", priceIncludingTaxes=$priceIncludingTaxes" +
                ", valueExcludingTaxes=$valueExcludingTaxes" +
                ", valueIncludingTaxes=$valueIncludingTaxes" +
                ", taxAmount=$taxAmount" +
                ", salesTaxes=$salesTaxes" +
                ", taxationPolicy=$taxationPolicy" +
                ", category=$category" +
                ", favoriteCount=$favoriteCount" +
                ", logoPicture_=$logoPicture_" +
                ", itemCategory=$itemCategory" +
                ", dietCategories=$dietCategories" +
                ", foodHandlingInstructions=$foodHandlingInstructions" +
                ", buffetHandlingInstructions=$buffetHandlingInstructions" +
                ", canUserSupplyPackaging=$canUserSupplyPackaging" +
                ", packagingOption=$packagingOption" +
                ", isBuffet=$isBuffet" +
                ", itemBadges=${itemBadges.contentToString()}" +
                ", positiveRatingReasons=$positiveRatingReasons" +
                ", averageOverallRating=$averageOverallRating" +
                ")"
    }

    // @JvmField exposes CREATOR as a static field, which is where Android looks for a Parcelable's
    // creator.
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ItemInformation> = Creator()
    }

    class Creator : Parcelable.Creator<ItemInformation> {
        /**
         * Reads values in exactly the order writeToParcel writes them; any mismatch shifts every
         * later read.
         */
        override fun createFromParcel(parcel: Parcel): ItemInformation {
            // A 0 presence int means no object bytes follow, so nothing further is read for this
            // field.
            val coverPicture = if (parcel.readInt() != 0) {
                Picture.CREATOR.createFromParcel(parcel)
            } else null
            val name = parcel.readString()
            val description = parcel.readString()
            val itemId = parcel.readString()
            val priceExcludingTaxes = if (parcel.readInt() != 0) {
                Price.CREATOR.createFromParcel(parcel)
            } else null
            val priceIncludingTaxes = if (parcel.readInt() != 0) {
                Price.CREATOR.createFromParcel(parcel)
            } else null
            val valueExcludingTaxes = if (parcel.readInt() != 0) {
                Price.CREATOR.createFromParcel(parcel)
            } else null
            val valueIncludingTaxes = if (parcel.readInt() != 0) {
                Price.CREATOR.createFromParcel(parcel)
            } else null
            val taxAmount = if (parcel.readInt() != 0) {
                Price.CREATOR.createFromParcel(parcel)
            } else null
            // The list is written as a presence int, then a count, then each element. For example,
            // two taxes arrive as 1, 2, a, b, so the loop counts down from 2 and reads two
            // entries. A count of 0 gives an empty list rather than null.
            var taxes: ArrayList<ItemsSalesTax>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                taxes = ArrayList(size)
                var i = size
                while (i != 0) {
                    taxes.add(
                        ItemsSalesTax.CREATOR.createFromParcel(parcel)
                    )
                    i -= 1
                }
            }
            // The enum was written by name. valueOf throws if that name is not a constant of
            // TaxationPolicy, and !! throws if the string read is null.
            val taxationPolicy = TaxationPolicy.valueOf(parcel.readString()!!)
            val category = parcel.readInt()
            val favoriteCount = parcel.readInt()
            val logoPicture = if (parcel.readInt() != 0) {
                Picture.CREATOR.createFromParcel(parcel)
            } else null
            val itemCategory = parcel.readString()
            // createStringArrayList returns null when writeStringList was given null, so a null
            // list stays null.
            val dietCategories = parcel.createStringArrayList()
            val foodHandlingInstructions = parcel.readString()
            val buffetHandlingInstructions = parcel.readString()
            // Booleans travel as ints, where any non-zero value reads as true.
            val canUserSupplyPackaging = parcel.readInt() != 0
            val packagingOption = PackagingOptions.valueOf(parcel.readString()!!)
            val isBuffet = parcel.readInt() != 0
            var badges: Array<ItemBadge>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                // The Array initializer runs once per index in order, so badges are read in the
                // order they were written.
                badges = Array(size) {
                    ItemBadge.CREATOR.createFromParcel(parcel)
                }
            }
            val positiveRatingReasons = parcel.createStringArrayList()
            val averageOverallRating = if (parcel.readInt() != 0) {
                AverageOverallRating.CREATOR.createFromParcel(parcel)
            } else null
            // Arguments are positional and must follow the constructor's order. The raw
            // coverPicture and logoPicture go into the private fields, so a null picture stays
            // null until a getter is read.
            return ItemInformation(
                coverPicture,
                name,
                description,
                itemId,
                priceExcludingTaxes,
                priceIncludingTaxes,
                valueExcludingTaxes,
                valueIncludingTaxes,
                taxAmount,
                taxes,
                taxationPolicy,
                category,
                favoriteCount,
                logoPicture,
                itemCategory,
                dietCategories,
                foodHandlingInstructions,
                buffetHandlingInstructions,
                canUserSupplyPackaging,
                packagingOption,
                isBuffet,
                badges,
                positiveRatingReasons,
                averageOverallRating
            )
        }

        override fun newArray(size: Int): Array<ItemInformation?> = arrayOfNulls(size)
    }

    // Treats two items as looking the same when their cover pictures pass Picture's own
    // displayedParametersAreEqual and their display prices are equal. Names and descriptions are
    // ignored. Reading coverPicture creates a missing picture on both objects.
    fun displayedParametersAreEqual(other: Any): Boolean {
        if (this === other) return true
        if (other !is ItemInformation) return false
        return this.coverPicture.displayedParametersAreEqual(other.coverPicture) &&
                this.getDisplayPrice() == other.getDisplayPrice()
    }

    // 0 means the parcel carries no file descriptors.
    override fun describeContents() = 0

    // Writes the raw picture fields rather than the getters, so a picture that was never read is
    // written as absent. The flags argument is ignored, and nested objects are written with 0.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        coverPicture_.let {
            parcel.writeInt(if (it != null) 1 else 0)
            it?.writeToParcel(parcel, 0)
        }
        with(parcel) {
            writeString(name)
            writeString(description)
            writeString(itemId)
        }
        priceExcludingTaxes.let {
            parcel.writeInt(if (it != null) 1 else 0)
            it?.writeToParcel(parcel, 0)
        }
        priceIncludingTaxes.let {
            parcel.writeInt(if (it != null) 1 else 0)
            it?.writeToParcel(parcel, 0)
        }
        valueExcludingTaxes.let {
            parcel.writeInt(if (it != null) 1 else 0)
            it?.writeToParcel(parcel, 0)
        }
        valueIncludingTaxes.let {
            parcel.writeInt(if (it != null) 1 else 0)
            it?.writeToParcel(parcel, 0)
        }
        taxAmount.let {
            parcel.writeInt(if (it != null) 1 else 0)
            it?.writeToParcel(parcel, 0)
        }
        // Writes a presence int, then the size, then each tax, which is the layout the Creator
        // loop expects.
        salesTaxes.let {
            parcel.writeInt(if (it != null) 1 else 0)
            if (it != null) {
                parcel.writeInt(it.size)
                for (tax in it)
                    tax.writeToParcel(parcel, 0)
            }
        }

        with(parcel) {
            // Enums are written by name for valueOf on the read side.
            writeString(taxationPolicy.name)
            writeInt(category)
            writeInt(favoriteCount)
        }
        logoPicture_.let {
            parcel.writeInt(if (it != null) 1 else 0)
            it?.writeToParcel(parcel, 0)
        }
        with(parcel) {
            writeString(itemCategory)
            writeStringList(dietCategories)
            writeString(foodHandlingInstructions)
            writeString(buffetHandlingInstructions)
            writeInt(if (canUserSupplyPackaging) 1 else 0)
            writeString(packagingOption.name)
            // The qualifier reads the item's own isBuffet while parcel is the receiver of with.
            writeInt(if (this@ItemInformation.isBuffet) 1 else 0)
        }
        // Same layout as salesTaxes: a presence int, the array size, then each badge in index
        // order.
        itemBadges.let {
            parcel.writeInt(if (it != null) 1 else 0)
            if (it != null) {
                val size = it.size
                parcel.writeInt(size)
                for (i in 0 until size)
                    it[i].writeToParcel(parcel, 0)
            }
        }
        // writeStringList handles null itself, and createStringArrayList turns it back into null,
        // so this field has no separate presence int.
        parcel.writeStringList(positiveRatingReasons)
        averageOverallRating.let {
            parcel.writeInt(if (it != null) 1 else 0)
            it?.writeToParcel(parcel, 0)
        }
    }

}
