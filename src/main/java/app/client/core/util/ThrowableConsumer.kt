package app.client.core.util

import android.app.Activity
import app.util.AppUtils
import io.reactivex.functions.Consumer

/**
 * The error handler of an RxJava call made from a screen: the error is logged and shown there.
 */
class ThrowableConsumer<T>(private val activity: Activity) : Consumer<Throwable> {
    override fun accept(error: Throwable) = AppUtils.handleError(activity, error)
}
