/*
 * Carries the server's refund offer from a support request, and passes it between screens as a
 * Parcelable. writeToParcel writes the type list and then the uuid, and Creator reads them back in
 * that order.
 */
package com.app.tgtg.model.remote.support.response

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// When the server offers a refund, supportedRefundingTypes lists RefundType names and
// refundingUuid identifies the refund for the choice that follows.
@Serializable
data class ConsumerSupportResponse(
    @SerialName("supported_refunding_types")
    var supportedRefundingTypes: List<String>? = null,
    @SerialName("refunding_uuid")
    var refundingUuid: String? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ConsumerSupportResponse> = Creator()
    }

    class Creator : Parcelable.Creator<ConsumerSupportResponse> {
        override fun createFromParcel(parcel: Parcel): ConsumerSupportResponse {
            // createStringArrayList returns null when writeStringList was given null, so an absent
            // list stays null, while an empty list comes back empty.
            val supportedRefundingTypes = parcel.createStringArrayList()
            val refundingUuid = parcel.readString()
            return ConsumerSupportResponse(supportedRefundingTypes, refundingUuid)
        }

        override fun newArray(size: Int): Array<ConsumerSupportResponse?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(supportedRefundingTypes)
        parcel.writeString(refundingUuid)
    }
}
