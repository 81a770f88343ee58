package com.app.tgtg.util.adyenredirect

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.adyen.checkout.base.ActionComponentData
import com.adyen.checkout.base.ComponentError
import com.adyen.checkout.base.model.payments.response.Action
import org.json.JSONObject

/**
 * Sends the shopper to a payment provider's page (a redirect action) and reads the result the
 * provider sends back to the app's return address: its query parameters become the details of the
 * additional authorisation.
 */
class RedirectComponent private constructor() {
    private val result = MutableLiveData<ActionComponentData>()
    private val errors = MutableLiveData<ComponentError>()
    private var paymentData: String? = null

    fun observe(owner: LifecycleOwner, observer: Observer<in ActionComponentData>) = result.observe(owner, observer)

    fun observeErrors(owner: LifecycleOwner, observer: Observer<ComponentError>) = errors.observe(owner, observer)

    fun handleAction(activity: Activity, action: Action) {
        paymentData = action.paymentData
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(action.url)))
        } catch (e: Exception) {
            errors.value = ComponentError(REDIRECT_FAILED)
        }
    }

    fun handleRedirectResponse(uri: Uri) {
        val details = JSONObject()
        for (name in uri.queryParameterNames) details.put(name, uri.getQueryParameter(name))
        result.value = ActionComponentData(details, paymentData)
    }

    object PROVIDER {
        fun get(activity: FragmentActivity) = RedirectComponent()
    }

    companion object {
        const val REDIRECT_FAILED = "Redirect to app failed"
    }
}
