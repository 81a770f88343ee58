package app.voucher.addvoucher

import android.text.Editable
import android.view.View
import android.widget.TextView
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.paymentdetail.vouchers.addvoucher.AddVoucherActivity
import androidx.core.util.Consumer

/**
 * Hides the add voucher error message view whenever the entered text changes.
 */
class HideErrorConsumer(private val activity: AddVoucherActivity) : Consumer<Editable> {

    /**
     * The edited text is never read, so any change at all hides the error.
     */
    override fun accept(editable: Editable?) {
        val textView = activity.findCachedView(R.id.tvError) as TextView
        // GONE also frees the error's layout space.
        textView.visibility = View.GONE
    }
}
