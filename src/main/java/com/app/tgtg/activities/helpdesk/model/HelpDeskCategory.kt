/*
 * A help topic passed between screens as a Parcelable. It holds a title resource, an analytics id
 * and the questions, plus the order and the picked question index, which are set after
 * construction. writeToParcel and Creator.createFromParcel use the same field order, so a change
 * to one needs the same change to the other.
 */
package com.app.tgtg.activities.helpdesk.model

import android.os.Parcel
import android.os.Parcelable
import com.app.tgtg.model.remote.Order

// A help topic with its questions (extra "faq"); order is the order the help was opened for, and
// selectedPosition the question picked.
class HelpDeskCategory(
    val title: Int,
    val analyticsId: String?,
    val questions: ArrayList<HelpDeskQuestion>?
) : Parcelable {

    var order: Order? = null
    var selectedPosition: Int? = null

    val titleRes: Int
        get() = title

    val analyticsName: String?
        get() = analyticsId

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HelpDeskCategory> = Creator()
    }

    class Creator : Parcelable.Creator<HelpDeskCategory> {
        override fun createFromParcel(parcel: Parcel): HelpDeskCategory {
            val category = HelpDeskCategory(parcel.readInt(), parcel.readString(), parcel.createTypedArrayList(HelpDeskQuestion.CREATOR))
            // An int flag comes before the order: 1 means an Order follows, 0 means none, matching
            // writeToParcel.
            if (parcel.readInt() != 0) category.order = Order.CREATOR.createFromParcel(parcel)
            // A missing selection is written as -1, and any negative value reads back as null, so
            // -1 never becomes an index.
            category.selectedPosition = parcel.readInt().takeIf { it >= 0 }
            return category
        }

        override fun newArray(size: Int): Array<HelpDeskCategory?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(title)
        parcel.writeString(analyticsId)
        parcel.writeTypedList(questions)
        parcel.writeInt(if (order != null) 1 else 0)
        order?.writeToParcel(parcel, 0)
        // The -1 written here is turned back into null by createFromParcel.
        parcel.writeInt(selectedPosition ?: -1)
    }
}
