/*
 * Backs the screen that lists a user's unlocked hidden stores. loadUnlockedStores runs in
 * viewModelScope and asks for hidden-only items for the current user at location 0,0. If that call
 * fails with HTTP 401, it refreshes the tokens once through the refresh client and asks again. A
 * successful list replaces storesLiveData; any failure leaves its value unchanged.
 * openUnlockScreen asks navigator to open UnlockHiddenStoreActivity for a result.
 */
package app.solbenia.viewmodel

import android.os.Bundle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.app.tgtg.activities.tabmorestuff.profile.solbenia.unlock.UnlockHiddenStoreActivity
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.item.LatLngInfo
import com.app.tgtg.model.remote.item.requests.ListItemRequest

import app.util.ErrorUtils
import app.data.api.ApiClient
import app.data.order.AuthStore
import app.core.common.navigation.NavigationRequest
import app.navigation.livedata.Navigator

import kotlinx.coroutines.launch

/**
 * Holds the list of hidden stores the user has unlocked, plus the screen mode that starts at 0. Both live
 * data objects are created on first access.
 */
class SolbeNiaViewModel : ViewModel() {

    /**
     * The mode LiveData is built by ModeSupplier on first read, with an initial value of 0.
     */
    private val mode by lazy(ModeSupplier())
    /**
     * Created eagerly, and holds no value until a load succeeds.
     */
    val storesLiveData = MutableLiveData<List<Item>>()

    val navigator = Navigator()

    fun getModeLiveData(): MutableLiveData<Int> = mode

    fun loadUnlockedStores() {
        viewModelScope.launch {
            try {
                // The inner try yields the response from either the first call or the retry.
                val response = try {
                    if (ApiClient.authenticatedInstance == null) {
                        ApiClient.authenticatedInstance = ApiClient(true, true)
                    }
                    val request = ListItemRequest.Builder()
                        .setUserId(AuthStore.instance.currentUser().userId!!)
                        .setLocation(LatLngInfo(0.0, 0.0))
                        .setHiddenOnly(true)
                        .build()
                    ApiClient.authenticatedInstance!!.storeApi.listItems(request)
                } catch (err: Exception) {
                    // An expired session is refreshed once, then the list is requested again
                    if (!ErrorUtils.isHttpError(err, 401)) {
                        // Errors other than 401 go straight to the outer catch.
                        throw err
                    }
                    if (ApiClient.refreshInstance == null) {
                        ApiClient.refreshInstance = ApiClient(false, true)
                    }
                    val refreshApi = ApiClient.refreshInstance!!
                    // If no refresh token is stored, the !! throws, and the outer catch ends the
                    // load.
                    val refreshToken = RefreshToken().setToken(AuthStore.instance.refreshToken()!!)
                    val tokenResponse = refreshApi.storeApi.refreshToken(refreshToken)
                    val tokens = tokenResponse.body()
                    // A refresh counts only if it has a body and an HTTP success code. Otherwise
                    // the original 401 error is rethrown.
                    if (tokens != null && tokenResponse.isSuccessful) {
                        val authStore = AuthStore.instance
                        authStore.saveTokens(tokens.accessToken, tokens.refreshToken)
                        if (ApiClient.authenticatedInstance == null) {
                            ApiClient.authenticatedInstance = ApiClient(true, true)
                        }
                        val request = ListItemRequest.Builder()
                            .setUserId(authStore.currentUser().userId!!)
                            .setLocation(LatLngInfo(0.0, 0.0))
                            .setHiddenOnly(true)
                            .build()
                        // Only one retry is made. If this call fails, the error is not caught here
                        // and falls to the outer catch.
                        ApiClient.authenticatedInstance!!.storeApi.listItems(request)
                    } else {
                        throw err
                    }
                }
                // viewModelScope runs on the main dispatcher, so setValue is called on the main
                // thread.
                storesLiveData.setValue(response.items)
            } catch (err: Exception) {
            }
        }
    }

    fun openUnlockScreen() {
        // Opened for result, which matches UnlockResultListener setting RESULT_OK when the unlock
        // screen is not its task's root.
        navigator.navigate(NavigationRequest(UnlockHiddenStoreActivity::class.java, Bundle(), forResult = true))
    }

    private class StoresSupplier : Function0<MutableLiveData<List<Any>>> {
        override fun invoke(): MutableLiveData<List<Any>> {
            return MutableLiveData<List<Any>>()
        }
    }

    /**
     * Supplies the mode's starting value of 0 to the lazy delegate above.
     */
    private class ModeSupplier : Function0<MutableLiveData<Int>> {
        override fun invoke(): MutableLiveData<Int> {
            return MutableLiveData<Int>(0)
        }
    }

}
