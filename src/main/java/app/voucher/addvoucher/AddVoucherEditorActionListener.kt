/*
 * Submits the voucher form from the keyboard by clicking the activity's continue button when Enter
 * is released or the IME Done action arrives.
 */
package app.voucher.addvoucher

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.paymentdetail.vouchers.addvoucher.AddVoucherActivity

/**
 * Attempts to process voucher code when user hits enter on keyboard
 */
class AddVoucherEditorActionListener(
    private val activity: AddVoucherActivity
) : TextView.OnEditorActionListener {

    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Since && binds tighter than ||, Done fires even with a null event, while Enter counts
        // only on its key-up event.
        if (event != null && event.action == KeyEvent.ACTION_UP
            && event.keyCode == KeyEvent.KEYCODE_ENTER
            || actionId == EditorInfo.IME_ACTION_DONE
        ) {
            val button = activity.findCachedView(R.id.btnContinue) as AppCompatImageButton
            button.performClick()
        }
        // Returning true consumes every editor action, whether it matched or not.
        return true
    }
}
