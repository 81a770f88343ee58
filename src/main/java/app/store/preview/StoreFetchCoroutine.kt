/*
 * Fetches a store's information for the signed-in user and a location. When the first request
 * fails with HTTP 401, it refreshes the auth tokens and retries once. The authenticated and
 * refresh clients sit in shared static slots on ApiClient and are created on first use. Errors
 * other than 401 propagate unchanged.
 */
package app.store.preview

import app.data.api.ApiClient
import app.data.order.AuthStore
import app.util.ErrorUtils
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.item.LatLngInfo
import com.app.tgtg.model.remote.item.StoreInformation
import com.app.tgtg.model.remote.store.requests.StoreRequest
import java.net.HttpURLConnection

class StoreFetchCoroutine(private val storeId: String, private val location: LatLngInfo) {

    suspend operator fun invoke(): StoreInformation {
        // The try expression yields a value only for a 401, since success returns from invoke
        // directly and other exceptions are rethrown; everything below is the refresh path.
        val error = try {
            if (ApiClient.authClient == null) {
                ApiClient.authClient = ApiClient(isAuthenticated = true, withLogging = true)
            }
            val api = ApiClient.authClient!!
            return api.storeApi.getStore(
                storeId,
                StoreRequest(AuthStore.instance.user.userId!!, location)
            )
        } catch (e: Exception) {
            if (!ErrorUtils.hasStatusCode(e, HttpURLConnection.HTTP_UNAUTHORIZED)) {
                throw e
            }
            e
        }

        /*
         * User auth token needs to be refreshed.
         */
        if (ApiClient.refreshClient == null) {
            ApiClient.refreshClient = ApiClient(isAuthenticated = false, withLogging = true)
        }
        val refreshApi = ApiClient.refreshClient!!
        val response = refreshApi.storeApi.refreshToken(AuthStore.instance.withAuth(RefreshToken()))
        val result = response.body()
        if (result == null || !response.isSuccessful) {
            // Throws the first request's 401 rather than a refresh error, so callers see the store
            // request's failure.
            throw error
        }

        /*
         * We got new tokens
         */
        AuthStore.instance.save(result.accessToken, result.refreshToken)

        /*
         * Get store again with new auth tokens
         */
        if (ApiClient.authClient == null) {
            ApiClient.authClient = ApiClient(isAuthenticated = true, withLogging = true)
        }
        val retryApi = ApiClient.authClient!!
        // Only one retry is made: a failure here propagates, even another 401.
        return retryApi.storeApi.getStore(
            storeId,
            StoreRequest(AuthStore.instance.user.userId!!, location)
        )
    }
}
