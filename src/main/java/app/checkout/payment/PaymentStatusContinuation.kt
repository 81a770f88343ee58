/*
 * Polls an order's payment status every three seconds until it reaches an end state, the time
 * budget runs out or a non-network error occurs, and reports each outcome through the view model's
 * LiveData fields. Each round lazily creates the shared authenticated ApiClient. On a 401 it uses
 * the public client to exchange the stored refresh token, saves the new tokens and retries the
 * status call once. The timeout counts from the caller's startTime, not from the first round.
 */
package app.checkout.payment

import app.util.ErrorUtils.hasStatusCode
import app.data.order.AuthStore
import app.data.api.ApiClient
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.RefreshTokenResult
import com.app.tgtg.model.remote.order.OrderState
import com.app.tgtg.model.remote.order.response.PaymentResponse
import kotlinx.coroutines.delay
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class PaymentStatusContinuation(
    private val viewModel: PaymentViewModel,
    private val orderId: String,
    private val paymentId: String,
    private val timeoutMs: Long,
    private val startTime: Long
) {

    suspend operator fun invoke() {
        var finished = false
        while (!finished) {
            // The wait comes before the request, so the first status check happens three seconds
            // after invocation.
            delay(3000)
            try {
                val paymentStatus: PaymentResponse = try {
                    if (ApiClient.authenticatedInstance == null) {
                        ApiClient.authenticatedInstance = ApiClient(true, true)
                    }
                    ApiClient.authenticatedInstance!!.storeApi.getPaymentStatus(orderId)
                } catch (e: Exception) {
                    // An expired session is refreshed once and the status is requested again
                    if (!hasStatusCode(e, 401)) throw e
                    if (ApiClient.publicInstance == null) {
                        ApiClient.publicInstance = ApiClient(false, true)
                    }
                    // A missing refresh token fails the !! with a NullPointerException, which is
                    // not a network error and so ends polling through errorEvent.
                    val refreshTokenResponse = ApiClient.publicInstance!!.storeApi.refreshToken(RefreshToken().setToken(AuthStore.instance.getRefreshToken()!!))
                    val refreshTokenResult: RefreshTokenResult? = refreshTokenResponse.body()
                    // A refresh that fails or has no body rethrows the original 401, not a refresh
                    // error.
                    if (refreshTokenResult == null || !refreshTokenResponse.isSuccessful) throw e
                    AuthStore.instance.save(refreshTokenResult.accessToken, refreshTokenResult.refreshToken)
                    if (ApiClient.authenticatedInstance == null) {
                        ApiClient.authenticatedInstance = ApiClient(true, true)
                    }
                    ApiClient.authenticatedInstance!!.storeApi.getPaymentStatus(orderId)
                }
                if (paymentStatus.state == OrderState.FAILED || paymentStatus.state == OrderState.ABORTED) {
                    viewModel.paymentFailureReason.postValue(paymentStatus.failureReason)
                    finished = true
                }
                else if (paymentStatus.state == OrderState.USER_ABORTED) {
                    viewModel.userAbortedEvent.postValue(true)
                    finished = true
                }
                else if (paymentStatus.state == OrderState.AUTHORIZED || paymentStatus.state == OrderState.CAPTURED) {
                    // finished is set before pollOrderStatus is called, so polling stops whatever
                    // that call returns; paidOrderId is posted only when it returns true.
                    finished = true
                    if (viewModel.pollOrderStatus(paymentId)) viewModel.paidOrderId.postValue(paymentId)
                }
                else if (System.currentTimeMillis() - startTime > timeoutMs) {
                    viewModel.pollTimeoutEvent.postValue(true)
                    finished = true
                }
            }
            catch (e: Exception) {
                // On network errors the loop keeps going until the timeout passes.
                if (
                    e is IOException ||
                    e is SocketTimeoutException ||
                    e is java.util.concurrent.TimeoutException ||
                    e is java.net.UnknownHostException
                ) {
                    // transient failure, retried on the next round
                    if (System.currentTimeMillis() - startTime > timeoutMs) {
                        viewModel.pollTimeoutEvent.postValue(true)
                        finished = true
                    }
                } else  {
                    // permanent failure, stop polling
                    viewModel.failedOperation = "getPaymentStatusDuringThirdParty"
                    viewModel.errorEvent.postValue(e)
                    finished = true
                }
            }

        }
    }

}
