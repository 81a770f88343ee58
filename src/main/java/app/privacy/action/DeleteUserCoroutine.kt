/*
 * Asks the server to delete the signed-in user's account. A user id is read on the IO dispatcher,
 * and an advertising id is attached when one can be read. The request goes out through the shared
 * authenticated ApiClient, which is created lazily. On a 401, the refresh client gets new tokens
 * once, AuthStore saves them, and the call is repeated; any other error rethrows the original
 * exception.
 */
package app.privacy.action

import app.data.api.ApiClient
import app.data.order.AppPreferences
import app.data.order.AuthStore
import app.data.order.fetchUserId
import app.util.ErrorUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deleteUser(context: android.content.Context): Any? {
    val userId = withContext(Dispatchers.IO) { fetchUserId() }
    val advertisingId = try {
        // When the flag is false or missing, the HMS identifier client is used; otherwise the
        // Google Play services one is used.
        if (!AppPreferences.appsettings.getBoolean("_googlePlayAvailable", false)) {
            com.huawei.hms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context).id
        } else {
            com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context)?.id
        }
    } catch (e: Exception) { null }
    val request = com.app.tgtg.model.remote.privacy.DeleteUserRequest(advertisingId, userId)
    return try {
        if (ApiClient.authedClient == null) {
            ApiClient.authedClient = ApiClient(true, true)
        }
        ApiClient.authedClient!!.storeApi.deleteUser(AuthStore.instance.currentUser().userId, request)
    } catch (e: Exception) {
        // On 401, refresh the access token and retry once
        if (!ErrorUtils.hasStatusCode(e, 401)) throw e
        if (ApiClient.refreshClient == null) {
            ApiClient.refreshClient = ApiClient(false, true)
        }
        val refreshClient = ApiClient.refreshClient!!
        val response = refreshClient.storeApi.refreshToken(AuthStore.refreshTokenRequest(AuthStore.instance, com.app.tgtg.model.remote.RefreshToken()))
        // A missing body or a failed status rethrows the original 401 rather than the refresh
        // error.
        val body = response.body() ?: throw e
        if (!response.isSuccessful) throw e
        AuthStore.instance.saveTokens(body.accessToken, body.refreshToken)
        if (ApiClient.authedClient == null) {
            ApiClient.authedClient = ApiClient(true, true)
        }
        ApiClient.authedClient!!.storeApi.deleteUser(AuthStore.instance.currentUser().userId, request)
    }
}
