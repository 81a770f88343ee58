/*
 * Fetches the discover groupings for the requested bucket types on the IO dispatcher, using the
 * model's user id, stored location, radius and filters. ApiClient instances are created lazily in
 * ApiClient's static fields and reused across calls. An HTTP 401 triggers one token refresh
 * through the unauthenticated client, and the request is sent again only after the new tokens are
 * saved, so a second failure propagates to the caller. Every other exception is rethrown
 * unchanged. The response also updates the model's hasFavoriteBucket before it is returned.
 */
package app.discover.presenter

import app.data.api.ApiClient
import app.data.order.AuthStore
import app.data.order.StoreRepository
import app.util.ErrorUtils
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.discover.request.DiscoverItemsRequest
import com.app.tgtg.model.remote.discover.response.DiscoverItemsResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DiscoverModel.loadBuckets(types: ArrayList<String>): DiscoverItemsResponse = withContext(Dispatchers.IO) {
    val discoverItemResponse = try {
        if (ApiClient.authenticated == null) {
            ApiClient.authenticated = ApiClient(true, true, null)
        }
        val api = ApiClient.authenticated!!.api
        val discoverItemsRequest = DiscoverItemsRequest(
            user.userId,
            types,
            StoreRepository.getInstance(context).getLocation(),
            radius,
            filters,
        )

        api.discover(discoverItemsRequest)
    } catch (e: Exception) {
        when {
            // Expired access token: refresh it and retry the request once
            ErrorUtils.isHttpError(e, 401) -> {
                if (ApiClient.unauthenticated == null) {
                    ApiClient.unauthenticated = ApiClient(false, true, null)
                }
                val refreshApi = ApiClient.unauthenticated!!.api
                val token = RefreshToken().apply {
                    refreshToken = AuthStore.instance.currentUser().refreshToken
                }
                val response = refreshApi.refresh(token)
                val body = response.body()

                // A failed or bodyless refresh rethrows the original 401 rather than the refresh
                // result, so callers see the discover error.
                if (body == null || !response.isSuccessful) {
                    throw e
                }

                AuthStore.instance.save(body.accessToken, body.refreshToken)

                if (ApiClient.authenticated == null) {
                    ApiClient.authenticated = ApiClient(true, true, null)
                }
                val api = ApiClient.authenticated!!.api
                // The request is rebuilt rather than reused, so the location is read again from
                // StoreRepository.
                val discoverItemsRequest = DiscoverItemsRequest(
                    user.userId,
                    types,
                    StoreRepository.getInstance(context).getLocation(),
                    radius,
                    filters,
                )

                api.discover(discoverItemsRequest)
            }
            else -> {
                throw e
            }
        }
    }
    // hasFavoriteBucket is set on the main thread. It is true only when there is a favorite bucket
    // with at least one item with itemsAvailable above zero.
    withContext(Dispatchers.Main) {
        // Example: a favorite bucket whose items have itemsAvailable 0 and 2 gives true; no
        // favorite grouping, or a favorite bucket with null items, gives false through the == true
        // check.
        hasFavoriteBucket = discoverItemResponse.groupings.firstOrNull {
            it.bucket?.isFavorite ?: false
        }?.bucket?.items?.any { it.itemsAvailable > 0 } == true
    }

    discoverItemResponse
}
