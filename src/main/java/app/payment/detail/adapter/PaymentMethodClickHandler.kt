/*
 * Hooks the delete view of each saved card row. A click opens a confirmation dialog; its positive
 * button runs a DeleteCardRunnable for that item and position, and its negative button only
 * dismisses.
 */
package app.payment.detail.adapter

import android.app.AlertDialog
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.paymentdetail.PaymentDetailActivity
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook

class PaymentMethodClickHandler(val activity: PaymentDetailActivity) : ClickEventHook<SavedCardItem>() {

    override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
        // Returning null for any other holder attaches no click listener to it.
        return if (viewHolder is SavedCardItem.PaymentMethodViewHolder) viewHolder.deleteView else null
    }

    override fun onClick(
        view: View,
        position: Int,
        fastAdapter: FastAdapter<SavedCardItem>,
        item: SavedCardItem
    ) {
        // Built at click time, so it keeps the position the row had when it was tapped.
        val runnable = DeleteCardRunnable(this, position, item)
        // The dialog is not cancelable, so the user must choose one of the two buttons.
        AlertDialog.Builder(activity).setMessage(R.string.payment_detail_alert_box_message)
            .setPositiveButton(
                R.string.payment_detail_alert_box_positive_text,
                RunnableDialogClickListener(runnable)
            )
            .setNegativeButton(
                R.string.payment_detail_alert_box_negative_text,
                DismissDialogListener
            )
            .setCancelable(false)
            .show()
    }
}
