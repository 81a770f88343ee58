/*
 * On click, closes the popup at once and posts a PopupDismissRunnable to the calling thread's
 * looper, which runs 300 ms later.
 */
package app.helpdesk.popup

import android.os.Handler
import android.view.View

class PopupDismissClickListener(val popup: HelpDeskPopup) : (View) -> Unit {
    override fun invoke(view: View) {
        popup.dismiss()
        Handler().postDelayed(PopupDismissRunnable(this), 300)
    }
}
