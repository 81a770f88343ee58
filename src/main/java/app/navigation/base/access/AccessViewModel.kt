package app.navigation.base.access

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.data.api.ApiClient
import app.data.order.StoreRepository
import app.events.ErrorResource
import app.navigation.livedata.Navigator
import com.app.tgtg.model.remote.Country
import com.app.tgtg.model.remote.user.requests.PasswordResetRequest
import kotlinx.coroutines.launch

/**
 * State of the e-mail log in / sign-up screen. Results reach the screen only through these
 * LiveData: the countries to sign up in, the outcome of a submit (authResult), the screen to go on
 * to (navigation), errors that close the screen, and whether the reset mail was sent (showInfo).
 */
class AccessViewModel : ViewModel() {

    class Factory(repository: StoreRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = AccessViewModel() as T
    }

    var selectedCountry: Country? = null
    val countries = MutableLiveData<ArrayList<Country>>()
    val errors = MutableLiveData<ErrorResource<Throwable>>()
    val navigation = Navigator()
    val authResult = MutableLiveData<ErrorResource<AuthResult>>()
    val showInfo = MutableLiveData<Boolean>()

    private val api get() = ApiClient.refreshInstance.storeApi

    /** A failed load gives an empty list, which the screen treats as a failure. */
    fun loadCountries() {
        viewModelScope.launch {
            countries.value = try {
                api.getCountries()
            } catch (t: Throwable) {
                ArrayList()
            }
        }
    }

    suspend fun sendPasswordReset(email: String) {
        try {
            api.sendPasswordReset(PasswordResetRequest(email))
            showInfo.value = true
        } catch (t: Throwable) {
            errors.value = ErrorResource(t)
        }
    }
}
