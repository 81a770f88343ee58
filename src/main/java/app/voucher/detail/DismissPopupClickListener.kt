package app.voucher.detail

import android.view.View
import android.widget.PopupWindow

/**
 * Simple click listener which dismisses the given popup window.
 */
class DismissPopupClickListener(private val window: PopupWindow) : View.OnClickListener {

    /**
     * The clicked view is ignored; every view sharing this listener closes the same window.
     */
    override fun onClick(view: View?) {
        window.dismiss()
    }
}
