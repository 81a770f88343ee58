/*
 * Asks the server to export the user's data to the given email address. The flow matches account
 * deletion: read the user id on the IO dispatcher, then try to read an advertising id. The
 * ExportUserRequest is sent through the lazily created authenticated ApiClient. A 401 leads to one
 * token refresh through the separate refresh client, which stores the new tokens and then retries
 * once.
 */
package app.privacy.action

import app.data.api.ApiClient
import app.data.order.AppPreferences
import app.data.order.AuthStore
import app.data.order.fetchUserId
import app.util.ErrorUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun exportUserData(context: android.content.Context, email: String): Any? {
    val userId = withContext(Dispatchers.IO) { fetchUserId() }
    val advertisingId = try {
        if (!AppPreferences.appsettings.getBoolean("_googlePlayAvailable", false)) {
            com.huawei.hms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context).id
        } else {
            com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context)?.id
        }
    } catch (e: Exception) { null }
    val request = com.app.tgtg.model.remote.privacy.ExportUserRequest(email, advertisingId, userId)
    return try {
        if (ApiClient.authedClient == null) {
            ApiClient.authedClient = ApiClient(true, true)
        }
        ApiClient.authedClient!!.storeApi.exportUserData(AuthStore.instance.currentUser().userId, request)
    } catch (e: Exception) {
        // On 401, refresh the access token and retry once
        if (!ErrorUtils.hasStatusCode(e, 401)) throw e
        if (ApiClient.refreshClient == null) {
            ApiClient.refreshClient = ApiClient(false, true)
        }
        val refreshClient = ApiClient.refreshClient!!
        val response = refreshClient.storeApi.refreshToken(AuthStore.refreshTokenRequest(AuthStore.instance, com.app.tgtg.model.remote.RefreshToken()))
        val body = response.body() ?: throw e
        if (!response.isSuccessful) throw e
        // The tokens must be saved before the retry so that the authenticated client sends the new
        // access token.
        AuthStore.instance.saveTokens(body.accessToken, body.refreshToken)
        if (ApiClient.authedClient == null) {
            ApiClient.authedClient = ApiClient(true, true)
        }
        // The retry is not caught, so a second failure reaches the caller.
        ApiClient.authedClient!!.storeApi.exportUserData(AuthStore.instance.currentUser().userId, request)
    }
}
