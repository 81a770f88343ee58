/*
 * Handles taps on the unlock button. The code field's text is trimmed and checked, and blank input
 * sends nothing. Otherwise an UnlockHiddenStoreRequest is built from the code and the current
 * user's id and sent through the shared authenticated ApiClient. Each outcome is reduced to a
 * Boolean and passed to an UnlockResultListener for this activity.
 */
package app.solbenia.unlockui

import android.view.View

import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.profile.solbenia.unlock.UnlockHiddenStoreActivity
import com.app.tgtg.model.remote.hiddenstores.request.UnlockHiddenStoreRequest
import com.google.android.material.textfield.TextInputEditText

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import app.data.api.ApiClient
import app.data.api.RefreshTokenRetry
import app.data.order.AuthStore

class UnlockButtonClickHandler(private val activity: UnlockHiddenStoreActivity) : (View) -> Unit {

    override fun invoke(view: View) {
        val code = String.format("%s", activity.findViewById<TextInputEditText>(R.id.tvCode).text).trim()
        // Whitespace-only input, such as "   ", trims to empty, so no request is made.
        if(code.isNotEmpty()) {
            val code = String.format("%s", activity.findViewById<TextInputEditText>(R.id.tvCode).text)
            val callback = UnlockResultListener(activity)
            val request = UnlockHiddenStoreRequest(code, AuthStore.instance.currentUser().userId)
            // The authenticated client is created once and then reused by later taps and by other
            // callers of ApiClient.authenticatedInstance.
            if (ApiClient.authenticatedInstance == null) {
                ApiClient.authenticatedInstance = ApiClient(true, true)
            }
            val apiClient = ApiClient.authenticatedInstance!!
            // Errors go to RefreshTokenRetry with this same request. A successful response becomes
            // true or false from its status, and any remaining error reports false.
            apiClient.storeApi.unlockHiddenStore(request).run {
                this.onErrorResumeNext(RefreshTokenRetry(
                    this,
                    activity
                ))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(UnlockResponseHandler(
                    callback
                ), UnlockErrorHandler(
                    callback
                ))
            }
        }
    }

}
