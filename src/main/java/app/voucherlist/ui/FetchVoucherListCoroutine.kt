/*
 * Fetches the current user's voucher list through a shared authenticated client. On an HTTP 401 it
 * makes one token refresh through a shared unauthenticated client, then retries the same request.
 * Both clients are kept in static fields on ApiClient and are created on first use, so later calls
 * reuse them. The new tokens are saved to AuthStore before the retry so that the retried request
 * can pick them up. Any other exception, or a refresh response that does not succeed, rethrows the
 * original exception to the caller.
 */
package app.voucherlist.ui

import app.data.api.ApiClient
import app.data.order.AuthStore
import app.util.ErrorUtils
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.voucher.request.VoucherListRequest
import com.app.tgtg.model.remote.voucher.response.VoucherList

/**
 * Fetches the voucher list.
 *
 * @return The [VoucherList] containing the user's vouchers.
 */
suspend fun fetchVoucherList(): VoucherList? {

    return try {
        // lazily create the shared authenticated client
        if (ApiClient.authenticatedInstance == null) {
            ApiClient.authenticatedInstance = ApiClient(true, true)
        }
        val authenticatedStoreApi = ApiClient.authenticatedInstance!!.api
        val userId = AuthStore.getInstance().currentUser().userId
        authenticatedStoreApi.getVoucherList(VoucherListRequest(userId))
    } catch (t: Exception) {
        // refresh token if expired and retry
        if (ErrorUtils.hasHttpStatus(t, 401)) {
            // Use single unauthenticatedStoreApi instance
            if (ApiClient.unauthenticatedInstance == null) {
                ApiClient.unauthenticatedInstance = ApiClient(false, true)
            }
            val unauthenticatedStoreApi = ApiClient.unauthenticatedInstance!!.api
            val refreshTokenResponse = unauthenticatedStoreApi.refreshToken(
                RefreshToken().apply { refreshToken = AuthStore.getInstance().refreshToken }
            )

            val refreshResult = refreshTokenResponse.body()
            // The refresh counts only when the response is successful and has a body. Otherwise
            // the caller gets the original 401 exception, not details of the refresh response.
            return if (refreshResult != null && refreshTokenResponse.isSuccessful) {
                // update tokens
                AuthStore.getInstance()
                    .saveTokens(refreshResult.accessToken, refreshResult.refreshToken)
                // retry getting voucher list
                if (ApiClient.authenticatedInstance == null) {
                    ApiClient.authenticatedInstance = ApiClient(true, true)
                }
                val retriedStoreApi = ApiClient.authenticatedInstance!!.api
                val userId = AuthStore.getInstance().currentUser().userId
                retriedStoreApi.getVoucherList(VoucherListRequest(userId))
            } else {
                throw t // throw original error
            }
        } else {
            throw t // throw original error
        }
    }
}
