package app.discover.presenter

import android.content.Context
import app.data.api.ApiClient
import app.data.order.AppPreferences
import app.data.order.AuthStore
import app.data.order.FilterSettings
import app.data.order.StoreRepository
import app.discover.model.DiscoverCarouselElement
import app.discover.model.DiscoverResult
import app.discover.model.DiscoverState
import app.discover.model.rows.CareersCard
import app.discover.model.rows.DiscoverRow
import app.discover.model.rows.HowItWorksCard
import app.discover.model.rows.TriviaCard
import app.discover.presenter.list.model.DiscoverListItem
import app.network.ApiException
import com.app.tgtg.model.remote.discover.response.ItemBucket
import com.app.tgtg.model.remote.item.requests.SetFavoriteRequest
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.store.requests.StoreRequest

/**
 * The discover feed's data: the buckets around the chosen location (kept for ten minutes in
 * SessionHolder), the favourites bucket, and favourite changes.
 */
internal class DiscoverModel(val context: Context) : DiscoverDataSource {
    val user get() = AuthStore.instance.currentUser()

    // In km around the location (chosen in the location picker).
    val radius get() = StoreRepository.getInstance(context).radius

    val filters get() = FilterSettings.load()

    var hasFavoriteBucket = false

    private val api get() = (ApiClient.authenticated ?: ApiClient(true, true, null).also { ApiClient.authenticated = it }).api

    // Tapping the verify banner: with an e-mail the user is told to verify it, without one the
    // e-mail screen opens.
    override suspend fun hasEmail(): Boolean = !user.email.isNullOrEmpty()

    override suspend fun fetchFavoriteBucket(): ItemBucket? = loadFavoriteBucket()

    override suspend fun updateItem(item: Item): Item =
        api.getItem(item.information.itemId, StoreRequest(user.userId, StoreRepository.getInstance(context).getLocation()))

    // Toggles the item's favourite state on the server.
    override suspend fun toggleFavorite(item: Item) {
        item.favorite = api.setFavorite(item.information.itemId, SetFavoriteRequest(!item.favorite)).favorite
        SessionHolder.INSTANCE.discoverData = null
    }

    // Without a location: whether the permission is held (no result yet) or not (no location).
    override val hasLocationPermission: Boolean
        get() = StoreRepository.getInstance(context).hasLocationPermission()

    override suspend fun loadFeed(forceRefresh: Boolean): DiscoverResult {
        val session = SessionHolder.INSTANCE
        val cached = session.discoverData
        if (!forceRefresh && cached != null && session.userId == user.userId &&
            System.currentTimeMillis() - SessionHolder.lastSessionTime < SessionHolder.CACHE_DURATION
        ) {
            return withCards(cached)
        }
        val elements = ArrayList<DiscoverListItem>()
        for (grouping in loadBuckets(ArrayList()).groupings) {
            when (grouping.type) {
                // An empty bucket gets no row, except the favourites one.
                "DISCOVER_BUCKET" -> grouping.bucket?.takeIf { it.isFavorite || !it.items.isNullOrEmpty() }?.let { elements.add(it) }
                "SUPERMARKET_BUCKET" -> grouping.supermarketBucket?.takeIf { !it.stores.isNullOrEmpty() }?.let { elements.add(it) }
            }
        }
        // Nothing at all to show is the "no results" answer.
        if (elements.all { it is ItemBucket && it.items.isNullOrEmpty() }) {
            throw ApiException("NO_RESULTS", true)
        }
        val result = DiscoverResult(DiscoverState.FEED, elements)
        session.discoverData = result
        SessionHolder.lastSessionTime = System.currentTimeMillis()
        return withCards(result)
    }

    // The cards this user has not dismissed follow the buckets.
    private fun withCards(result: DiscoverResult): DiscoverResult {
        val dismissed = AppPreferences.usersettings
        val cards = ArrayList<DiscoverRow>()
        if (!dismissed.getBoolean("${user.userId}ixneLorCardDismissed", false)) cards.add(HowItWorksCard())
        if (!dismissed.getBoolean("${user.userId}_triviaCardDismissed", false)) cards.add(TriviaCard())
        if (AuthStore.instance.settings().careersUrl != null &&
            !dismissed.getBoolean("${AuthStore.instance.getUserKey()}_careersCardDismissed", false)
        ) cards.add(CareersCard())
        if (cards.isEmpty()) return result
        return DiscoverResult(result.state, result.elements + DiscoverCarouselElement(cards), result.experiments)
    }

    // No location chosen yet: nothing to load.
    override val hasNoLocation: Boolean
        get() = !StoreRepository.getInstance(context).isLocationChosen

    override fun clearCache() {
        SessionHolder.INSTANCE.discoverData = null
    }

    // A 401 that outlived the token refresh: the cached feed is dropped.
    override fun refresh() {
        SessionHolder.INSTANCE.discoverData = null
    }
}
