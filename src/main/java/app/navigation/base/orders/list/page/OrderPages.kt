/*
 * The order list's two pages. Each inflates order_list_page and reads the activity-scoped
 * OrderListViewModel. The active page fills an OrderItemsAdapter from activeOrders and registers
 * itself with OrderRefreshHelper. The past page loads inactive orders page by page into a
 * FastItemAdapter held by OrderListManager, whose onReload restarts from page 0. Those two
 * singletons are how the order list reaches the pages, and until onViewCreated sets them, refresh
 * and reload do nothing.
 */
package app.navigation.base.orders.list.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.common.screens.order.OrderRepository
import app.navigation.base.orders.list.adapter.OrderItemsAdapter
import app.orders.viewmodel.OrderListViewModel
import com.app.tgtg.R

// Both pages share the list's view model (one per OrderListView).
private fun Fragment.orderListViewModel() = ViewModelProvider(requireActivity(),
    OrderListViewModel.OrderListViewModelFactory(OrderRepository(requireContext().applicationContext)))[OrderListViewModel::class.java]

/**
 * A toast appears only for an event that getContentIfNotHandled still returns, and it always shows
 * the generic error text, whatever the error was.
 */
private fun Fragment.showErrors(viewModel: OrderListViewModel) = viewModel.errors.observe(viewLifecycleOwner) { event ->
    event.getContentIfNotHandled()?.let { Toast.makeText(requireContext(), R.string.generic_err_undefined_error, Toast.LENGTH_LONG).show() }
}

/** The active orders, fetched at once and on each refresh. */
class ActiveOrdersFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.order_list_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val viewModel = orderListViewModel()
        val adapter = OrderItemsAdapter(requireActivity())
        view.findViewById<RecyclerView>(R.id.orderListRecycler).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        // Set again each time the view is created, replacing the adapter and refresh lambda left
        // by a previous view.
        OrderRefreshHelper.instance().itemsAdapter = adapter
        OrderRefreshHelper.instance().onRefresh = { viewModel.fetchActiveOrders() }
        // Observed with viewLifecycleOwner, so updates stop once this view is destroyed and a
        // recreated view does not receive them twice.
        viewModel.activeOrders.observe(viewLifecycleOwner) { orders ->
            adapter.items.clear()
            // A null list clears the rows and shows the empty text.
            adapter.items.addAll(orders.orEmpty())
            adapter.notifyDataSetChanged()
            view.findViewById<TextView>(R.id.orderListEmpty).visibility = if (adapter.items.isEmpty()) View.VISIBLE else View.GONE
        }
        showErrors(viewModel)
        // The first fetch runs here; later ones come through OrderRefreshHelper.refresh.
        viewModel.fetchActiveOrders()
    }
}

/** The past orders, a page at a time: the next page loads when the list's end comes into view. */
class PastOrdersFragment : Fragment() {
    /**
     * page is the index last requested, and loading blocks a second request while one is still
     * out. Both start fresh with each new fragment instance.
     */
    private var page = 0
    private var loading = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.order_list_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val viewModel = orderListViewModel()
        val manager = OrderListManager.instance()
        // A new adapter for each view creation, so a recreated page starts empty and
        // OrderListManager.adapter points at the one this list shows.
        manager.adapter = com.mikepenz.fastadapter.adapters.FastItemAdapter()
        val layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.orderListRecycler).apply {
            this.layoutManager = layoutManager
            adapter = manager.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // The next page is requested once the last visible row is the final row. For
                    // example, with 20 rows the check passes when position 19 is visible, since 19
                    // >= 20 - 1.
                    if (!loading && viewModel.hasMoreOrders && layoutManager.findLastVisibleItemPosition() >= manager.adapter.itemCount - 1) {
                        loading = true
                        // onScrolled runs inside the list's layout, and an answer that is already in would change the
                        // adapter there, where the list drops the change; the fetch starts after the layout.
                        recyclerView.post { viewModel.fetchInactiveOrders(++page) }
                    }
                }
            })
        }
        // Reload sets page back to 0 so the observer replaces the rows instead of appending to
        // them, and it sets loading so scrolling cannot ask for a page meanwhile.
        manager.onReload = {
            page = 0
            loading = true
            viewModel.fetchInactiveOrders(0)
        }
        viewModel.inactiveOrders.observe(viewLifecycleOwner) { items ->
            if (page == 0) manager.adapter.set(items) else manager.adapter.add(items)
            loading = false
            view.findViewById<TextView>(R.id.orderListEmpty).visibility = if (manager.adapter.itemCount == 0) View.VISIBLE else View.GONE
        }
        // An error only clears loading so that scrolling can request again. This page shows no
        // message for errors.
        viewModel.errors.observe(viewLifecycleOwner) { loading = false }
        // The first load runs through the onReload just set, which fetches page 0.
        manager.reload()
    }
}
