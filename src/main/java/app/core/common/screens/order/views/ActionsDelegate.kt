/*
 * Builds the order screen's action block once, then rebinds it for each order. bind shows the
 * state name. It shows the cancel button or the no-cancel note only when the order is active and
 * the matching flag, set beforehand through its setter, is on. The cancel button asks for
 * confirmation before it calls the view model, and the help button opens the contact form.
 */
package app.core.common.screens.order.views

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.client.core.dialogs.ActionBottomSheet
import app.core.common.screens.order.OrderDelegate
import app.extensions.setOnClick
import com.app.tgtg.R
import com.app.tgtg.activities.orderview.OrderActivity
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.order.OrderState

/**
 * The order's actions: cancel (after a confirmation sheet) while the screen allows it, else the
 * note that it can no longer be cancelled, and help with this order (the contact form).
 */
class ActionsDelegate(private val activity: OrderActivity) : OrderDelegate() {
    /**
     * Both flags are read only in bind, so a change shows on screen only after the next bind call.
     */
    private var cancelVisible = false
    private var noCancelVisible = false

    fun setCancelVisible(visible: Boolean) {
        cancelVisible = visible
    }

    fun setNoCancelVisible(visible: Boolean) {
        noCancelVisible = visible
    }

    override fun createView(parent: ViewGroup): View = LinearLayout(parent.context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(TextView(context).apply { id = R.id.orderStateText })
        addView(Button(context).apply {
            id = R.id.orderCancelButton
            setText(R.string.order_cancel_button)
            setOnClick {
                // Only the confirming choice cancels the order. The other runnable does nothing,
                // so declining just closes the sheet.
                ActionBottomSheet(activity, R.string.order_cancel_confirm_title, R.string.order_cancel_confirm_yes, R.string.order_cancel_confirm_no,
                    Runnable { activity.viewModel.cancelOrder() }, Runnable {}).show()
            }
        })
        addView(TextView(context).apply {
            id = R.id.orderNoCancelText
            setText(R.string.order_cancel_not_possible)
        })
        addView(Button(context).apply {
            id = R.id.orderHelpButton
            setText(R.string.order_help_button)
            setOnClick { activity.openContactUs() }
        })
    }

    // Cancel and its note belong to an active order only.
    override fun bind(view: View, order: Order?) {
        val active = order?.state == OrderState.ACTIVE
        // The state's ordinal indexes the order_state_names array, so that array must list the
        // names in the enum's order. A null order or a null state uses index 0.
        view.findViewById<TextView>(R.id.orderStateText).text = activity.resources.getStringArray(R.array.order_state_names)[order?.state?.ordinal ?: 0]
        view.findViewById<View>(R.id.orderCancelButton).visibility = if (active && cancelVisible) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.orderNoCancelText).visibility = if (active && noCancelVisible) View.VISIBLE else View.GONE
    }
}
