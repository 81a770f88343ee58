package com.app.tgtg.model.local

import android.os.Parcel
import android.os.Parcelable
import app.client.core.model.types.DietType
import app.client.core.model.types.FoodCategory
import com.app.tgtg.model.remote.item.response.Item
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.time.OffsetDateTime

// The user's discover filter. An empty category or diet list means no restriction; the
// collection window runs from startHour:startMinute to endHour:endMinute, 0:00 to 24:00 being
// the whole day. Java writes the window as the start/end fields, Kotlin reads it as from/to.
@Serializable
data class StoreFilter(
    @SerialName("hide_sold_out")
    var hideSoldOut: Boolean = false,
    var categories: MutableList<FoodCategory> = ArrayList(),
    var diets: MutableList<DietType> = ArrayList(),
    @JvmField
    @SerialName("start_hour")
    var startHour: Int = 0,
    @JvmField
    @SerialName("start_minute")
    var startMinute: Int = 0,
    @JvmField
    @SerialName("end_hour")
    var endHour: Int = 24,
    @JvmField
    @SerialName("end_minute")
    var endMinute: Int = 0
) : Parcelable {

    var fromHour: Int
        get() = startHour
        set(value) {
            startHour = value
        }

    var fromMinute: Int
        get() = startMinute
        set(value) {
            startMinute = value
        }

    var toHour: Int
        get() = endHour
        set(value) {
            endHour = value
        }

    var toMinute: Int
        get() = endMinute
        set(value) {
            endMinute = value
        }

    // The window as text, "17:00 - 21:30" or "5:00 PM - 9:30 PM".
    class CollectionTime(val from: String, val to: String) {
        fun toText(): String = "$from - $to"
    }

    fun formatCollectionTime(is24Hour: Boolean): CollectionTime =
        CollectionTime(formatTime(startHour, startMinute, is24Hour), formatTime(endHour, endMinute, is24Hour))

    fun format(is24Hour: Boolean): String = formatCollectionTime(is24Hour).toText()

    // The whole day, 0:00 to 24:00: no time filter.
    val isWholeDay: Boolean
        get() = startHour * 60 + startMinute == 0 && endHour * 60 + endMinute == 24 * 60

    private fun formatTime(hour: Int, minute: Int, is24Hour: Boolean): String {
        if (is24Hour) return String.format("%02d:%02d", hour, minute)
        val hour12 = if (hour % 12 == 0) 12 else hour % 12
        return String.format("%d:%02d %s", hour12, minute, if (hour < 12 || hour == 24) "AM" else "PM")
    }

    // An item passes when it is not sold out (if asked), has one of the chosen categories, has
    // every chosen diet and, unless the whole day is chosen, its pickup window lies inside the
    // chosen window (in the pickup's own local time).
    fun matches(item: Item): Boolean {
        if (hideSoldOut && item.itemsAvailable <= 0) return false
        if (categories.isNotEmpty() && categories.none { it.name == item.information.itemCategory }) return false
        val itemDiets = item.information.dietCategories ?: emptyList()
        if (diets.any { !itemDiets.contains(it.name) }) return false
        val from = startHour * 60 + startMinute
        val to = endHour * 60 + endMinute
        if (isWholeDay) return true
        return try {
            val start = OffsetDateTime.parse(item.pickupInterval.intervalStart)
            val end = OffsetDateTime.parse(item.pickupInterval.intervalEnd)
            val startMinutes = start.hour * 60 + start.minute
            var endMinutes = end.hour * 60 + end.minute
            if (end.toLocalDate().isAfter(start.toLocalDate())) endMinutes += 24 * 60
            startMinutes >= from && endMinutes <= to
        } catch (e: Exception) {
            false
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StoreFilter> = Creator()
    }

    // Reads in the order writeToParcel writes; enums go by name, each list after its size.
    class Creator : Parcelable.Creator<StoreFilter> {
        override fun createFromParcel(parcel: Parcel): StoreFilter {
            val hideSoldOut = parcel.readInt() != 0
            val categories = ArrayList<FoodCategory>()
            for (i in 0 until parcel.readInt())
                categories.add(FoodCategory.valueOf(parcel.readString()!!))
            val diets = ArrayList<DietType>()
            for (i in 0 until parcel.readInt())
                diets.add(DietType.valueOf(parcel.readString()!!))
            val startHour = parcel.readInt()
            val startMinute = parcel.readInt()
            val endHour = parcel.readInt()
            val endMinute = parcel.readInt()
            return StoreFilter(hideSoldOut, categories, diets, startHour, startMinute, endHour, endMinute)
        }

        override fun newArray(size: Int): Array<StoreFilter?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (hideSoldOut) 1 else 0)
        parcel.writeInt(categories.size)
        for (category in categories)
            parcel.writeString(category.name)
        parcel.writeInt(diets.size)
        for (diet in diets)
            parcel.writeString(diet.name)
        with(parcel) {
            writeInt(startHour)
            writeInt(startMinute)
            writeInt(endHour)
            writeInt(endMinute)
        }
    }
}
