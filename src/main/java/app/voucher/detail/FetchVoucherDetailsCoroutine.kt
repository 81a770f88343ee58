/*
 * Fetches a voucher's details for the signed-in user and recovers once from an expired session.
 * The first call uses the shared authenticated ApiClient, which is created when missing. A 401
 * switches to the shared unauthenticated client to get new tokens, saves them in AuthStore and
 * repeats the request. Any other error, or a failed refresh, reaches the caller.
 */
package app.voucher.detail

import app.data.api.ApiClient
import app.data.order.AuthStore
import app.util.ErrorUtils
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.voucher.request.VoucherDetailRequest
import com.app.tgtg.model.remote.voucher.response.VoucherDetails

internal suspend fun fetchVoucherDetailsCoroutine(
    voucherId: String
): VoucherDetails {
    try {
        if (ApiClient.authenticatedInstance == null) {
            ApiClient.authenticatedInstance = ApiClient(true, true)
        }
        val client = ApiClient.authenticatedInstance!!.api
        val userId = AuthStore.instance.currentUser().userId
        val request = VoucherDetailRequest(userId)
        return client.getVoucherDetails(voucherId, request)
    } catch (ex: Exception) {
        if (!ErrorUtils.hasStatusCode(ex, 401)) {
            throw ex
        }

        // Session expired: refresh the tokens and retry once
        if (ApiClient.unauthenticatedInstance == null) {
            ApiClient.unauthenticatedInstance = ApiClient(false, true)
        }
        val client = ApiClient.unauthenticatedInstance!!.api
        val refreshToken = RefreshToken()
        val body = AuthStore.buildBody(AuthStore.instance, refreshToken)
        val response = client.refreshToken(body)
        val refreshTokenBody = response.body()
        // A refresh with a non-success status or no body leaves the stored tokens untouched, and
        // the original 401 exception is rethrown below.
        if (response.isSuccessful && refreshTokenBody != null) {
            AuthStore.instance.saveTokens(
                refreshTokenBody.accessToken,
                refreshTokenBody.refreshToken
            )

            if (ApiClient.authenticatedInstance == null) {
                ApiClient.authenticatedInstance = ApiClient(true, true)
            }
            val client = ApiClient.authenticatedInstance!!.api
            val userId = AuthStore.instance.currentUser().userId
            val request = VoucherDetailRequest(userId)
            // This retry runs inside the catch block, so if it fails too, that exception
            // propagates with no further refresh.
            return client.getVoucherDetails(voucherId, request)
        }

        throw ex
    }
}
