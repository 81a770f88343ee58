package app.navigation.base

import app.data.api.ApiClient
import app.data.order.AppSettingsRepository
import app.data.order.AuthStore
import com.app.tgtg.activities.SplashActivity
import com.app.tgtg.activities.main.fragments.browse.withTokenRefresh
import com.app.tgtg.model.remote.RefreshToken

/**
 * The calls SplashActivity makes at start: the server's app settings (always), the user's data and
 * settings (signed in only), and the logout a rejected session ends in.
 */
class StartupRepository {

    private val api get() = ApiClient.instance.storeApi

    /** Fills the app settings and the block/message flags, then tells onSettingsFetched. */
    suspend fun fetchAppSettings() {
        val repository = AppSettingsRepository.instance
        val answer = try {
            api.getAppSettings()
        } catch (t: Throwable) {
            repository.onSettingsFetched?.invoke(false)
            throw t
        }
        AuthStore.instance.setAppSettings(answer.appSettings)
        repository.cachedValue = answer.appSettings
        repository.blockApp = answer.blockApp
        repository.showMessage = answer.showMessage
        repository.onSettingsFetched?.invoke(true)
    }

    suspend fun fetchUserData() = AuthStore.instance.setUserData(withTokenRefresh { api.getUserData() })

    suspend fun fetchUserSettings() = AuthStore.instance.setUserSettings(withTokenRefresh { api.getUserSettings() })

    /** Ends the session on the server (best effort) and on the device; the splash then routes as signed out. */
    suspend fun logout(activity: SplashActivity) {
        runCatching { api.logout(RefreshToken(AuthStore.instance.getRefreshToken())) }
        AuthStore.instance.setTokens(null, null)
        AuthStore.instance.setUserData(null)
        AuthStore.instance.setUserSettings(null)
    }
}
