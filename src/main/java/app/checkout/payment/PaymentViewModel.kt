/*
 * Runs the checkout payment flow for one order. onPaymentMethodSelected turns the chosen method
 * into an event for the UI. payForOrder then creates the payment, getPaymentStatus polls it until
 * it reaches a final state or needs an action, pollOrderStatus polls the order until it is paid,
 * and notifyOrderReady posts the result. If the payment asks for an action, such as a QR code, a
 * redirect or 3DS, sendAdditionalAuthPayload sends the answer and runs the same polls again. Every
 * payment, order, authorization and biometrics call retries once after a 401 by refreshing tokens.
 * These steps share state: payJob, paymentId, canSendAuth, biometricsResponse, and
 * failedOperation, which names the step that posted to errorEvent.
 */
package app.checkout.payment

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.data.api.ApiClient
import app.data.order.AppPreferences
import app.data.order.AuthStore
import app.security.CipherHolder
import app.navigation.livedata.MutableState
import app.util.ErrorUtils
import com.adyen.checkout.base.model.paymentmethods.PaymentMethod
import com.adyen.checkout.base.model.paymentmethods.StoredPaymentMethod
import com.adyen.checkout.base.model.payments.response.Action
import com.adyen.checkout.base.model.payments.response.RedirectAction
import com.app.tgtg.gateway.local.LocalDatabase
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.order.AdditionalAuthRequest
import com.app.tgtg.model.remote.order.Authorization
import com.app.tgtg.model.remote.order.AuthorizationPayload
import com.app.tgtg.model.remote.order.CustomBcmAdyenPayload
import com.app.tgtg.model.remote.order.OrderInfo
import com.app.tgtg.model.remote.order.OrderState
import com.app.tgtg.model.remote.order.ThreeDSecureObject
import com.app.tgtg.model.remote.order.request.CreatePaymentRequest
import com.app.tgtg.model.remote.order.response.PaymentResponse
import com.app.tgtg.model.remote.payment.PaymentMethods
import com.app.tgtg.model.remote.payment.PaymentType
import com.app.tgtg.model.remote.payment.response.BiometricsResponse
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import org.json.JSONObject
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * returnUrl goes into every createPayment Authorization built by payForOrder. It is the only place
 * this class uses it.
 */
class PaymentViewModel(
    application: Application, private val returnUrl: String
) : AndroidViewModel(application) {

    /**
     * Set by payForOrder and by sendAdditionalAuthPayload to the coroutine they launch. Each
     * launch replaces the reference but does not cancel the earlier job, so isCancelled reflects
     * only the latest one.
     */
    var payJob: Job? = null
    /**
     * Read and written only through the pollingJob property in this class.
     */
    var pollJob: Job? = null
    /**
     * The single CipherHolder returned by getBiometricCipher, biometricCipherHolder and
     * cipherHolder. All three give the same instance.
     */
    private val biometricCipher = CipherHolder()
    /**
     * The lazy events are built on first access from any caller, whether the getter alias or this
     * class. The events declared without lazy exist as soon as the view model does.
     */
    private val voucherEvent by lazy { MutableState<PaymentMethods>() }
    private val wechatEvent by lazy { MutableState<PaymentMethod>() }
    private val idealEvent by lazy { MutableState<PaymentMethod>() }
    private val sofortEvent by lazy { MutableState<PaymentMethod>() }
    /**
     * Posted with a parsed StoredPaymentMethod by selectStoredMethod, and by
     * onPaymentMethodSelected for saved cards that are not in the biometric card list.
     */
    private val storedPaymentEvent = MutableState<StoredPaymentMethod>()
    private val klarnaEvent by lazy { MutableState<PaymentMethod>() }
    private val bcmcEvent by lazy { MutableState<PaymentMethods>() }
    /**
     * Set to true when a payment poll sees REAUTHORIZATION_REQUIRED. That poll then returns false.
     */
    private val reauthorizationEvent by lazy { MutableState<Boolean>() }
    /**
     * Carries a payload JSON string. For QRCODE, ALIPAY, MULTIBANCO and PAYPAL it is the method's
     * own adyenPayload. For BCMC it is an encoded default CustomBcmAdyenPayload.
     */
    private val payloadEvent = MutableState<String>()
    /**
     * Receives the parsed Action when the payment needs a "redirect" step.
     */
    private val redirectEvent by lazy { MutableState<Action>() }
    /**
     * Receives a RedirectAction, parsed from the same payload, when the action type is "qrCode".
     */
    private val qrCodeEvent by lazy { MutableState<RedirectAction>() }
    /**
     * Receives the payment id, raw payload and provider for either 3DS2 action type, so the UI can
     * answer through sendAdditionalAuthPayload.
     */
    private val threeDsEvent by lazy { MutableState<ThreeDSecureObject>() }
    /**
     * Carries the order id, not a payment method. notifyOrderReady posts it instead of paidOrderId
     * when the backend reports a saved-method identifier that is neither saved nor pending
     * locally.
     */
    private val savedPaymentEvent by lazy { MutableState<String>() }
    private val creditCardEvent by lazy { MutableState<PaymentMethods>() }
    /**
     * The success signal: the order id, posted only by notifyOrderReady. hasPaidOrderId checks it.
     */
    private val paidOrderId = MutableState<String>()
    /**
     * Set to the backend's failureReason when the payment ends FAILED or ABORTED.
     */
    private val paymentFailureReason = MutableState<String>()
    /**
     * Filled only on the storePaymentCard path, after the payment is authorized. notifyOrderReady
     * reads its savedPaymentMethodIdentifier to choose which event to post.
     */
    @JvmField var biometricsResponse: BiometricsResponse? = null
    /**
     * Holds "payForOrder", "getPaymentStatus", "pollOrderStatus" or "sendAdditionalAuthPayload",
     * written just before that method posts to errorEvent. lastCallName exposes it.
     */
    var failedOperation = ""
    /**
     * Takes every exception caught by payForOrder and sendAdditionalAuthPayload. From the two
     * polls it takes only exceptions outside the network group, because network errors are retried
     * there.
     */
    private val errorEvent = MutableState<Throwable>()
    /**
     * Set to true when the payment state is USER_ABORTED.
     */
    private val userAbortedEvent = MutableState<Boolean>()

    /**
     * Set to true by either poll once 30 minutes have passed without a final answer. The poll then
     * returns false.
     */
    private val pollTimeoutEvent = MutableState<Boolean>()
    /**
     * Opened from the application context, so it does not hold on to an activity.
     */
    val database = LocalDatabase.getInstance(application.applicationContext)
    /**
     * Updated by payForOrder whenever the create-payment answer carries a payment id. A null id
     * leaves the previous value.
     */
    @JvmField var paymentId: String? = null
    /**
     * Gate for sendAdditionalAuthPayload. It is false from the start of a send until that send
     * answers or fails.
     */
    var canSendAuth = true
    /**
     * Copied from the authorization payload at each payForOrder call, before the coroutine starts.
     */
    @JvmField var storePaymentCard = false

    fun getBiometricCipher() = biometricCipher

    // The checkout sheet observes the events under these names.
    val biometricCardEvent get() = creditCardEvent
    /**
     * These aliases return the backing field itself, not a copy, so observers of either name see
     * the same values.
     */
    val storedBcmcEvent get() = bcmcEvent
    val voucherMethodEvent get() = voucherEvent
    val idealMethodEvent get() = idealEvent
    val adyenPayloadEvent get() = payloadEvent
    val qrCodeActionEvent get() = qrCodeEvent
    val actionEvent get() = redirectEvent
    val threeDs2ChallengeEvent get() = threeDsEvent
    val paymentResultEvent get() = paidOrderId
    val paymentFailedEvent get() = paymentFailureReason
    val newSavedMethodEvent get() = savedPaymentEvent
    val paymentAbortedEvent get() = userAbortedEvent
    val paymentTimeoutEvent get() = pollTimeoutEvent
    val reauthorizationRequiredEvent get() = reauthorizationEvent

    /** A new card, a new Bancontact card and Google Pay: their payment forms. */
    val cardEvent by lazy { MutableState<PaymentMethod>() }
    /**
     * Posted by onPaymentMethodSelected with the parsed adyenPayload of a new BCMCCARD method.
     */
    val bcmcMethodEvent by lazy { MutableState<PaymentMethod>() }
    val googlePayAvailabilityEvent by lazy { MutableState<PaymentMethod>() }

    /**
     * Reads and writes pollJob directly; it has no backing field of its own.
     */
    var pollingJob
        get() = pollJob
        set(value) { pollJob = value }
    val biometricCipherHolder get() = biometricCipher
    /**
     * False when no payJob has been launched yet.
     */
    val isCancelled get() = payJob?.isCancelled ?: false
    val lastCallName get() = failedOperation
    val cipherHolder get() = biometricCipher

    /** Saves the new card's encrypted biometric secret. */
    fun enableBiometrics(secret: String) = viewModelScope.launch { EnableBiometricsContinuation(this@PaymentViewModel, secret)() }

    /** Pays with a saved card whose secret the biometric key unlocks. */
    suspend fun payWithStoredCard(methods: PaymentMethods, keyPair: java.security.KeyPair?, type: String, orderId: String) =
        BiometricPaymentContinuation(this, methods, keyPair, type, orderId)()

    /**
     * Polls the payment of a redirect until it is final, then the order, as payForOrder does. Both
     * polls ask by the order id (the order's payment, the order's state), and the order id is the receipt.
     */
    suspend fun pollPaymentStatus(paymentId: String, orderId: String, timeoutMillis: Long, startTime: Long) =
        PaymentStatusContinuation(this, orderId, orderId, timeoutMillis, startTime)()

    fun getPaidOrderId() = paidOrderId

    fun getPaymentFailureReason() = paymentFailureReason

    fun getPayloadEvent() = payloadEvent

    fun getStoredPaymentEvent() = storedPaymentEvent

    fun getErrorEvent() = errorEvent

    fun getPollTimeoutEvent() = pollTimeoutEvent

    fun getUserAbortedEvent() = userAbortedEvent

    fun hasPaidOrderId(): Boolean {
        // True only when the order id is neither null nor empty.
        return !getPaidOrderId().value.isNullOrEmpty()
    }

    /**
     * Polls the payment until it is final and returns true only for AUTHORIZED or CAPTURED. Every
     * other end posts its own event and returns false: action needed, reauthorization, failure,
     * user abort, timeout or error. For a needed action, nothing continues here;
     * sendAdditionalAuthPayload starts the next poll. A null paymentId is passed to getPayment
     * unchanged.
     */
    suspend fun getPaymentStatus(paymentId: String?): Boolean {

        // The backoff between calls. The first call goes out at once, and each non-final answer or
        // network error adds 1000 while the delay is at most 4000. The waits run 0, 1000, 2000,
        // 3000, 4000, 5000, then stay at 5000.
        var retryDelay: Long = 0
        var result = false
        var done = false

        // Elapsed time is checked only after a non-final answer or a network error, so one last
        // request may start just before the 30-minute limit.
        val startTime = System.currentTimeMillis()
        val maxWait = TimeUnit.MINUTES.toMillis(30)

        while (!done) {

            // Sits outside the try, so cancelling the coroutine during the wait leaves the loop
            // and does not reach the catch below.
            delay(retryDelay)

            try {

                // On 401 the access token is refreshed once and the call is repeated
                val response: PaymentResponse = try {
                    ApiClient.instance.storeApi.getPayment(paymentId)
                } catch (e: Exception) {
                    // Only a 401, as judged by ErrorUtils.isHttpError, leads to a refresh. Any
                    // other error goes on to the outer catch.
                    if (!ErrorUtils.isHttpError(e, 401)) {
                        throw e
                    }
                    // Uses the separate refreshInstance. If no refresh token is stored, the !!
                    // throws NullPointerException, which the outer catch treats as a non-network
                    // error.
                    val refreshResponse = ApiClient.refreshInstance.storeApi.refreshToken(
                        RefreshToken().setToken(AuthStore.instance.getRefreshToken()!!)
                    )
                    val tokens = refreshResponse.body()
                    // A failed refresh rethrows the original 401 exception, not a refresh error,
                    // so the outer catch sees the first failure.
                    if (tokens == null || !refreshResponse.isSuccessful) {
                        throw e
                    }
                    // Tokens are saved before the repeat call. The repeat is not wrapped again, so
                    // a second 401 goes to the outer catch.
                    AuthStore.instance.saveTokens(tokens.accessToken, tokens.refreshToken)
                    ApiClient.instance.storeApi.getPayment(paymentId)
                }

                // With a null payload this state matches no branch below, so it counts as
                // non-final and polling goes on.
                if (response.state == OrderState.ADDITIONAL_AUTHORIZATION_REQUIRED &&
                    response.payload != null
                ) {
                    // The payload is parsed once here only to read its type, then parsed again
                    // into the type that each event needs.
                    val action: Action = Action.SERIALIZER.deserialize(JSONObject(response.payload))
                    done = true
                    // An action type other than the four listed ends the poll with result false
                    // and posts no event.
                    when (action.type) {
                        "qrCode" -> {
                            qrCodeEvent.value =
                                RedirectAction.SERIALIZER.deserialize(JSONObject(response.payload))
                        }
                        "redirect" -> {
                            redirectEvent.value =
                                Action.SERIALIZER.deserialize(JSONObject(response.payload))
                        }
                        "threeDS2Challenge", "threeDS2Fingerprint" -> {
                            // A null paymentId or paymentProvider makes !! throw. That exception
                            // lands in the catch below and is posted to errorEvent.
                            threeDsEvent.value = ThreeDSecureObject(
                                response.paymentId!!,
                                response.payload,
                                response.paymentProvider!!
                            )
                        }
                    }
                } else if (response.state == OrderState.REAUTHORIZATION_REQUIRED) {
                    reauthorizationEvent.value = true
                    done = true
                    result = false
                } else if (response.state == OrderState.FAILED ||
                    response.state == OrderState.ABORTED
                ) {
                    getPaymentFailureReason().value = response.failureReason
                    done = true
                    result = false
                } else if (response.state == OrderState.USER_ABORTED) {
                    getUserAbortedEvent().value = true
                    done = true
                    result = false
                } else if (response.state == OrderState.AUTHORIZED ||
                    response.state == OrderState.CAPTURED
                ) {
                    done = true
                    result = true
                } else if (System.currentTimeMillis() - startTime <= maxWait) {
                    if (retryDelay <= 4000) {
                        retryDelay += 1000
                    }
                } else {
                    getPollTimeoutEvent().value = true
                    done = true
                    result = false
                }
            } catch (e: Exception) {

                // Network errors are retried until the limit passes, anything else ends the polling
                if (!(e is IOException || e is SocketTimeoutException
                            || e is TimeoutException || e is UnknownHostException)
                ) {
                    // Ends the poll with result still false. The caller sees false even though the
                    // cause is on errorEvent.
                    failedOperation = "getPaymentStatus"
                    getErrorEvent().value = e
                    done = true
                } else if (System.currentTimeMillis() - startTime <= maxWait) {
                    // A network error waits and times out like a non-final answer.
                    if (retryDelay <= 4000) {
                        retryDelay += 1000
                    }
                } else {
                    // A network error past the limit ends the poll the same way a non-final state
                    // does, posting pollTimeoutEvent.
                    getPollTimeoutEvent().value = true
                    done = true
                }
            }
        }
        return result
    }

    /**
     * When payment card is a stored card
     */
    fun selectStoredMethod(type: PaymentMethods) {
        // Runs on the caller's thread. A null adyenPayload throws NullPointerException, and
        // malformed JSON throws JSONException, straight to the caller.
        getStoredPaymentEvent().value =
            StoredPaymentMethod.SERIALIZER.deserialize(JSONObject(type.adyenPayload!!))
    }

    fun payForOrder(authorizationPayload: AuthorizationPayload, method: PaymentMethods,
                    orderId: String
    ) {

        // An empty order id returns before launching. payJob keeps its previous job and no event
        // is posted.
        if (orderId.isEmpty()) {
            return
        }

        storePaymentCard = authorizationPayload.storePaymentCard

        // Runs in viewModelScope, so clearing the view model cancels it.
        this.payJob = viewModelScope.launch {

            try {

                // On 401 the access token is refreshed once and the call is repeated
                val authResponse: PaymentResponse = try {
                    // A null paymentProvider makes !! throw inside the try. The exception is
                    // posted to errorEvent under "payForOrder".
                    ApiClient.instance.storeApi
                        .createPayment(
                            orderId,
                            CreatePaymentRequest(
                                Authorization(
                                    paymentProvider = method.paymentProvider!!,
                                    returnUrl = returnUrl, authorizationPayload = authorizationPayload
                                )
                            )
                        )
                } catch (e: Exception) {
                    if (!ErrorUtils.isHttpError(e, 401)) {
                        throw e
                    }
                    val refreshResponse = ApiClient.refreshInstance.storeApi.refreshToken(
                        RefreshToken().setToken(AuthStore.instance.getRefreshToken()!!)
                    )
                    val tokens = refreshResponse.body()
                    if (tokens == null || !refreshResponse.isSuccessful) {
                        throw e
                    }
                    AuthStore.instance.saveTokens(tokens.accessToken, tokens.refreshToken)
                    ApiClient.instance.storeApi
                        .createPayment(
                            orderId,
                            CreatePaymentRequest(
                                Authorization(
                                    paymentProvider = method.paymentProvider!!,
                                    returnUrl = returnUrl, authorizationPayload = authorizationPayload
                                )
                            )
                        )
                }

                if (authResponse.paymentId != null) {
                    paymentId = authResponse.paymentId
                }

                // These states are final right away, so both polls and the biometrics fetch are
                // skipped. A null orderId makes !! throw into the catch below.
                if (authResponse.state == OrderState.AUTHORIZED ||
                    authResponse.state == OrderState.CAPTURED ||
                    authResponse.state == OrderState.REDEEMED
                ) {
                    notifyOrderReady(authResponse.orderId!!)

                } else if (!authResponse.paymentId.isNullOrEmpty()) {

                    // On false, getPaymentStatus has already posted the matching event, so nothing
                    // more is done here.
                    val result = getPaymentStatus(authResponse.paymentId)

                    if (result) {

                        // Uses the payload's own flag, which was also copied to storePaymentCard
                        // above.
                        if (!authorizationPayload.storePaymentCard) {
                            if (pollOrderStatus(authResponse.orderId)) {
                                notifyOrderReady(authResponse.orderId!!)
                            }
                        } else {
                            // Fetched before the order poll so that notifyOrderReady can read
                            // savedPaymentMethodIdentifier when the order is paid.
                            biometricsResponse = try {
                                ApiClient.instance.storeApi.getBiometrics(authResponse.paymentId)
                            } catch (e: Exception) {
                                if (!ErrorUtils.isHttpError(e, 401)) {
                                    throw e
                                }
                                val refreshResponse = ApiClient.refreshInstance.storeApi.refreshToken(
                                    RefreshToken().setToken(AuthStore.instance.getRefreshToken()!!)
                                )
                                val tokens = refreshResponse.body()
                                if (tokens == null || !refreshResponse.isSuccessful) {
                                    throw e
                                }
                                AuthStore.instance.saveTokens(tokens.accessToken, tokens.refreshToken)
                                ApiClient.instance.storeApi.getBiometrics(authResponse.paymentId)
                            }

                            // The order id, not the payment id, is what pollOrderStatus queries.
                            // The paid event is posted only when that poll returns true.
                            if (pollOrderStatus(authResponse.orderId)) {
                                notifyOrderReady(authResponse.orderId!!)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Reached by exceptions from createPayment, the token refresh, getBiometrics, or a
                // !! on a null field. The two polls catch their own errors.
                failedOperation = "payForOrder"
                getErrorEvent().value = e
            }
        }
    }

    /**
     * Routes a selection first by paymentProvider, then by providerType, then by paymentType. Any
     * combination not listed does nothing. Parsing happens on the caller's thread, so a null or
     * malformed adyenPayload throws to the caller.
     */
    fun onPaymentMethodSelected(selectedPaymentMethod: PaymentMethods) {

        when (selectedPaymentMethod.paymentProvider) {

            "ADYEN" -> {

                when (selectedPaymentMethod.providerType) {

                    "adyenSavedPaymentMethod" -> {

                        when (selectedPaymentMethod.paymentType) {

                            PaymentType.CREDITCARD -> {

                                // A saved card whose cardIdentifier is in the locally stored card
                                // identifiers goes to creditCardEvent, which the UI observes as
                                // biometricCardEvent. Any other saved card goes to the
                                // stored-method form.
                                if (selectedPaymentMethod.cardIdentifier != null &&
                                    AppPreferences.getCardIdentifiers().contains(
                                        selectedPaymentMethod.cardIdentifier)) {

                                    creditCardEvent.value = selectedPaymentMethod
                                    // Returns so that the same saved card does not also post
                                    // storedPaymentEvent.
                                    return
                                }

                                getStoredPaymentEvent().value = StoredPaymentMethod
                                    .SERIALIZER.deserialize(JSONObject(selectedPaymentMethod.adyenPayload!!))
                            }

                            PaymentType.BCMCCARD -> {
                                // Passes the whole PaymentMethods without parsing its
                                // adyenPayload.
                                bcmcEvent.value = selectedPaymentMethod
                            }

                            else -> {}
                        }
                    }

                    "adyenPaymentMethod" -> {

                        when (selectedPaymentMethod.paymentType) {

                            PaymentType.CREDITCARD -> {
                                // New cards post the parsed PaymentMethod that the card form is
                                // built from.
                                cardEvent.value = PaymentMethod.SERIALIZER.deserialize(
                                    JSONObject(selectedPaymentMethod.adyenPayload!!)
                                )
                            }

                            PaymentType.BCMCCARD -> {
                                bcmcMethodEvent.value = PaymentMethod.SERIALIZER.deserialize(
                                    JSONObject(selectedPaymentMethod.adyenPayload!!)
                                )
                            }

                            PaymentType.WECHATPAY -> {
                                wechatEvent.value = PaymentMethod.SERIALIZER.deserialize(
                                    JSONObject(selectedPaymentMethod.adyenPayload!!)
                                )
                            }

                            PaymentType.SOFORT -> {
                                sofortEvent.value = PaymentMethod.SERIALIZER.deserialize(
                                    JSONObject(selectedPaymentMethod.adyenPayload!!)
                                )
                            }
                            PaymentType.KLARNA -> {
                                klarnaEvent.value = PaymentMethod.SERIALIZER.deserialize(
                                    JSONObject(selectedPaymentMethod.adyenPayload!!)
                                )
                            }
                            PaymentType.IDEAL -> {
                                idealEvent.value = PaymentMethod.SERIALIZER.deserialize(
                                    JSONObject(selectedPaymentMethod.adyenPayload!!)
                                )
                            }
                            PaymentType.QRCODE -> {
                                // The only payload branch without !!, so a null adyenPayload is
                                // posted as null. ALIPAY, MULTIBANCO and PAYPAL throw on null
                                // instead.
                                getPayloadEvent().value = selectedPaymentMethod.adyenPayload
                            }

                            PaymentType.ALIPAY -> {
                                getPayloadEvent().value = selectedPaymentMethod.adyenPayload!!
                            }

                            PaymentType.MULTIBANCO -> {
                                getPayloadEvent().value = selectedPaymentMethod.adyenPayload!!
                            }

                            PaymentType.PAYPAL -> {
                                getPayloadEvent().value = selectedPaymentMethod.adyenPayload!!
                            }

                            PaymentType.BCMC -> {
                                // Ignores the method's adyenPayload and posts a
                                // default-constructed CustomBcmAdyenPayload, encoded as JSON.
                                getPayloadEvent().value = Json.encodeToString(
                                    serializer<CustomBcmAdyenPayload>(),
                                    CustomBcmAdyenPayload()
                                )
                            }

                            else -> {}
                        }
                    }
                }
            }
            "VOUCHER" -> {
                // Vouchers post the whole PaymentMethods. Providers other than ADYEN and VOUCHER
                // post nothing.
                voucherEvent.value = selectedPaymentMethod
            }
        }
    }

    /**
     * Every caller passes an order id here. Returns true only when getOrderInfo reports PAID or
     * REDEEMED. A null or empty id returns false at once and posts no event.
     */
    suspend fun pollOrderStatus(paymentId: String?): Boolean {

        if (paymentId.isNullOrEmpty()) {
            return false
        }

        // Same backoff as getPaymentStatus but with a threshold of 5000. The waits run 0, 1000,
        // 2000, 3000, 4000, 5000, 6000, then stay at 6000.
        var retryDelay: Long = 0
        var result = false
        var done = false

        val startTime = System.currentTimeMillis()
        val maxWait = TimeUnit.MINUTES.toMillis(30)

        while (!done) {

            delay(retryDelay)

            try {
                // On 401 the access token is refreshed once and the call is repeated
                val authPaymentResponse: OrderInfo = try {
                    ApiClient.instance.storeApi.getOrderInfo(paymentId)
                } catch (e: Exception) {
                    if (!ErrorUtils.isHttpError(e, 401)) {
                        throw e
                    }
                    val refreshResponse = ApiClient.refreshInstance.storeApi.refreshToken(
                        RefreshToken().setToken(AuthStore.instance.getRefreshToken()!!)
                    )
                    val tokens = refreshResponse.body()
                    if (tokens == null || !refreshResponse.isSuccessful) {
                        throw e
                    }
                    AuthStore.instance.saveTokens(tokens.accessToken, tokens.refreshToken)
                    ApiClient.instance.storeApi.getOrderInfo(paymentId)
                }

                // Any other order state counts as not yet paid and is polled again within the
                // limit.
                if (authPaymentResponse.state == OrderInfo.OrderInfoState.PAID ||
                    authPaymentResponse.state == OrderInfo.OrderInfoState.REDEEMED) {
                    result = true
                    done = true
                } else if (System.currentTimeMillis() - startTime <= maxWait) {
                    if (retryDelay <= 5000) {
                        retryDelay += 1000
                    }
                } else {
                    getPollTimeoutEvent().value = true
                    result = false
                    done = true
                }

            } catch (e: Exception) {

                // Network errors are retried until the limit passes, anything else ends the polling
                if (!(e is IOException || e is SocketTimeoutException
                            || e is TimeoutException || e is UnknownHostException)
                ) {
                    failedOperation = "pollOrderStatus"
                    getErrorEvent().value = e
                    done = true
                } else if (System.currentTimeMillis() - startTime <= maxWait) {
                    if (retryDelay <= 5000) {
                        retryDelay += 1000
                    }
                } else {
                    getPollTimeoutEvent().value = true
                    done = true
                }
            }
        }
        return result
    }

    // Sends the additional authorization payload of a payment and waits for its result
    fun sendAdditionalAuthPayload(
        paymentId: String,
        paymentProvider: String,
        payload: AuthorizationPayload
    ) {

        // A call made while a send is in flight returns without doing anything and without posting
        // any event.
        if (!canSendAuth) {
            return
        }

        payJob = viewModelScope.launch {

            // viewModelScope dispatches on Dispatchers.Main.immediate, so a call from the main
            // thread sets this before launch returns.
            canSendAuth = false

            try {

                // On 401 the access token is refreshed once and the call is repeated
                val authResponse: PaymentResponse = try {
                    ApiClient.instance.storeApi
                        .sendAuthorization(
                            paymentId,
                            AdditionalAuthRequest(
                                paymentProvider = paymentProvider,
                                authorizationPayload = payload
                            )
                        )
                } catch (e: Exception) {
                    if (!ErrorUtils.isHttpError(e, 401)) {
                        throw e
                    }
                    val refreshResponse = ApiClient.refreshInstance.storeApi.refreshToken(
                        RefreshToken().setToken(AuthStore.instance.getRefreshToken()!!)
                    )
                    val tokens = refreshResponse.body()
                    if (tokens == null || !refreshResponse.isSuccessful) {
                        throw e
                    }
                    AuthStore.instance.saveTokens(tokens.accessToken, tokens.refreshToken)
                    ApiClient.instance.storeApi
                        .sendAuthorization(
                            paymentId,
                            AdditionalAuthRequest(
                                paymentProvider = paymentProvider,
                                authorizationPayload = payload
                            )
                        )
                }

                // Reopened as soon as the send answers, before polling. This lets another action
                // raised during the poll be sent.
                canSendAuth = true

                // A missing paymentId makes !! throw into the catch, which reopens canSendAuth and
                // posts the error.
                val result = getPaymentStatus(authResponse.paymentId!!)

                if (result) {

                    // Uses this payload's flag; storePaymentCard is not updated on this path.
                    if (!payload.storePaymentCard) {
                        if (pollOrderStatus(authResponse.orderId)) {
                            notifyOrderReady(authResponse.orderId!!)
                        }
                    } else {
                        biometricsResponse = try {
                            ApiClient.instance.storeApi.getBiometrics(authResponse.paymentId)
                        } catch (e: Exception) {
                            if (!ErrorUtils.isHttpError(e, 401)) {
                                throw e
                            }
                            val refreshResponse = ApiClient.refreshInstance.storeApi.refreshToken(
                                RefreshToken().setToken(AuthStore.instance.getRefreshToken()!!)
                            )
                            val tokens = refreshResponse.body()
                            if (tokens == null || !refreshResponse.isSuccessful) {
                                throw e
                            }
                            AuthStore.instance.saveTokens(tokens.accessToken, tokens.refreshToken)
                            ApiClient.instance.storeApi.getBiometrics(authResponse.paymentId)
                        }

                        if (pollOrderStatus(authResponse.orderId)) {
                            notifyOrderReady(authResponse.orderId!!)
                        }
                    }
                }

            } catch (e: Exception) {
                // Reopened here too, so the UI can send the payload again after an error.
                canSendAuth = true
                failedOperation = "sendAdditionalAuthPayload"
                getErrorEvent().value = e
            }
        }
    }

    /**
     * Notify payment is ready for redeem
     */
    private fun notifyOrderReady(orderId: String) {

        // A saved-method identifier that is neither saved nor pending posts savedPaymentEvent
        // instead of the paid order id.
        biometricsResponse?.let { biometrics ->
            biometrics.savedPaymentMethodIdentifier?.let { savedPaymentMethodIdentifier ->
                if (!AppPreferences.getSavedMethodIdentifiers().contains(savedPaymentMethodIdentifier) &&
                    !AppPreferences.getPendingMethodIdentifiers().contains(savedPaymentMethodIdentifier)) {
                    // This case applies when the backend reports an identifier found in neither
                    // the saved nor the pending list. The order id then goes to savedPaymentEvent,
                    // and paidOrderId is not posted.
                    savedPaymentEvent.value = orderId
                    return
                }
            }
        }

        biometricsResponse?.let { biometrics ->
            biometrics.savedPaymentMethodIdentifier?.let { savedPaymentMethodIdentifier ->
                if (AppPreferences.getPendingMethodIdentifiers().contains(savedPaymentMethodIdentifier)) {
                    // A pending identifier is confirmed through AppPreferences and the order is
                    // reported as paid. The !! cannot fail here, because the let above already
                    // found the identifier non-null.
                    AppPreferences.confirmMethodIdentifier(biometrics.savedPaymentMethodIdentifier!!)
                    getPaidOrderId().value = orderId
                    return
                }
            }
        }

        // Reached when there is no biometricsResponse, when it has no identifier, or when the
        // identifier is already saved.
        getPaidOrderId().value = orderId
    }
}
