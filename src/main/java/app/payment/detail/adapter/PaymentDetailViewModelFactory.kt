/*
 * Answers every requested class with a PaymentDetailViewModel built from the application, cast
 * unchecked to the requested type.
 */
package app.payment.detail.adapter

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class PaymentDetailViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = PaymentDetailViewModel(application) as T
}
