/*
 * One help question as a Parcelable. action merges the two button-action fields. writeToParcel
 * writes the fields in constructor order, and createFromParcel reads them back in the same order,
 * so adding a field means changing both in step.
 */
package com.app.tgtg.activities.helpdesk.model

import android.os.Parcel
import android.os.Parcelable
import app.helpdesk.question.HelpDeskAction

// One help desk question and its answer (string resources). The help topics name its button
// buttonAction/analyticsId, the order questions buttonClickAction/analyticsParameter: both name the
// same thing. secondButtonClickAction is the answer's second button (contact us).
class HelpDeskQuestion(
    val titleResId: Int,
    val descResId: Int,
    val headerResId: Int? = null,
    val buttonText: Int? = null,
    val buttonAction: HelpDeskAction? = null,
    val showButton: Boolean = false,
    val showShareButton: Boolean = false,
    val analyticsId: String? = null,
    val hasOrderId: Boolean = false,
    val buttonClickAction: HelpDeskAction? = null,
    val analyticsParameter: String? = null,
    val secondButtonClickAction: HelpDeskAction? = null
) : Parcelable {

    /**
     * buttonAction wins when both are set, and the result is null when neither is.
     */
    val action: HelpDeskAction?
        get() = buttonAction ?: buttonClickAction

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HelpDeskQuestion> = Creator()
    }

    class Creator : Parcelable.Creator<HelpDeskQuestion> {
        override fun createFromParcel(parcel: Parcel): HelpDeskQuestion {
            // 0 is written for an absent optional resource id, and it reads back here as null.
            fun int() = parcel.readInt().takeIf { it != 0 }
            // Actions travel as their enum name; null stays null, and valueOf throws on a name the
            // enum lacks.
            fun action() = parcel.readString()?.let { HelpDeskAction.valueOf(it) }
            // Arguments follow the write order: for example, the third and fourth reads are
            // headerResId and buttonText, and the fifth is buttonAction.
            return HelpDeskQuestion(
                parcel.readInt(), parcel.readInt(), int(), int(), action(), parcel.readInt() != 0, parcel.readInt() != 0,
                parcel.readString(), parcel.readInt() != 0, action(), parcel.readString(), action()
            )
        }

        override fun newArray(size: Int): Array<HelpDeskQuestion?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(titleResId)
        parcel.writeInt(descResId)
        parcel.writeInt(headerResId ?: 0)
        parcel.writeInt(buttonText ?: 0)
        parcel.writeString(buttonAction?.name)
        // Booleans are written as 1 or 0 and read back as non-zero.
        parcel.writeInt(if (showButton) 1 else 0)
        parcel.writeInt(if (showShareButton) 1 else 0)
        parcel.writeString(analyticsId)
        parcel.writeInt(if (hasOrderId) 1 else 0)
        parcel.writeString(buttonClickAction?.name)
        parcel.writeString(analyticsParameter)
        parcel.writeString(secondButtonClickAction?.name)
    }
}
