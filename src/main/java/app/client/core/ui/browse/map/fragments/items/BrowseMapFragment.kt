package app.client.core.ui.browse.map.fragments.items

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.order.StoreRepository
import app.map.adapter.StoreGroupAdapter
import app.map.decoration.MapItemDecoration
import app.util.AppUtils
import app.utils.AnimationListener
import com.app.tgtg.R
import com.app.tgtg.activities.main.fragments.browse.loadBrowseItems
import com.app.tgtg.map.state.MapState
import com.app.tgtg.model.remote.item.LatLngInfo
import com.app.tgtg.model.remote.item.response.Item
import androidx.core.util.Consumer
import unnamed.ItemListFadeConsumer
import kotlinx.coroutines.launch

/**
 * The map page of the Browse tab without its map library: the items around the user grouped by
 * store as cards (StoreGroupAdapter) over the map, the hidden-list flag, and the overlay that asks
 * for location access. The subclasses draw the groups on their map and recentre it.
 */
abstract class BrowseMapFragment : Fragment() {

    // lateinit: Java reads it as a field and through getViewModel().
    lateinit var viewModel: BrowseMapViewModel

    /** Set while the card list fades; MainActivity reads it as isAnimating. */
    @JvmField
    var listAnimating = false
    var isAnimating: Boolean
        get() = listAnimating
        set(value) { listAnimating = value }

    val adapter = StoreGroupAdapter()

    // No popup is opened over this page yet; MainActivity dismisses it on a touch.
    var overlay: PopupWindow? = null
    var overlayState: MapState? = null
    val isOverlayVisible: Boolean
        get() = findCachedView(R.id.mapOverlay)?.visibility == View.VISIBLE

    fun findCachedView(id: Int): View? = view?.findViewById(id)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(BrowseMapViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.browse_map, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<RecyclerView>(R.id.itemList)
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        list.addItemDecoration(MapItemDecoration(requireContext()))
        list.adapter = adapter
        val overlayView = view.findViewById<View>(R.id.mapOverlay)
        if (!StoreRepository.getInstance(requireContext()).hasLocationPermission()) {
            overlayView.visibility = View.VISIBLE
            overlayState = MapState.Idle
            overlayView.setOnClickListener { StoreRepository.getInstance(requireContext()).requestPermission(requireActivity()) }
        }
        viewModel.itemListHidden.observe(viewLifecycleOwner) { hidden ->
            if (hidden) {
                list.visibility = View.GONE
                list.alpha = 1f
            } else ItemListFadeConsumer<Any>(1, this).accept(hidden)
        }
    }

    /** Fades the overlay out (location access was given). */
    fun hideOverlay() {
        val overlayView = findCachedView(R.id.mapOverlay) ?: return
        overlayView.animate().alpha(0f).setDuration(250).setListener(AnimationListener(
            onStart = Consumer { overlayState = MapState.Animating },
            onEnd = Consumer {
                overlayView.visibility = View.GONE
                overlayState = MapState.Finished
            }))
    }

    /** Loads the items again and draws them. */
    fun reload() {
        val view = view ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val items = loadBrowseItems(view.context)
                val groups = items.groupBy { it.store.store_id }.values.toList()
                adapter.getItemGroups().clear()
                adapter.getItemGroups().addAll(groups)
                adapter.notifyDataSetChanged()
                showGroups(groups, StoreRepository.getInstance(view.context).getLatLngInfo(),
                    (items.maxOfOrNull { it.distance } ?: 0.0).coerceAtLeast(1.0).toFloat())
            } catch (e: Exception) {
                AppUtils.showError(view.context, e)
            }
        }
    }

    /** Draws one marker per store group around origin; radius (km) reaches the farthest store. */
    abstract fun showGroups(groups: List<List<Item>>, origin: LatLngInfo, radius: Float)

    /** Shows the card list (a marker was tapped) at the given group. */
    fun showItemList(position: Int, listener: Animator.AnimatorListener) {
        val list = findCachedView(R.id.itemList) as RecyclerView? ?: return
        list.scrollToPosition(position)
        if (list.visibility == View.VISIBLE) return
        listAnimating = true
        list.animate().alpha(1f).setDuration(250).setListener(listener)
    }

    fun onListAnimationEnd() {
        listAnimating = false
    }

    /** The map zoom that shows a circle of radius km around its centre: 1 km gives 14, each doubling one less. */
    fun zoomForRadius(radius: Float): Float = (14.0 - Math.log(radius.toDouble()) / Math.log(2.0)).toFloat().coerceIn(3f, 18f)
}
