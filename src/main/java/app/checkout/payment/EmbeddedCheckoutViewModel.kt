package app.checkout.payment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import app.data.api.ApiClient
import app.data.order.AuthStore
import app.util.ErrorUtils
import app.navigation.livedata.MutableState
import app.util.format
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.item.requests.GetPriceCalculationsRequest
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.order.request.CreateOrderRequest
import com.app.tgtg.model.remote.order.response.CreateOrderResponse
import com.app.tgtg.model.remote.payment.PriceCalculation
import com.app.tgtg.model.remote.payment.response.PaymentMethodsResponse
import com.app.tgtg.model.remote.order.CancelOrderErrorState
import com.app.tgtg.model.remote.payment.PaymentMethods
import com.app.tgtg.model.remote.payment.PaymentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.util.concurrent.TimeUnit

/**
 * Holds the data for, and contains the logic used by, an embedded page.
 *
 * @property item The [Item] associated with the [EmbeddedCheckoutViewModel].
 */
class EmbeddedCheckoutViewModel(val item: Item) : ViewModel() {

    val paymentMethodsLoadedLiveData by lazy { MutableState<Boolean>() }
    val orderReservedLiveData by lazy { MutableState<Boolean>() }
    val paymentTypesLiveData by lazy { MutableState<List<PaymentType>>() }
    val cancelOrderStateLiveData by lazy { MutableState<CancelOrderErrorState>() }
    val errorStateLiveData by lazy { MutableState<Throwable>() }
    val orderStateLiveData by lazy { MutableState<CreateOrderResponse.CreateOrderState>() }
    val pollTimeoutLiveData by lazy { MutableState<Boolean>() }

    private var checkoutScreenTracked = false
    private var priceCalculationsLoaded = false
    var canChangeQuantity = true
    var quantity = 1
    var orderId: String = ""
    var paymentMethodsResponse: List<PaymentMethods> = listOf()
    private var priceCalculations: List<PriceCalculation>? = null
    @set:JvmName("assignLastCallName") var lastCallName = ""

    /**
     * Creates an order for the [Item] associated with the [EmbeddedCheckoutViewModel],
     * refreshing the access token if needed, and sets the value of the [orderStateLiveData].
     *
     * @param payWithFirstMethod whether the reserved order is paid with the first payment method at once.
     */
    fun createOrder(payWithFirstMethod: Boolean) = viewModelScope.launch {
        try {
            val storeService = ApiClient.instance.storeApi
            val createOrderResponse = try {
                storeService.createOrder(item.information.itemId!!, CreateOrderRequest(quantity))
            } catch (e: Exception) {
                if (ErrorUtils.isStatusCode(e, 401)) {
                    // On a 401 the token is refreshed once, both tokens are saved, and the order
                    // is created again; a failed refresh or one with no body rethrows the original
                    // error.
                    ApiClient.refreshInstance.storeApi.refreshToken(RefreshToken().setToken(AuthStore.instance.refreshToken!!)).let { res ->
                        res.body()?.let {
                            if (res.isSuccessful) {
                                AuthStore.instance.saveTokens(it.accessToken, it.refreshToken)
                                ApiClient.instance.storeApi.createOrder(item.information.itemId!!, CreateOrderRequest(quantity))
                            } else {
                                throw e
                            }
                        } ?: throw e
                    }
                } else {
                    throw e
                }
            }

            // Every state other than this one is published as is
            if (createOrderResponse.state.ordinal != 5) {
                orderStateLiveData.value = createOrderResponse.state
                return@launch
            }

            createOrderResponse.order?.let { order ->
                orderId = order.orderId!!
                pollCreateOrder(payWithFirstMethod, orderId!!)
            } ?: run {
                orderStateLiveData.value = createOrderResponse.state
            }
        } catch (e: Throwable) {
            // Any failure, including a missing item id or refresh token, ends here, is recorded
            // under this call name and is posted for observers rather than thrown.
            setLastCallName("createOrder")
            errorStateLiveData.postValue(e)
        }
    }

    /**
     * Gets the amount of stock available for [Item] associated with the [EmbeddedCheckoutViewModel].
     *
     * @return the amount of stock available.
     */
    val availableStock get() = item.itemsAvailable

    /**
     * Gets the amount of item available for [Item] associated with the [EmbeddedCheckoutViewModel].
     *
     * @return the amount of item available.
     */
    val availableItemCount get() = item.itemsAvailable

    /**
     * Gets the purchase limit of the [Item] associated with the [EmbeddedCheckoutViewModel].
     *
     * @returns the purchase limit.
     */
    val userPurchaseLimit get() = item.userPurchaseLimit

    /**
     * Gets the last ordered id of the [Item].
     *
     * @return the order id.
     */
    fun currentOrderId(): String {
        // Empty when no order has been created yet.
        return orderId ?: ""
    }

    /**
     * Gets the payment methods associated to the [Item] related to the [EmbeddedCheckoutViewModel].
     *
     * @return the payment methods list.
     */
    fun getPaymentMethods() = paymentMethodsResponse

    /**
     * Gets the price calculation of [quantity] of the [Item] related to the [EmbeddedCheckoutViewModel].
     *
     * @param quantity the number of items for the price calculation.
     * @return the [PriceCalculation] or null if unavailable.
     */
    fun findPriceCalculation(quantity: Int) = priceCalculations?.firstOrNull { it.quantity == quantity } ?: run {
        // On a cache miss the calling thread waits until the list is fetched on the IO dispatcher.
        runBlocking {
            priceCalculations = async(Dispatchers.IO) { getPriceCalculationAsync() }.await()
        }

        // Set even when the fetch returned null, so getPriceText treats the list as loaded after
        // the first lookup.
        priceCalculationsLoaded = true
        priceCalculations?.firstOrNull { it.quantity == quantity }
    }

    /**
     * Gets the price calculations of the [Item] related to the [EmbeddedCheckoutViewModel],
     * refreshing the access token if needed.
     *
     * @return the list of [PriceCalculation]s, or null if the request failed.
     */
    suspend fun getPriceCalculationAsync() = try {
        val storeService = ApiClient.instance.storeApi
        // The first argument becomes true once a list has been loaded, so a repeated fetch sends
        // true.
        storeService.getPriceCalculations(item.information.itemId, GetPriceCalculationsRequest(priceCalculations != null, AuthStore.instance.user.userId!!)).body()
    } catch (e: Exception) {
        // Every failure path yields null instead of throwing: non-401 errors, a refresh without a
        // body or success, and errors raised by the retry itself.
        try {
            if (ErrorUtils.isStatusCode(e, 401)) {
                ApiClient.refreshInstance.storeApi.refreshToken(RefreshToken().setToken(AuthStore.instance.refreshToken!!)).let { res ->
                    res.body()?.let {
                        if (res.isSuccessful) {
                            AuthStore.instance.saveTokens(it.accessToken, it.refreshToken)
                            ApiClient.instance.storeApi.getPriceCalculations(item.information.itemId, GetPriceCalculationsRequest(priceCalculations != null, AuthStore.instance.user.userId!!)).body()
                        } else {
                            null
                        }
                    }
                }
            } else {
                null
            }
        } catch (retryError: Exception) {
            null
        }
    }

    /**
     * Gets the formatted price for [quantity] items once the price calculations are loaded.
     * Returns an empty string otherwise.
     *
     * @param quantity the amount of items to be ordered.
     */
    fun getPriceText(quantity: Int): String {
        // Before the first findPriceCalculation call this returns an empty string without
        // fetching.
        return if (priceCalculationsLoaded) {
            findPriceCalculation(quantity)!!.priceIncludingTaxes.format()
        } else {
            ""
        }
    }

    /**
     * Checks the status of the create order periodically as a polling request until the create order
     * finished or it timed out.
     *
     * @param payWithFirstMethod whether the reserved order is paid with the first payment method at once.
     * @param orderId the order id of the transaction.
     */
    suspend fun pollCreateOrder(payWithFirstMethod: Boolean, orderId: String) {
        val startTime = System.currentTimeMillis()
        // 30 minutes is 1,800,000 ms, measured from the first request.
        val timeout = TimeUnit.MINUTES.toMillis(30L)
        var waitTime = 0L

        while (true) {
            try {
                val storeService = ApiClient.instance.storeApi
                val orderInfo = try {
                    storeService.getOrder(orderId)
                } catch (e: Exception) {
                    // Same single refresh-and-retry as in createOrder; a failed retry falls to the
                    // outer catch and stops polling.
                    if (ErrorUtils.isStatusCode(e, 401)) {
                        ApiClient.refreshInstance.storeApi.refreshToken(RefreshToken().setToken(AuthStore.instance.refreshToken!!)).let { res ->
                            res.body()?.let {
                                if (res.isSuccessful) {
                                    AuthStore.instance.saveTokens(it.accessToken, it.refreshToken)
                                    ApiClient.instance.storeApi.getOrder(orderId)
                                } else {
                                    throw e
                                }
                            } ?: throw e
                        }
                    } else {
                        throw e
                    }
                }

                // Stop polling once the order reached a final state
                when (orderInfo.state?.ordinal) {
                    1 -> {
                        orderReservedLiveData.value = payWithFirstMethod
                        break
                    }
                    3, 4, 6, 7, 8 -> {
                        // The order ended without being reserved: the sheet shows the reservation error.
                        orderStateLiveData.value = CreateOrderResponse.CreateOrderState.UNKNOWN
                        break
                    }
                }

                //If request timed out
                if (System.currentTimeMillis() - startTime > timeout) {
                    pollTimeoutLiveData.value = true
                    break
                }
            } catch (e: Throwable) {
                setLastCallName("pollCreateOrder")
                errorStateLiveData.postValue(e)
                break
            }

            // The wait grows by one second per round until it passes 4000 ms: 1000, 2000, 3000,
            // 4000, 5000, then 5000 for every later round.
            if (waitTime <= 4000) {
                waitTime += 1000
            }
            delay(waitTime)
        }
    }

    /**
     * Sets the name of the last function calls, used for the error handling.
     *
     * @param name the name of the last function called.
     */
    fun setLastCallName(name: String) {
        lastCallName = name
    }

    /**
     * Tracks the checkout screen once, when the selected [quantity] is 1.
     *
     * @param quantity the selected quantity.
     */
    fun trackCheckoutScreen(quantity: Int) {
        // The event is sent at most once per view model instance, and only for a quantity of 1.
        if (quantity == 1 && !checkoutScreenTracked) {
            val availableStock = this.availableStock
            // Any non-zero limit counts as having a purchase limit.
            val hasPurchaseLimit = item.userPurchaseLimit != 0

            AnalyticsTracker.track(
                    AnalyticsEvent.SCREEN_CHECKOUT,
                    mapOf(Pair("Available_Stock", availableStock),
                          Pair("Has_Purchase_Limit", hasPurchaseLimit)))

            checkoutScreenTracked = true
        }
    }

    /** Read by the checkout sheet: whether order creation is under way when its view is made again. */
    var loadingShown = false

    /** The payment methods arrived (the sheet observes this under its own name). */
    val paymentMethodsLoadedEvent get() = paymentMethodsLoadedLiveData

    /** The quantity the prices of the payment forms are asked for. */
    val priceRequest get() = quantity

    @get:JvmName("paymentMethodList") val paymentMethods get() = paymentMethodsResponse

    init {
        // Nothing else starts the load the sheet waits for: the payment methods of the item.
        viewModelScope.launch { fetchPaymentMethodsCoroutine() }
    }

    /** Reserves the order; it is paid with the first method at once when that is a saved card or a voucher. */
    fun createOrder() = createOrder(paymentMethodsResponse.firstOrNull()?.let {
        it.providerType == "adyenSavedPaymentMethod" || it.paymentProvider == "VOUCHER"
    } ?: false)

    suspend fun cancelOrder() = cancelOrderCoroutine()

    fun getPriceCalculationAsync(quantity: Int) = findPriceCalculation(quantity)

    fun calculatePrice(quantity: Int) = findPriceCalculation(quantity)

    /** The sheet moved to [step]; the checkout step is tracked once. */
    fun onStepChanged(step: Int) {
        if (step == 1) trackCheckoutScreen(quantity)
    }

    fun updateStep(step: Int) = onStepChanged(step)

    /**
     * Get the order state.
     **/
    fun getOrderState() = orderStateLiveData

    /**
     * Get the error.
     **/
    val error get() = errorStateLiveData
}
