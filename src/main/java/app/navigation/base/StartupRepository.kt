package app.navigation.base

import app.data.api.ApiClient
import app.data.order.AppSettingsRepository
import app.data.order.AuthStore
import com.app.tgtg.activities.SplashActivity
import com.app.tgtg.model.remote.RefreshToken
import retrofit2.HttpException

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

    suspend fun fetchUserData() = AuthStore.instance.setUserData(withRefresh { api.getUserData() })

    suspend fun fetchUserSettings() = AuthStore.instance.setUserSettings(withRefresh { api.getUserSettings() })

    /** Ends the session on the server (best effort) and on the device; the splash then routes as signed out. */
    suspend fun logout(activity: SplashActivity) {
        runCatching { api.logout(RefreshToken(AuthStore.instance.getRefreshToken())) }
        AuthStore.instance.setTokens(null, null)
        AuthStore.instance.setUserData(null)
        AuthStore.instance.setUserSettings(null)
    }

    // A 401 renews the tokens once and repeats the call; a failed renewal passes the 401 on.
    private suspend fun <T> withRefresh(call: suspend () -> T): T = try {
        call()
    } catch (e: HttpException) {
        if (e.code() != 401) throw e
        val response = ApiClient.refreshInstance.storeApi.refreshToken(RefreshToken(AuthStore.instance.getRefreshToken()))
        val tokens = response.body()
        if (!response.isSuccessful || tokens == null) throw e
        AuthStore.instance.saveTokens(tokens.accessToken, tokens.refreshToken)
        call()
    }
}
