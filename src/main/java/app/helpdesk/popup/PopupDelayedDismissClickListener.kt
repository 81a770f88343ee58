package app.helpdesk.popup

import android.os.Handler
import android.view.View

class PopupDelayedDismissClickListener(val popup: HelpDeskPopup) : (View) -> Unit {
    override fun invoke(view: View) {
        popup.dismiss()
        // The popup closes at once, and delayedDismissCallback follows 300 ms later.
        Handler().postDelayed(PopupDelayedDismissRunnable(this), 300)
    }
}
