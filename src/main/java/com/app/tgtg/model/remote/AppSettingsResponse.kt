package com.app.tgtg.model.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The start-up answer: the app settings and whether the server blocks the app or has a message. */
@Serializable
data class AppSettingsResponse(
    @SerialName("app_settings")
    var appSettings: AppSettings = AppSettings(),
    @SerialName("block_app")
    var blockApp: Boolean = false,
    @SerialName("show_message")
    var showMessage: Boolean = false
)
