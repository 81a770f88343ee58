/*
 * Carries the contact form's opening settings across an intent as a Parcelable. writeToParcel
 * flattens the nine values in a fixed sequence, and Creator.createFromParcel reads them back in
 * that same sequence and passes them to the constructor. Nullable enums and the order travel
 * behind a 1/0 presence flag, nullable strings rely on Parcel's own null handling, and category is
 * always written by name.
 */
package com.app.tgtg.activities.tabmorestuff.contactus.model

import android.os.Parcel
import android.os.Parcelable
import app.contactus.presenter.model.ContactTopic
import com.app.tgtg.model.remote.Order

// What the contact form opens with (intent extra "entryData"): a preset reason, topic and order,
// each optionally locked, and where the user came from ("order" or another screen). Without an
// order object, orderId picks the order among the user's receipts.
class ContactUsEntryData(
    contactReason: ContactReason? = null,
    var reasonLocked: Boolean = false,
    var order: Order? = null,
    var orderLocked: Boolean = false,
    var source: String? = null,
    var topic: ContactTopic? = null,
    var topicLocked: Boolean = false,
    var orderId: String? = null,
    var category: ContactReasonCategory = ContactReasonCategory.CONSUMER
) : Parcelable {

    /**
     * A mutable property seeded from the constructor parameter; createFromParcel passes the reason
     * it read back through that parameter as the first argument.
     */
    var reason: ContactReason? = contactReason

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContactUsEntryData> = Creator()
    }

    // Reads in the order writeToParcel writes; enums go by name after a 1/0 flag.
    class Creator : Parcelable.Creator<ContactUsEntryData> {
        override fun createFromParcel(parcel: Parcel): ContactUsEntryData {
            val reason = if (parcel.readInt() != 0) ContactReason.valueOf(parcel.readString()!!) else null
            val reasonLocked = parcel.readInt() != 0
            val order = if (parcel.readInt() != 0) Order.CREATOR.createFromParcel(parcel) else null
            val orderLocked = parcel.readInt() != 0
            val source = parcel.readString()
            val topic = if (parcel.readInt() != 0) ContactTopic.valueOf(parcel.readString()!!) else null
            val topicLocked = parcel.readInt() != 0
            val orderId = parcel.readString()
            // category has no presence flag; a name that is not a ContactReasonCategory constant
            // makes valueOf throw IllegalArgumentException.
            val category = ContactReasonCategory.valueOf(parcel.readString()!!)
            return ContactUsEntryData(
                reason, reasonLocked, order, orderLocked, source, topic, topicLocked, orderId, category
            )
        }

        override fun newArray(size: Int): Array<ContactUsEntryData?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    /**
     * Any field added here needs its read at the same position in createFromParcel, or every later
     * read is shifted onto the wrong value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        reason.let {
            parcel.writeInt(if (it != null) 1 else 0)
            if (it != null) parcel.writeString(it.name)
        }
        parcel.writeInt(if (reasonLocked) 1 else 0)
        order.let {
            parcel.writeInt(if (it != null) 1 else 0)
            it?.writeToParcel(parcel, 0)
        }
        parcel.writeInt(if (orderLocked) 1 else 0)
        parcel.writeString(source)
        topic.let {
            parcel.writeInt(if (it != null) 1 else 0)
            if (it != null) parcel.writeString(it.name)
        }
        parcel.writeInt(if (topicLocked) 1 else 0)
        parcel.writeString(orderId)
        parcel.writeString(category.name)
    }
}
