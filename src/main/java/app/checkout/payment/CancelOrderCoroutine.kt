/*
 * Cancels the view model's current order through the shared authenticated API client, creating
 * that client lazily. On a 401 it refreshes the tokens through a separate refresh client and
 * retries once. Success publishes the returned state and clears orderId. Any failure, including a
 * failed retry, is recorded in lastCallName and error instead of propagating to the caller.
 */
package app.checkout.payment

import app.data.order.AuthStore
import app.util.ErrorUtils
import app.data.api.ApiClient
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.order.request.CancelOrderRequest

public suspend fun EmbeddedCheckoutViewModel.cancelOrderCoroutine() {
  try {
    val response = try {
      if (ApiClient.authenticatedClient == null) ApiClient.authenticatedClient = ApiClient(true, true)
      ApiClient.authenticatedClient!!.storeApi.cancelOrder(this@cancelOrderCoroutine.orderId!!,
          CancelOrderRequest())
    } catch (error: Exception) {
      // On 401, refresh the access token once and retry the request
      if (!ErrorUtils.hasStatusCode(error, 401)) throw error
      if (ApiClient.refreshClient == null) ApiClient.refreshClient = ApiClient(false, true)
      val tokenResponse = ApiClient.refreshClient!!.storeApi.refreshToken(
          RefreshToken().setToken(AuthStore.appSettingsHolder.storedRefreshToken!!)
      )
      val body = tokenResponse.body()
      // A missing body or unsuccessful refresh rethrows the original 401, so the outer handler
      // reports it as a cancel failure.
      if (body == null || !tokenResponse.isSuccessful()) throw error
      AuthStore.appSettingsHolder.saveTokens(body.accessToken, body.refreshToken)
      if (ApiClient.authenticatedClient == null) ApiClient.authenticatedClient = ApiClient(true, true)
      ApiClient.authenticatedClient!!.storeApi.cancelOrder(this@cancelOrderCoroutine.orderId!!,
          CancelOrderRequest())
    }
    this.cancelOrderStateLiveData.value = response.state
    this.orderId = ""
  } catch (error: Exception) {
    this.lastCallName = "cancelOrder"
    this.error.value = error
  }
}
