/*
 * Holds the orders screen's state as three LiveData streams: the active orders, the inactive
 * orders as list items, and errors. Each fetch runs in viewModelScope, calls the gateway and
 * replaces the matching stream's value with a new ArrayList. Any exception thrown in a fetch goes
 * to errors as an ErrorResource instead. Each instance registers its filter with OrderEvents when
 * it is built and removes it in onCleared. hasMoreOrders follows the last inactive page that was
 * loaded.
 */
package app.orders.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.events.ErrorResource
import app.data.OrderGateway
import app.events.OrderEvents
import app.orders.items.OrderListItem
import com.app.tgtg.model.remote.Order
import kotlinx.coroutines.launch

/**
 * The gateway is a nullable var so that onCleared can drop it; the fetches reach it only through
 * safe calls.
 */
class OrderListViewModel(private var orderGateway: OrderGateway? = null) : ViewModel() {
    /**
     * The lazy backing fields are the same instances that the public getters below return.
     */
    private val activeOrdersLiveData by lazy { MutableLiveData<ArrayList<Order>>() }
    private val inactiveOrdersLiveData by lazy { MutableLiveData<ArrayList<OrderListItem>>() }
    private val errorLiveData by lazy { MutableLiveData<ErrorResource<Throwable>>() }
    /**
     * Starts true and is rewritten after each inactive page. It is set after the list is posted,
     * so an observer of inactiveOrders that runs inside that setValue still reads the previous
     * page's value.
     */
    var hasMoreOrders = true

    /**
     * Drops an active order from the list once it is reported as changed. Each filter builds a
     * new ArrayList, so observers get a fresh instance; a null list stays null.
     */
    private val orderChangedFilter: (String?) -> Unit = { changedOrderId ->
        activeOrders.value = activeOrders.value?.filter { activeOrder -> activeOrder.orderId != changedOrderId }?.let {
            ArrayList(it)
        }
    }

    init {
        // The same lambda instance is passed to remove in onCleared, so removal matches only
        // because the filter is one stored field.
        OrderEvents.listeners.add(orderChangedFilter)
    }

    override fun onCleared() {
        super.onCleared()
        // After this, fetchActiveOrders posts null, and fetchInactiveOrders hits the non-null
        // assertion, whose exception ends up in errors.
        orderGateway = null
        OrderEvents.listeners.remove(orderChangedFilter)
    }

    val activeOrders: MutableLiveData<ArrayList<Order>>
        get() = activeOrdersLiveData

    val errors: MutableLiveData<ErrorResource<Throwable>>
        get() = errorLiveData

    val inactiveOrders: MutableLiveData<ArrayList<OrderListItem>>
        get() = inactiveOrdersLiveData

    fun fetchActiveOrders() {
        viewModelScope.launch {
            try {
                activeOrders.value = orderGateway?.activeOrders()?.let {
                    ArrayList(it)
                }
            } catch (ex: Throwable) {
                errors.value = ErrorResource(ex)
            }
        }
    }

    /**
     * Each page replaces the inactive list rather than appending to it. A page with three orders
     * posts three items.
     */
    fun fetchInactiveOrders(pageNumber: Int) {
        viewModelScope.launch {
            try {
                val orderListModel = orderGateway?.inactiveOrders(pageNumber)
                val listModels = orderListModel!!.orderList
                val orderListItems = ArrayList<OrderListItem>()
                // A null or empty orderList still posts an empty list.
                if (null != listModels && listModels.isNotEmpty()) {
                    for (order in listModels) {
                        orderListItems.add(OrderListItem(order))
                    }
                }
                inactiveOrdersLiveData.value = orderListItems
                // A missing hasMore counts as false, which stops further paging.
                hasMoreOrders = orderListModel.hasMore ?: false
            } catch (ex: Throwable) {
                errorLiveData.value = ErrorResource(ex)
            }
        }
    }

    class OrderListViewModelFactory(private val orderGateway: OrderGateway) :
        ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored, so the unchecked cast holds only when the requested class is
            // OrderListViewModel or one of its supertypes.
            return OrderListViewModel(orderGateway) as T
        }
    }
}
