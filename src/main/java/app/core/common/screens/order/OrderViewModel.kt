/*
 * load launches in viewModelScope, while refresh and reportNotCollected suspend in the caller's
 * coroutine. Both paths end in deliver.
 */
package app.core.common.screens.order

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.events.ErrorResource
import com.app.tgtg.model.remote.Order
import kotlinx.coroutines.launch
import kotlin.coroutines.cancellation.CancellationException

/**
 * The order the order screen shows. Every answer of the server is delivered to orderData (the
 * screen then shows the order's state); failures go to error.
 */
class OrderViewModel(private val repository: OrderRepository) : ViewModel() {
    val orderData = MutableLiveData<Order?>()
    val error = MutableLiveData<ErrorResource<Throwable>>()

    fun getOrderLiveData(): MutableLiveData<Order?> = orderData

    fun fetchOrder(orderId: String) = load { repository.getOrder(orderId) }

    suspend fun refresh(order: Order) = deliver { repository.getOrder(order.orderId!!) }

    /**
     * Reads the current order only when the call runs. If none is loaded, the null check throws
     * inside deliver and ends up in error.
     */
    fun redeem() = load { repository.redeem(orderData.value!!.orderId!!) }

    fun cancelOrder() = load { repository.cancel(orderData.value!!.orderId!!) }

    fun markCollected() = load { repository.setCollected(orderData.value!!.orderId!!, true) }

    suspend fun reportNotCollected(order: Order) = deliver { repository.setCollected(order.orderId!!, false) }

    private fun load(call: suspend () -> Order) {
        viewModelScope.launch { deliver(call) }
    }

    private suspend fun deliver(call: suspend () -> Order) {
        try {
            // Setting value needs the main thread. viewModelScope runs on the main dispatcher, and
            // suspend callers must be on it too.
            orderData.value = call()
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine stops and is not reported as an error.
            throw e
        } catch (e: Throwable) {
            error.value = ErrorResource(e)
        }
    }

    /**
     * Lets ViewModelProvider build the model with a repository; it returns an OrderViewModel
     * whatever class is asked for.
     */
    class Factory(private val repository: OrderRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = OrderViewModel(repository) as T
    }
}
