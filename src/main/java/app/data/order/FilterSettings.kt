package app.data.order

import app.data.api.ApiClient
import com.app.tgtg.model.local.StoreFilter

/** The user's discover filter, kept as JSON under "storeFilter" in AppPreferences.settings. */
object FilterSettings {

    // No saved filter gives the empty one (no restriction).
    fun load(): StoreFilter =
        AppPreferences.settings.getString("storeFilter", null)
            ?.let { ApiClient.json.decodeFromString(StoreFilter.serializer(), it) } ?: StoreFilter()

    fun save(filter: StoreFilter) {
        AppPreferences.settings.edit().putString("storeFilter", ApiClient.json.encodeToString(StoreFilter.serializer(), filter)).apply()
    }

    fun setStoreFilter(filter: StoreFilter) = save(filter)
}
