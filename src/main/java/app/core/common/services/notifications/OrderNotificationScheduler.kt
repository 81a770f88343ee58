/*
 * Builds the order rating notification and sets an alarm that posts it later.
 * buildRatingNotification creates the channel when needed and returns a notification that opens
 * the rating screen. scheduleNotification wraps that notification in a broadcast to Publisher at
 * the given elapsed-realtime time. Publisher then posts it under the id chosen when it was
 * scheduled.
 */
package app.core.common.services.notifications

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.app.tgtg.R
import com.app.tgtg.activities.orderview.RatingActivity
import com.app.tgtg.model.remote.Order

/** Order notifications: the rating reminder opens the rating screen for the order, posted at the given time. */
class OrderNotificationScheduler(val context: Context) {

    fun buildRatingNotification(header: String, description: String, order: Order): Notification {
        // Channels exist only from API 26. Creating the same channel again updates it rather than
        // failing, so this can run on every build.
        if (Build.VERSION.SDK_INT >= 26) {
            context.getSystemService(NotificationManager::class.java)
                .createNotificationChannel(NotificationChannel(CHANNEL, context.getString(R.string.order_rating_channel), NotificationManager.IMPORTANCE_DEFAULT))
        }
        // The request code comes from the hash of the order id. Building again for the same order
        // reuses that pending intent, and FLAG_UPDATE_CURRENT replaces its ORDER extra.
        val open = PendingIntent.getActivity(context, order.orderId.hashCode(),
            Intent(context, RatingActivity::class.java).putExtra("ORDER", order), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        return NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(R.drawable.ic_favorites)
            .setContentTitle(header)
            .setContentText(description)
            .setContentIntent(open)
            .setAutoCancel(true)
            .build()
    }

    fun scheduleNotification(notification: Notification, triggerAtElapsedRealtime: Long) {
        val post = Intent(context, Publisher::class.java).putExtra("notification", notification)
        // This id is both the broadcast's request code and, through the id extra, the posted
        // notification's id. Scheduling again with the same id replaces the pending alarm.
        val id = notification.contentIntent.hashCode()
        context.getSystemService(AlarmManager::class.java).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtElapsedRealtime,
            PendingIntent.getBroadcast(context, id, post.putExtra("id", id), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
    }

    /** Posts a scheduled notification when its time comes. */
    class Publisher : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val notification = intent.getParcelableExtra<Notification>("notification") ?: return
            NotificationManagerCompat.from(context).notify(intent.getIntExtra("id", 0), notification)
        }
    }

    companion object {
        private const val CHANNEL = "orders"

        var instance: OrderNotificationScheduler? = null
    }
}
