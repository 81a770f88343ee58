package com.app.tgtg.model.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * A backend the app can talk to. The chosen one is stored as JSON under "currentServer" and
 * ApiClient sends every request to its url.
 */
@Serializable
data class Server(
    var name: String = "Local",
    // Base URL of the API, ending in a slash.
    var url: String = "http://127.0.0.1:8080/",
    @SerialName("production")
    var production: Boolean = false
) {

    fun toJson(): String = json.encodeToString(this)

    companion object {
        private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

        // A missing or unreadable value gives null.
        @JvmStatic
        fun fromJson(value: String?): Server? =
            if (value == null) null else try { json.decodeFromString<Server>(value) } catch (e: Exception) { null }
    }
}
