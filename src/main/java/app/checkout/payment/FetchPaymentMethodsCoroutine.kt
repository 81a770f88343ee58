/*
 * Loads the payment methods for the view model's item, using the same lazy client setup and single
 * token-refresh retry on 401 as order cancellation. The methods are stored as a list, and their
 * non-null payment types are published to paymentTypesLiveData. Any throwable, including one from
 * the retry, is named in lastCallName and posted to error.
 */
package app.checkout.payment

import app.data.order.AuthStore
import app.util.ErrorUtils
import app.data.api.ApiClient
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.payment.PaymentType

public suspend fun EmbeddedCheckoutViewModel.fetchPaymentMethodsCoroutine() {
  try {
    val paymentResponse = try {
      if (ApiClient.authenticatedClient == null) ApiClient.authenticatedClient =
          ApiClient(true, true)
      ApiClient.authenticatedClient!!.storeApi.fetchPaymentMethods(
          this@fetchPaymentMethodsCoroutine.item.information.itemId,
          ErrorUtils.paymentMethodsRequest()
      )
    } catch (error: Exception) {
      // On 401, refresh the access token once and retry the request
      if (!ErrorUtils.hasStatusCode(error, 401)) throw error
      if (ApiClient.refreshClient == null) ApiClient.refreshClient = ApiClient(false, true)
      val tokenResponse = ApiClient.refreshClient!!.storeApi.refreshToken(
          RefreshToken().setToken(AuthStore.appSettingsHolder.storedRefreshToken!!)
      )
      val body = tokenResponse.body()
      // A failed or empty refresh response rethrows the original 401 rather than reporting the
      // refresh failure.
      if (body == null || !tokenResponse.isSuccessful()) throw error
      AuthStore.appSettingsHolder.saveTokens(body.accessToken, body.refreshToken)
      if (ApiClient.authenticatedClient == null) ApiClient.authenticatedClient =
          ApiClient(true, true)
      ApiClient.authenticatedClient!!.storeApi.fetchPaymentMethods(
          this@fetchPaymentMethodsCoroutine.item.information.itemId,
          ErrorUtils.paymentMethodsRequest()
      )
    }
    // A null method array becomes an empty list, so the loop below yields no options.
    this.paymentMethodsResponse = paymentResponse.paymentMethods?.toList() ?: listOf()
    val options = mutableListOf<PaymentType>()
    val methods = this.paymentMethodsResponse
    if (methods != null) {
      for (method in methods) {
        val type = method.paymentType
        if (type != null) options.add(type)
      }
    }
    // An empty option list leaves paymentTypesLiveData unchanged, but paymentMethodsLoadedLiveData is
    // still set to true.
    if (options.isNotEmpty()) paymentTypesLiveData.value = options
    this.paymentMethodsLoadedLiveData.value = true
  } catch (error: Throwable) {
    this.lastCallName = "fetchPaymentMethods"
    // postValue lets the error be sent from any thread; observers receive it later on the main
    // thread.
    this.error.postValue(error)
  }
}
