/*
 * Fetches the store filter of a voucher for the current user, with one token refresh on a 401. The
 * first attempt lazily creates the shared authenticated ApiClient when it is missing. The refresh
 * goes through the shared unauthenticated client, and AuthStore saves the new access and refresh
 * tokens before the request is sent again. Non-401 errors propagate unchanged.
 */
package app.voucher.detail

import app.data.api.ApiClient
import app.data.order.AuthStore
import app.util.ErrorUtils
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.voucher.request.VoucherFilterRequest
import com.app.tgtg.model.remote.voucher.response.VoucherFilterResponse

internal suspend fun fetchVoucherFilterCoroutine(
    voucherId: String
): VoucherFilterResponse {
    try {
        if (ApiClient.authenticatedInstance == null) {
            ApiClient.authenticatedInstance = ApiClient(true, true)
        }
        val client = ApiClient.authenticatedInstance!!.api
        val userId = AuthStore.instance.currentUser().userId
        val request = VoucherFilterRequest(userId)
        return client.getVoucherFilter(voucherId, request)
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
        // When the refresh is unsuccessful or its body is null, nothing is saved and the caller
        // gets the original 401 exception.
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
            val request = VoucherFilterRequest(userId)
            // A failure of this second attempt escapes the catch block directly, so at most one
            // refresh happens per call.
            return client.getVoucherFilter(voucherId, request)
        }

        throw ex
    }
}
