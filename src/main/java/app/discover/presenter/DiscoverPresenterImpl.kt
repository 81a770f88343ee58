/*
 * Drives the discover feed screen. load either shows an empty state or requests the feed on the
 * given coroutine scope, and turns the result or failure into buckets or error states on the view.
 * onResume and the arrival of a result coordinate screen tracking through trackingName and
 * trackingPending: the event is sent on resume when a result is already present, and otherwise
 * when the result arrives. Favorite toggling reloads the favorite bucket into the cached bucket
 * and the attached adapter. Opening an item also queues an ItemSelectedRunnable that runs on the
 * next resume.
 */
package app.discover.presenter

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import app.data.order.AuthStore
import app.discover.model.DiscoverBucketElement
import app.discover.model.DiscoverResult
import app.discover.model.RatingElement
import app.discover.view.BucketItemsAdapter
import app.discover.view.SupermarketListAdapter
import app.network.ApiException
import app.ui.state.ErrorState
import app.ui.state.NoBucketsState
import app.ui.state.NoConnectionState
import app.ui.state.NoResultsState
import app.ui.state.RetryErrorState
import com.app.tgtg.R
import com.app.tgtg.activities.tabdiscover.model.DiscoverItem
import com.app.tgtg.model.remote.discover.response.ItemBucket
import com.app.tgtg.model.remote.item.StoreInformation
import com.app.tgtg.model.remote.item.response.Item
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.leanplum.Leanplum
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.net.UnknownHostException
import java.util.HashMap

internal class DiscoverPresenterImpl(
    val model: DiscoverDataSource,
    private val view: DiscoverView,
    private val navigator: DiscoverNavigator,
    val forceRefresh: Boolean,
    val scope: CoroutineScope
) : DiscoverPresenter {
    /**
     * The last applied feed result, which trackDiscoverScreen reads for buckets, rating and
     * experiments; null until a load succeeds.
     */
    private var discoverResult: DiscoverResult? = null
    /**
     * Taken from the result's state and reset to null on each new request; non-null means a screen
     * event can be tracked right away.
     */
    private var trackingName: String? = null
    /**
     * True when onResume ran before a result with a tracking name arrived. For example, if resume
     * comes first and the result second, the event is sent once, from applyDiscoverResult.
     */
    private var trackingPending = false

    // Run on the next resume to refresh the item that was opened from a bucket.
    private var pendingAction: Runnable? = null

    /**
     * Set to a favorite ItemBucket found in a result; its items are replaced after favorite
     * toggles and item refreshes.
     */
    var favoriteBucket: ItemBucket? = null
    var favoriteAdapter: BucketItemsAdapter? = null

    /**
     * The first load starts during construction, so the model and view must be usable by then.
     */
    init {
        load(forceRefresh)
    }

    override fun start() {
    }

    override fun onVerifyBannerShown() {
        AuthStore.instance.verifyBannerShown = true
    }

    override fun closeVerifyBanner() {
        view.hideVerifyBanner()
    }

    override fun onVerifyBannerClicked() {
        scope.launch {
            if (!model.hasEmail()) {
                navigator.openEditData()
            } else {
                view.hideVerifyBanner()
                view.showMessage(R.string.verify_email_title)
            }
        }
    }

    /**
     * When a location is available, the screen is reset to progress with no buckets or state and
     * the tracking name is cleared before the feed is fetched on scope.
     */
    override fun load(forceRefresh: Boolean) {
        // With a cached bucket no request is made, and the state shown depends only on
        // model.hasLocationPermission.
        if (model.hasNoLocation) {
            view.onStop()

            if (model.hasLocationPermission) {
                view.showState(NoResultsState)
            } else {
                view.showState(NoBucketsState)
            }
        } else {
            view.showProgress()
            view.clearBuckets()
            trackingName = null
            view.hideState()

            // A null result goes through handleError's fallback branch, which shows ErrorState and
            // records a bare Throwable.
            scope.launch {
                try {
                    val result = model.loadFeed(forceRefresh)
                    if (result != null) {
                        applyDiscoverResult(result)
                        // The feed state's name is stored as a Leanplum user attribute after the
                        // buckets are shown.
                        val dataVariables: MutableMap<String, Any?> = HashMap<String, Any?>()
                        dataVariables["Latest_Discover_State"] = result.state.name
                        Leanplum.setUserAttributes(dataVariables)
                    } else {
                        handleError(Throwable())
                    }
                } catch (e: Throwable) {
                    // A cancelled screen is no error.
                    if (e is CancellationException) throw e
                    handleError(e)
                }
            }
        }
    }

    private fun applyDiscoverResult(result: DiscoverResult) {
        discoverResult = result

        trackingName = result.state.trackingName
        // A track deferred by an earlier onResume is sent here only once, because trackingPending
        // is cleared right after.
        if (trackingName != null && trackingPending) {
            trackDiscoverScreen()

            trackingPending = false
        }

        // Each favorite bucket overwrites the previous one, so with several the last in element
        // order wins; with none, any earlier favoriteBucket stays.
        for (element in result.elements) {
            if (element is ItemBucket && element.isFavorite) {
                favoriteBucket = element
            }
        }

        view.showBuckets(result.elements)
    }

    /**
     * An ApiException without data shows no results and any other ApiException shows a retry
     * state. An unknown host shows no connection. Other HTTP codes and unrecognized errors show
     * ErrorState and are recorded to Crashlytics.
     */
    private fun handleError(e: Throwable) {
        if (e is ApiException) {
            if (e.hasNoData) {
                view.showState(NoResultsState)
            } else {
                // The retry action clears the cached feed through the model.
                view.showState(RetryErrorState { model.clearCache() })
            }
        } else if (e is HttpException) {
            // A 401 asks the model to refresh and shows no state here.
            if (e.code() == 401) {
                model.refresh()
            } else {
                view.showState(ErrorState)
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        } else if (e is UnknownHostException) {
            view.showState(NoConnectionState)
        } else {
            view.showState(ErrorState)
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override fun attachFavoriteAdapter(adapter: BucketItemsAdapter) {
        this.favoriteAdapter = adapter
    }

    /**
     * The model toggles the item, then the favorite bucket is reloaded into both the cached bucket
     * and the adapter. element.favorite is read after model.toggleFavorite returns, and the event
     * is tracked only when it is true. Any failure, including a failed cast for a non-Item, is
     * swallowed.
     */
    override fun toggleFavorite(element: DiscoverItem) {
        scope.launch {
            try {
                model.toggleFavorite(element as Item)

                val bucket = model.fetchFavoriteBucket()
                if (bucket != null) {
                    favoriteBucket?.items = bucket.items
                    favoriteAdapter?.setBucket(
                        bucketItems = bucket.items,
                        bucketId = bucket.bucketId
                    )
                }

                if (element.favorite) {
                    AnalyticsTracker.trackEvent(
                        AnalyticsEvent.ACTION_ADD_TO_FAVORITES,
                        "Source", "Discover"
                    )
                }
            } catch (ignore: Throwable) {

            }
        }
    }

    override fun onResume() {
        // The queued refresh runs before tracking and is cleared, so it fires at most once per
        // openItem.
        pendingAction?.run()
        pendingAction = null

        if (trackingName != null) {
            trackingPending = false
            trackDiscoverScreen()
        } else {
            trackingPending = true
        }
        if (AuthStore.instance.hasPanic) {
            view.showPanicMessage(AuthStore.instance.getPanicInfo().panicMessage!!)
        }
        view.setVerifyBannerVisible(AuthStore.instance.isVerifyBannerVisible())
        view.showNoResults()
    }

    /**
     * trackingName must be set, because it is force-unwrapped. Bucket ids are collected first from
     * ItemBucket elements, then from DiscoverBucketElement wrappers, and null ids are skipped. For
     * example, elements [bucket a, rating, wrapper of b] give Buckets_Shown [a, b] and
     * Rating_Shown true.
     */
    private fun trackDiscoverScreen() {
        val props = HashMap<String, Any>()
        props["State"] = trackingName!!
        props["Verify_Banner_Shown"] = AuthStore.instance.isVerifyBannerVisible()

        val result = discoverResult
        if (result != null) {
            val bucketIds = ArrayList<String>()
            for (element in result.elements) {
                if (element is ItemBucket) {
                    val bucketId = element.bucketId
                    if (bucketId != null) {
                        bucketIds.add(bucketId)
                    }
                }
            }

            for (element in result.elements) {
                if (element is DiscoverBucketElement) {
                    val bucketId = element.bucket.bucketId
                    if (bucketId != null) {
                        bucketIds.add(bucketId)
                    }
                }
            }

            props["Buckets_Shown"] = bucketIds
            props["Rating_Shown"] = result.elements.any { it is RatingElement }

            val experiments = result.experiments
            if (experiments != null) {
                props["Experiments"] = experiments
            }
        }

        AnalyticsTracker.trackScreen(AnalyticsEvent.SCREEN_DISCOVER, props)
        // The app-ready event follows every screen track.
        AnalyticsTracker.track(AnalyticsEvent.LEANPLUM_APP_READY)
    }

    /**
     * Non-Item elements are ignored. For items, the bucket id comes from the adapter, and the
     * refresh is queued for the next onResume, replacing any refresh queued earlier.
     */
    override fun openItem(element: DiscoverItem, adapter: BucketItemsAdapter) {
        if (element !is Item) {
            return
        }

        navigator.openItem(element, adapter.bucketId)
        pendingAction = ItemSelectedRunnable(this, element, adapter)
    }

    override fun openStore(store: StoreInformation, adapter: SupermarketListAdapter) {
        // The adapter's current query is passed along with the store.
        navigator.openStore(store, adapter.query)
    }
}
