/*
 * Shows a settings screen with a newsletter switch and a push-notification switch. onCreate sets
 * their font and hands clicks to NotificationSettingsClickListener. It also shows the push row
 * only when the stored Google Play flag is set. onResume then refreshes both switches from current
 * state and reports the push opt-in to Leanplum.
 */
package com.app.tgtg.activities.tabmorestuff.profile.notificationsettings

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.res.ResourcesCompat
import app.data.order.AppPreferences
import app.data.order.AuthStore
import app.navigation.base.BaseMarginActivity
import app.profile.notifications.NotificationSettingsViewModel
import com.app.tgtg.R
import com.leanplum.Leanplum
import kotlinx.android.synthetic.main.notification_settings_view.*
import unnamed.NotificationSettingsClickListener

class NotificationSettingsActivity : BaseMarginActivity() {


    companion object {
        const val DEFAULT_VALUE = 0
    }

    val viewModel: NotificationSettingsViewModel by viewModels()

    override fun onBackPressed() {
        super.onBackPressed()
        // Called after super so the back navigation uses the left-to-right slide instead of the
        // default transition.
        overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.notification_settings_view)

        val font = ResourcesCompat.getFont(this, R.font.gilroy)
        newsletterSwitch.typeface = font
        notificationsSwitch.typeface = font

        // The integer tells the shared listener class which control was tapped: 0 newsletter, 1
        // push switch, 2 toolbar back arrow.
        newsletterSwitch.setOnClickListener(NotificationSettingsClickListener(0, this))
        notificationsSwitch.setOnClickListener(NotificationSettingsClickListener(1, this))
        ivToolbarBack.setOnClickListener(NotificationSettingsClickListener(2, this))

        applyWindowInsets()
        // A missing preference reads as false, so the push row stays hidden until the flag has
        // been stored as true.
        if (AppPreferences.sharedPreferences.getBoolean("_googlePlayAvailable", false)) {
            tvPushNotifications.visibility = View.VISIBLE
            notificationsSwitch.visibility = View.VISIBLE
        } else {
            tvPushNotifications.visibility = View.GONE
            notificationsSwitch.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        tvToolbarTitle.setText(R.string.notification_settings_toolbar_title)
        // Reading the system setting on every resume picks up changes the user made in system
        // settings while away from this screen.
        notificationsSwitch.isChecked = NotificationManagerCompat.from(this).areNotificationsEnabled()
        // The newsletter switch mirrors the cached user data, not a fresh server value.
        newsletterSwitch.isChecked = AuthStore.instance.getUserData().wantsNewsletter

        // The same system query is repeated so Leanplum gets the current opt-in each time the
        // screen resumes.
        val pushOptIn = NotificationManagerCompat.from(this).areNotificationsEnabled()
        Leanplum.setUserAttributes(HashMap<String, Any>().apply {
            this["push_opt_in"] = pushOptIn
        })

    }

}
