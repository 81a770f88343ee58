package app.profile.notifications

import app.data.order.AuthStore
import app.data.order.StoreApi
import app.data.api.ApiClient
import app.data.order.ErrorUtils
import com.app.tgtg.model.remote.RefreshToken

/**
 * Pushes the cached user data to the server, refreshing the tokens once on a 401.
 * Any failure is dropped.
 */
class UpdateSettingsCoroutine {
    suspend fun run() {
        try {
            try {
                if (ApiClient.authenticatedInstance == null) {
                    ApiClient.authenticatedInstance = ApiClient(true, true)
                }
                ApiClient.authenticatedInstance!!.service.updateUser(AuthStore.instance.getUserData())
            } catch (e: Exception) {
                // Only a 401 leads to a token refresh; any other failure is rethrown and dropped
                // below.
                if (!ErrorUtils.isHttpError(e, 401)) {
                    throw e
                }
                if (ApiClient.unauthenticatedInstance == null) {
                    ApiClient.unauthenticatedInstance = ApiClient(false, true)
                }
                val svcUnauthed: StoreApi = ApiClient.unauthenticatedInstance!!.service
                // The !! throws when no refresh token is stored, and the outer catch swallows that
                // too.
                val token = RefreshToken().setToken(AuthStore.instance.getRefreshToken()!!)
                val refreshTokenEnvelope = svcUnauthed.refreshToken(token)
                val refreshed = refreshTokenEnvelope.body()
                // There is only one retry; a failed refresh or missing tokens rethrows the
                // original 401.
                if (refreshed != null && refreshTokenEnvelope.isSuccessful) {
                    // Tokens are saved before the retry; a failure of the retry itself is not
                    // refreshed again.
                    AuthStore.instance.setTokens(refreshed.accessToken, refreshed.refreshToken)
                    if (ApiClient.authenticatedInstance == null) {
                        ApiClient.authenticatedInstance = ApiClient(true, true)
                    }
                    val svcAuthed: StoreApi = ApiClient.authenticatedInstance!!.service
                    svcAuthed.updateUser(AuthStore.instance.getUserData())
                } else {
                    throw e
                }
            }
        } catch (t: Throwable) {
            // The update is best effort; errors are ignored
        }
    }
}
