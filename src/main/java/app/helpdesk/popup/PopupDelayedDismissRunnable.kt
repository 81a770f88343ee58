package app.helpdesk.popup

/**
 * Runs the popup's delayedDismissCallback when posted, and is skipped if it is null.
 */
class PopupDelayedDismissRunnable(val popupDelayedDismissClickListener: PopupDelayedDismissClickListener) : Runnable {
    override fun run() {
        popupDelayedDismissClickListener.popup.delayedDismissCallback?.run()
    }
}
