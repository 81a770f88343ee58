package app.util

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.data.order.AuthStore
import com.app.tgtg.activities.postpurchase.success.donation.DonationSuccessActivity
import com.app.tgtg.activities.postpurchase.success.purchase.PurchaseSuccessActivity
import com.app.tgtg.model.remote.payment.request.PaymentMethodsRequest
import retrofit2.HttpException

/**
 * HTTP status tests, click helpers and the post-purchase start shared by many screens.
 */
object ErrorUtils {

    /** True when the throwable is an HTTP error response with this status code. */
    fun isHttpError(throwable: Throwable, code: Int): Boolean =
        throwable is HttpException && throwable.code() == code

    fun hasStatusCode(throwable: Throwable, code: Int): Boolean = isHttpError(throwable, code)

    fun isStatusCode(throwable: Throwable, code: Int): Boolean = isHttpError(throwable, code)

    fun hasHttpStatus(throwable: Throwable, code: Int): Boolean = isHttpError(throwable, code)

    /** Runs the action with the clicked view on every click. */
    fun setOnClick(view: View, action: (View) -> Any?) {
        view.setOnClickListener { action(it) }
    }

    fun setClickAction(view: View, action: (View) -> Any?) = setOnClick(view, action)

    fun setSafeClickListener(view: View, action: (View) -> Unit) = setOnClick(view, action)

    fun setOnClickAction(view: View, action: (View) -> Any?) = setOnClick(view, action)

    fun setDebouncedClick(view: View, action: (View) -> Any?) = setOnClick(view, action)

    fun setDebouncedClickListener(view: View, action: (View) -> Any?) = setOnClick(view, action)

    fun hasItems(collection: Collection<*>?): Boolean = collection != null && collection.isNotEmpty()

    /** The body of fetchPaymentMethods: the signed-in user's id. */
    fun paymentMethodsRequest() = PaymentMethodsRequest(AuthStore.instance.currentUser().userId)

    fun createPaymentMethodsRequest() = paymentMethodsRequest()

    /**
     * Opens the first screen of the post-purchase flow with the given extras: the donation success
     * screen when the destinations start with it, the purchase success screen otherwise.
     */
    fun startPostPurchaseFlow(activity: Activity, extras: Bundle) {
        val first = extras.getStringArrayList("destinations")?.firstOrNull()
        val screen = if (first == "DONATION_SUCCESS_SCREEN")
            DonationSuccessActivity::class.java
        else
            PurchaseSuccessActivity::class.java
        activity.startActivity(Intent(activity, screen).putExtras(extras))
    }
}

/** Extension form of ErrorUtils.hasHttpStatus. */
fun Throwable.hasHttpStatus(code: Int): Boolean = ErrorUtils.isHttpError(this, code)
