package com.app.tgtg.snackbar

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import com.google.android.material.snackbar.Snackbar

/**
 * Shows a message in a snackbar over the host activity's content, optionally after a delay.
 * activity is another name for host.
 */
class SnackbarBuilder(var host: Activity?) {
    var message: String? = null
    private var delay: Long = 0

    var activity: Activity?
        get() = host
        set(value) { host = value }

    fun setMessage(resId: Int) { message = host?.getString(resId) }

    fun setText(resId: Int) = setMessage(resId)

    fun setDelay(millis: Long) { delay = millis }

    /** Sets the delay before show() displays the snackbar. */
    fun showDelayed(millis: Int) = setDelay(millis.toLong())

    fun show() {
        val activity = host ?: return
        Handler(Looper.getMainLooper()).postDelayed({
            Snackbar.make(activity.findViewById<View>(android.R.id.content)!!, message ?: "", Snackbar.LENGTH_LONG).show()
        }, delay)
    }
}
