package app.alrivel.country

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.data.order.AuthStore
import app.events.ErrorResource
import app.network.ApiException
import app.util.ErrorUtils
import com.app.tgtg.R
import com.app.tgtg.activities.main.fragments.browse.withTokenRefresh
import com.app.tgtg.model.remote.Country
import com.app.tgtg.model.remote.UserData
import com.app.tgtg.model.remote.storesignup.StoreSignup

/** The store sign-up's state, shared by its steps (e-mail, phone, country). */
class AlriVelViewModel : ViewModel() {
    val navigationEvent = MutableLiveData<ErrorResource<Int>>()
    val navigateEvent get() = navigationEvent
    val loadingEvent = MutableLiveData<ErrorResource<Boolean>>()
    val errorEvent = MutableLiveData<ErrorResource<Throwable>>()
    val countryNextEvent = MutableLiveData<ErrorResource<Boolean>>()
    val emailText = MutableLiveData<String>()
    val phoneNumber = MutableLiveData<String?>()
    val countryCode = MutableLiveData<String?>()
    var country: Country? = null
    /** The server's answer to the last country check. */
    var signup: StoreSignup? = null

    fun <T> MutableLiveData<T>.emit(value: T) {
        this.value = value
    }

    /** Saves the user (e-mail step); null when it failed (the error is reported). */
    suspend fun submitUserData(userData: UserData): UserData? = save(userData)?.also {
        phoneNumber.value = it.phoneNumber
        countryCode.value = it.phoneCountryCode
    }

    /** Saves the user (phone step), then goes on to the country step. */
    suspend fun saveUserData(userData: UserData) {
        if (save(userData) != null) {
            loadingEvent.value = ErrorResource(false)
            navigationEvent.value = ErrorResource(R.id.action_alriVelPhoneFragment_to_alriVelCountryFragment)
        }
    }

    private suspend fun save(userData: UserData): UserData? = try {
        withTokenRefresh { it.updateUser(userData) }.also { AuthStore.instance.setUserData(it) }
    } catch (e: Exception) {
        loadingEvent.value = ErrorResource(false)
        // The server answers 409 when another account has the e-mail.
        errorEvent.value = ErrorResource(if (ErrorUtils.hasStatusCode(e, 409)) ApiException("EMAIL_ALREADY_IN_USE") else e)
        null
    }

    /** Sends the sign-up for the chosen country; true when stores can join there. */
    suspend fun checkCountry(): Boolean {
        signup = try {
            withTokenRefresh { it.signUpStore(StoreSignup(country?.iso)) }
        } catch (e: Exception) {
            errorEvent.value = ErrorResource(e)
            null
        }
        return signup?.allowed ?: false
    }
}
