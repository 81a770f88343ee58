package app.data.order

import com.app.tgtg.model.remote.AppSettings

/**
 * The server's app settings as the screens see them: the cached copy (cachedValue, dropped on a
 * server switch) or else the stored one, plus the flags of the start-up answer.
 */
class AppSettingsRepository {

    // Called once the settings were fetched, with true on success.
    var onSettingsFetched: ((Boolean) -> Unit)? = null

    var blockApp: Boolean = false

    var showMessage: Boolean = false

    @JvmField
    var cachedValue: Any? = null

    fun getAppSettings(): AppSettings = cachedValue as? AppSettings ?: AuthStore.instance.getAppSettings()

    fun currentSettings(): AppSettings = getAppSettings()

    fun appSettings(): AppSettings = getAppSettings()

    companion object {
        @JvmField
        val instance = AppSettingsRepository()
    }
}
