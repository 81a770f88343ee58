/*
 * User profile as sent and received in JSON, with snake_case keys mapped onto these properties and
 * a default for each key the payload omits.
 */
package com.app.tgtg.model.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserData(
    @SerialName("user_id")
    var userId: String? = null,
    var name: String? = null,
    var email: String? = null,
    @SerialName("phone_number")
    var phoneNumber: String? = null,
    @SerialName("phone_country_code")
    var phoneCountryCode: String? = null,
    @SerialName("country_code")
    var countryCode: String? = null,
    @SerialName("country_iso")
    var countryIso: String? = null,
    @SerialName("refresh_token")
    var refreshToken: String? = null,
    @SerialName("newsletter_opt_in")
    @set:JvmName("wantsNewsletterValue")
    var wantsNewsletter: Boolean = false,
    @SerialName("push_notifications")
    var pushNotifications: Boolean = true,
    @SerialName("is_business")
    var isBusiness: Boolean = false
) {

    /**
     * Plain accessor for pushNotifications, which is true when the JSON has no push_notifications
     * key.
     */
    fun wantsPushNotifications(): Boolean = pushNotifications

    /**
     * The property setter is renamed wantsNewsletterValue on the JVM, which lets this method keep
     * the setWantsNewsletter name without a signature clash.
     */
    fun setWantsNewsletter(value: Boolean) {
        wantsNewsletter = value
    }
}
