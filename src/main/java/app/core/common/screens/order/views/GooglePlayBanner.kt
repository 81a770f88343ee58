/*
 * Shows one text view whose message tells whether the app may post notifications, and checks this
 * again on every bind.
 */
package app.core.common.screens.order.views

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import app.core.common.screens.order.OrderDelegate
import com.app.tgtg.R
import com.app.tgtg.activities.orderview.OrderActivity
import com.app.tgtg.model.remote.Order

// Shown long before the pickup: asks for notifications, so the reminder can reach the user.
class GooglePlayBanner(private val activity: OrderActivity) : OrderDelegate() {
    /**
     * Kept from createView so that setupView can be called directly. Before createView runs it is
     * null, and setupView then does nothing.
     */
    private var view: TextView? = null

    override fun createView(parent: ViewGroup): View = TextView(parent.context).also { view = it }

    /**
     * The order is not used.
     */
    override fun bind(view: View, order: Order?) = setupView(NotificationManagerCompat.from(activity).areNotificationsEnabled())

    fun setupView(notificationsEnabled: Boolean) {
        view?.setText(if (notificationsEnabled) R.string.order_banner_reminder_on else R.string.order_banner_reminder_off)
    }
}
