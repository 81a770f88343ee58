/*
 * Carries a saved payment method's identifier and its biometrics secret from the server, and
 * passes them between screens as a Parcelable. writeToParcel writes the two strings in field
 * order, and Creator reads them back in that same order.
 */
package com.app.tgtg.model.remote.payment.response

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// The secret the app keeps (encrypted) to pay with a saved method after a biometric check.
@Serializable
data class BiometricsResponse(
    @SerialName("saved_payment_method_identifier")
    var savedPaymentMethodIdentifier: String? = null,
    @SerialName("biometrics_secret")
    var biometricsSecret: String? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BiometricsResponse> = Creator()
    }

    class Creator : Parcelable.Creator<BiometricsResponse> {
        override fun createFromParcel(parcel: Parcel): BiometricsResponse {
            // Either string may be null; readString returns null for a null written by
            // writeString, so nulls survive the round trip.
            val savedPaymentMethodIdentifier = parcel.readString()
            val biometricsSecret = parcel.readString()
            return BiometricsResponse(savedPaymentMethodIdentifier, biometricsSecret)
        }

        override fun newArray(size: Int): Array<BiometricsResponse?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(savedPaymentMethodIdentifier)
        parcel.writeString(biometricsSecret)
    }
}
