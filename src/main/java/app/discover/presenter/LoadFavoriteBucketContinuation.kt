/*
 * Requests only the favorites bucket type and returns the first DISCOVER_BUCKET grouping marked
 * favorite, or null when there is none; the loadBuckets call also updates hasFavoriteBucket.
 */
package app.discover.presenter

import app.discover.presenter.list.model.BucketType
import com.app.tgtg.model.remote.discover.response.ItemBucket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DiscoverModel.loadFavoriteBucket(): ItemBucket? = withContext(Dispatchers.Default) {
    val type = BucketType.FAVORITES
    val discoverItemResponse = loadBuckets(arrayListOf(type.value))
    discoverItemResponse.groupings
        .firstOrNull {
            it.type == "DISCOVER_BUCKET" && (it.bucket?.isFavorite ?: false)
        }
        ?.bucket
}
