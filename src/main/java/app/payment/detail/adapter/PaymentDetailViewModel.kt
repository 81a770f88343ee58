package app.payment.detail.adapter

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.navigation.livedata.MutableState
import app.data.api.ApiClient
import com.app.tgtg.model.remote.payment.PaymentMethods
import com.app.tgtg.model.remote.payment.request.DeleteCardRequest
import com.app.tgtg.model.remote.payment.request.PaymentMethodsRequest
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import retrofit2.HttpException

class PaymentDetailViewModel(application: Application) : AndroidViewModel(application) {
    val paymentMethodsError = lazy { MutableLiveData<String?>() }
    val deleteCardResultSource by lazy { MutableState<Pair<Boolean, Int>>() }

    /**
     * Returns the same instance as deleteCardResultSource.
     */
    val deleteCardResult: MutableState<Pair<Boolean, Int>>
        get() = deleteCardResultSource

    /**
     * A separate LiveData from paymentMethodsError; values set on one never reach the other.
     */
    val paymentMethodsList: MutableLiveData<ArrayList<PaymentMethods>> =
        MutableLiveData<ArrayList<PaymentMethods>>()

    /** Loads the methods into paymentMethodsList; a refusal's error code goes to paymentMethodsError's LiveData. */
    suspend fun loadPaymentMethods(request: PaymentMethodsRequest, itemId: String?) {
        try {
            paymentMethodsList.value = ArrayList(ApiClient.instance.api.fetchPaymentMethods(itemId, request).paymentMethods.orEmpty())
        } catch (e: HttpException) {
            paymentMethodsError.value.value = e.response()?.errorBody()?.string()
                ?.let { ApiClient.json.parseToJsonElement(it).jsonObject["error"]?.jsonPrimitive?.content }
        }
    }

    /** Deletes the card on the server; deleteCardResult tells whether it went and the row's position. */
    suspend fun deleteCard(body: DeleteCardRequest, position: Int) {
        deleteCardResultSource.value = Pair(runCatching { ApiClient.instance.api.deleteCard(body).isSuccessful }.getOrDefault(false), position)
    }
}
