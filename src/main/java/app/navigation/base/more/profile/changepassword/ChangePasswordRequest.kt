/*
 * Body of the change-password call. kotlinx serialization writes both fields under snake_case
 * keys.
 */
package app.navigation.base.more.profile.changepassword

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChangePasswordRequest(
    @SerialName("current_password")
    val currentPassword: String,
    @SerialName("new_password")
    val newPassword: String
)
