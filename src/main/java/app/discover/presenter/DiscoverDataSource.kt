/*
 * Declares what the discover presenter needs for data: an email check, the favorite bucket, item
 * updates and favorite toggling, feed loading that can force a refresh, location state and cache
 * clearing.
 */
package app.discover.presenter

import app.discover.presenter.list.model.DiscoverData
import com.app.tgtg.model.remote.discover.response.ItemBucket
import com.app.tgtg.model.remote.item.response.Item

internal interface DiscoverDataSource {
    suspend fun hasEmail(): Boolean
    suspend fun fetchFavoriteBucket(): ItemBucket?

    suspend fun updateItem(item: Item): Item
    suspend fun toggleFavorite(item: Item)

    val hasLocationPermission: Boolean
    suspend fun loadFeed(forceRefresh: Boolean): DiscoverData

    val hasNoLocation: Boolean
    fun clearCache()
    fun refresh()
}
