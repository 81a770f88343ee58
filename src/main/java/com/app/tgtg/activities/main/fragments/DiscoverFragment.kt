/*
 * Builds the Discover tab from a presenter's calls. onViewCreated adds the error panel, wires the
 * banner buttons, then creates and starts a DiscoverPresenterImpl with this fragment as its view.
 * The presenter then drives progress, messages and the feed through the DiscoverView methods.
 * showBuckets turns each list element into a row by its type and routes taps back to the
 * presenter, while the coroutine scope is shared with the presenter and cancelled with the view.
 */
package com.app.tgtg.activities.main.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.util.Consumer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.client.core.ui.discover.browse.BucketCache
import app.client.core.ui.discover.views.DiscoverItemsView
import app.discover.presenter.DiscoverModel
import app.discover.presenter.DiscoverNavigatorImpl
import app.discover.presenter.DiscoverView
import app.discover.presenter.DiscoverPresenterImpl
import app.discover.presenter.list.model.DiscoverListItem
import app.discover.model.DiscoverCarouselElement
import app.discover.view.DiscoverCarouselAdapter
import app.discover.view.BucketItemsAdapter
import app.discover.view.SupermarketListAdapter
import app.filter.model.DiscoverFilter
import app.store.preview.StorePreviewBottomSheet
import com.app.tgtg.R
import com.app.tgtg.customview.GenericErrorView
import com.app.tgtg.model.remote.discover.response.ItemBucket
import com.app.tgtg.model.remote.discover.response.ItemSupermarketBucket
import com.app.tgtg.model.remote.item.StoreInformation
import com.app.tgtg.model.remote.item.response.Item
import com.google.android.gms.common.util.BiConsumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * The Discover tab: the view of DiscoverPresenterImpl (which is written against the DiscoverView
 * contract). Shows the feed's rows, the state panel, the verify-e-mail banner and the panic message.
 */
internal class DiscoverFragment : BaseFragment(), DiscoverView {

    /**
     * Null until onViewCreated; every caller uses ?., so banner taps or refresh before then do
     * nothing.
     */
    private var presenter: DiscoverPresenterImpl? = null
    /**
     * Handed to the presenter; cancelled in onDestroyView, which stops any coroutine started in
     * it.
     */
    private val scope = MainScope()
    /**
     * Set in onViewCreated; hideState and showState throw if they run before that.
     */
    private lateinit var errorView: GenericErrorView

    /**
     * Built on first use, which is in onViewCreated, when requireActivity has an activity to
     * return.
     */
    private val navigator by lazy { DiscoverNavigatorImpl(requireActivity()) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.discover_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The panel is added before the presenter exists, so showState or hideState called during
        // start find it set.
        errorView = GenericErrorView(requireActivity())
        view.findViewById<ViewGroup>(R.id.discoverState).addView(errorView)
        view.findViewById<View>(R.id.verifyBannerText).setOnClickListener { presenter?.onVerifyBannerClicked() }
        view.findViewById<View>(R.id.verifyBannerClose).setOnClickListener { presenter?.closeVerifyBanner() }
        presenter = DiscoverPresenterImpl(DiscoverModel(requireContext()), this, navigator, false, scope)
        // start comes last, once every view the presenter may touch is wired.
        presenter?.start()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onDestroyView() {
        scope.cancel()
        super.onDestroyView()
    }

    fun refresh() {
        presenter?.load(true)
    }

    // A result from another screen that changed favourites or asks for a refresh.
    fun handleResult(data: Intent) {
        // The intent's content is not read; any result reloads the feed.
        refresh()
    }

    // The verify-e-mail banner.
    override fun setVerifyBannerVisible(visible: Boolean) {
        requireView().findViewById<View>(R.id.verifyBanner).visibility = if (visible) View.VISIBLE else View.GONE
        // Only showing the banner is reported to the presenter; hiding it is not.
        if (visible) presenter?.onVerifyBannerShown()
    }

    override fun hideVerifyBanner() {
        requireView().findViewById<View>(R.id.verifyBanner).visibility = View.GONE
    }

    // A message from a string resource.
    override fun showMessage(textRes: Int) {
        Toast.makeText(requireContext(), textRes, Toast.LENGTH_LONG).show()
    }

    // The panic message.
    override fun showPanicMessage(message: String) {
        // Nothing in this class hides the panic message again once it is shown.
        requireView().findViewById<TextView>(R.id.panicMessage).apply {
            text = message
            visibility = View.VISIBLE
        }
    }

    override fun showSnackbar() {}

    override fun showNoResults() {}

    // Before a load: progress on, rows cleared, state panel hidden.
    override fun showProgress() {
        requireView().findViewById<View>(R.id.discoverProgress).visibility = View.VISIBLE
    }

    override fun clearBuckets() {
        requireView().findViewById<LinearLayout>(R.id.bucketList).removeAllViews()
    }

    override fun hideState() {
        errorView.visibility = View.GONE
    }

    // No load: progress off. (Also the fragment's own onStop.)
    override fun onStop() {
        super.onStop()
        // Null-aware lookups here, unlike the other methods, so no exception is thrown when the
        // view is gone.
        view?.findViewById<View>(R.id.discoverProgress)?.visibility = View.GONE
    }

    override fun showState(state: DiscoverFilter) {
        requireView().findViewById<View>(R.id.discoverProgress).visibility = View.GONE
        // The retry action passed to the panel reloads through refresh.
        errorView.show(state) { refresh() }
    }

    override fun showBuckets(buckets: List<DiscoverListItem>) {
        val view = requireView()
        view.findViewById<View>(R.id.discoverProgress).visibility = View.GONE
        val list = view.findViewById<LinearLayout>(R.id.bucketList)
        // Old rows are removed first, so a second call replaces the feed rather than appending to
        // it.
        list.removeAllViews()
        for (element in buckets) {
            // Element types other than the three below add no row.
            when (element) {
                is ItemBucket -> list.addView(DiscoverItemsView(requireActivity(), element).apply {
                    // The click source is cast to BucketItemsAdapter before it reaches the
                    // presenter.
                    itemClickHandler = BiConsumer { item, source -> presenter?.openItem(item, source as BucketItemsAdapter) }
                    itemActionHandler = Consumer { item -> presenter?.toggleFavorite(item) }
                    // Only for buckets whose isFavorite is true does the presenter receive this
                    // row's source.
                    if (element.isFavorite) presenter?.attachFavoriteAdapter(source)
                })
                is ItemSupermarketBucket -> list.addView(supermarketRow(element))
                is DiscoverCarouselElement -> list.addView(carouselRow(element))
            }
        }
    }

    // The cards; the row goes once its last card is dismissed.
    private fun carouselRow(element: DiscoverCarouselElement): View {
        val row = RecyclerView(requireContext())
        val adapter = DiscoverCarouselAdapter()
        // The adapter gets a copy of the element's cards at build time.
        adapter.discoverCarouselItems.addAll(element.cards)
        // The callback re-checks itemCount, so the row hides only when no card is left; with 2
        // cards and one dismissed, the row stays.
        adapter.onCarouselEmptied = Consumer { if (adapter.itemCount == 0) row.visibility = View.GONE }
        row.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        row.adapter = adapter
        return row
    }

    private fun supermarketRow(bucket: ItemSupermarketBucket): View {
        // Inflated with no parent, so the layout's root layout parameters are not applied.
        val row = layoutInflater.inflate(R.layout.discover_items_view, null)
        row.findViewById<TextView>(R.id.bucketTitle).setText(R.string.discover_bucket_supermarkets)
        // See all opens the bucket through BucketCache with its id and the bucket object.
        row.findViewById<View>(R.id.seeAll).setOnClickListener { BucketCache.open(requireActivity(), bucket.bucketId.orEmpty(), bucket) }
        val adapter = SupermarketListAdapter()
        // A null store list gives an empty row instead of failing.
        adapter.stores.addAll(bucket.stores.orEmpty())
        adapter.query = bucket.bucketId
        // Store taps go to the presenter together with this row's adapter.
        adapter.onStoreClickListener = Consumer { store -> presenter?.openStore(store, adapter) }
        row.findViewById<RecyclerView>(R.id.bucketItems).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            this.adapter = adapter
        }
        return row
    }
}
