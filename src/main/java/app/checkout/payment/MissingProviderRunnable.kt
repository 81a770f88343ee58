package app.checkout.payment

import app.dialogs.AlertDialogBuilder
import com.app.tgtg.R

/**
 * Deferred error dialog — title `missing_provider_popup_title`, message
 * `missing_provider_popup_description`, OK button (`android.R.string.ok`). Posted with a
 * 500 ms delay by [ComponentErrorObserver] after the redirect failure.
 */
class MissingProviderRunnable(val observer: ComponentErrorObserver) : Runnable {
    override fun run() {
        // requireActivity and requireView throw IllegalStateException if the fragment was detached
        // or its view destroyed during the delay.
        val adb = AlertDialogBuilder(observer.fragment.requireActivity())
        adb.setTitle(R.string.missing_provider_popup_title)
        adb.setMessage(R.string.missing_provider_popup_description)
        adb.setPositiveButton(android.R.string.ok)
        adb.cancelable = true
        adb.setView(observer.fragment.requireView())
        adb.show()
    }
}
