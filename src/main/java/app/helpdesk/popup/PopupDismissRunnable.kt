/*
 * Invokes the listener's popup dismissCallback if one is set, otherwise does nothing.
 */
package app.helpdesk.popup

class PopupDismissRunnable(val popupDismissClickListener: PopupDismissClickListener) : Runnable {
    override fun run() {
        popupDismissClickListener.popup.dismissCallback?.run()
    }
}
