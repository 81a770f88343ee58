/*
 * Popup window bound to an activity, carrying two optional callbacks that dismiss click listeners
 * run.
 */
package app.helpdesk.popup

import android.app.Activity
import android.widget.PopupWindow

class HelpDeskPopup(val activity: Activity) : PopupWindow() {

    var dismissCallback : Runnable? = null
    var delayedDismissCallback : Runnable? = null

}
