package app.payment.detail.adapter

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.navigation.livedata.MutableState
import com.app.tgtg.model.remote.payment.PaymentMethods

class PaymentDetailViewModel(application: Application) : AndroidViewModel(application) {
    val paymentMethodsSource by lazy { MutableLiveData<ArrayList<PaymentMethods>>() }
    val paymentResultSource by lazy { MutableState<Pair<Boolean, Int>>() }

    /**
     * Returns the same instance as paymentResultSource.
     */
    val paymentResult: MutableState<Pair<Boolean, Int>>
        get() = paymentResultSource

    /**
     * A separate LiveData from paymentMethodsSource; values set on one never reach the other.
     */
    val paymentMethodsList: MutableLiveData<ArrayList<PaymentMethods>> =
        MutableLiveData<ArrayList<PaymentMethods>>()
}
