package com.app.tgtg.activities.main.fragments.browse

import android.content.Context
import app.data.api.ApiClient
import app.data.order.AuthStore
import app.data.order.FilterSettings
import app.data.order.StoreApi
import app.data.order.StoreRepository
import app.util.ErrorUtils
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.item.requests.ListItemRequest
import com.app.tgtg.model.remote.item.response.Item

/** Runs a call of the signed-in user; on a 401 the tokens are refreshed once and the call is sent again. */
suspend fun <T> withTokenRefresh(call: suspend (StoreApi) -> T): T {
    val error = try {
        return call(ApiClient.instance.storeApi)
    } catch (e: Exception) {
        if (!ErrorUtils.hasStatusCode(e, 401)) throw e
        e
    }
    val response = ApiClient.refreshInstance.storeApi.refreshToken(AuthStore.instance.withAuth(RefreshToken()))
    val tokens = response.body()
    if (!response.isSuccessful || tokens == null) throw error
    AuthStore.instance.saveTokens(tokens.accessToken, tokens.refreshToken)
    return call(ApiClient.instance.storeApi)
}

/** The items around the user's location that pass the saved filter, nearest first. */
suspend fun loadBrowseItems(context: Context): List<Item> {
    val filter = FilterSettings.load()
    return withTokenRefresh {
        it.listItems(ListItemRequest(AuthStore.instance.getUserData().userId, StoreRepository.getInstance(context).getLatLngInfo())).items
    }.filter { filter.matches(it) }
}
