/*
 * Handles an incoming hierarchical link URI. It tries to parse the URI into a DeepLinkPayload. If
 * parsing works, a settings link is handled right here, and any other link sends the payload to
 * SplashActivity. If parsing fails, SplashActivity still opens as a fresh task. Settings links
 * either open the system notification settings for this app or, for a logged-in user, save the
 * newsletter choice and copy it to a Leanplum attribute. The activity finishes itself on every
 * path.
 */
package com.app.tgtg.activities.deeplink

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import app.navigation.base.BaseMarginActivity
import app.core.common.base.deeplink.SaveUserDataBlock
import app.core.common.base.deeplink.DeepLinkType
import app.core.common.base.util.launchSafely
import app.data.order.AuthStore
import com.app.tgtg.activities.SplashActivity
import com.leanplum.Leanplum

class DeepLinkActivity : BaseMarginActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This snapshot is used only for the logged-in check in the email branch.
        val userData = AuthStore.instance.getUserData()
        val appLinkData = intent.data
        if (appLinkData?.isHierarchical == true) {
            var deepLinkType = DeepLinkType.MAIN
            // The type changes to LEANPLUM_PAYLOAD only if parse returns without throwing, because
            // the assignment comes after it. A throwing parse leaves the type as MAIN and the
            // payload null.
            val deepLinkPayload = runCatching {
                DeepLinkPayload().also {
                    it.parse(appLinkData)
                    deepLinkType = DeepLinkType.LEANPLUM_PAYLOAD
                }
            }.getOrNull()

            // The three flags clear any existing task, so SplashActivity starts as the root of a
            // new one.
            val newIntent = Intent(this, SplashActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }

            when (deepLinkType) {
                DeepLinkType.LEANPLUM_PAYLOAD -> {
                    newIntent.putExtra("DeepLinkPayload", deepLinkPayload)

                    // Settings links stay in this activity and never start SplashActivity.
                    val isSettingsDeepLink = deepLinkPayload?.screen == "settings"
                    if (isSettingsDeepLink) {
                        when (deepLinkPayload?.section) {
                            "notifications" -> {
                                val i = Intent()
                                i.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                                // N_MR1 is API 25, so API 26 and later get the standard package
                                // extra, and older versions get the package and uid extras.
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                                    i.putExtra("android.provider.extra.APP_PACKAGE", packageName)
                                } else {
                                    i.putExtra("app_package", packageName)
                                    i.putExtra("app_uid", applicationInfo.uid)
                                }
                                startActivity(i)
                            }
                            "email" -> {
                                //if user is logged in then update their email notification preference
                                val isLoggedIn = !userData.userId.isNullOrEmpty()
                                if (isLoggedIn) {
                                    // The value is true only when the action is exactly "opt-in".
                                    // A null action or any other value counts as opting out.
                                    val optIn = deepLinkPayload?.action?.let { it == "opt-in" } ?: false

                                    val data = AuthStore.instance.getUserData()
                                    // An empty id is only logged, and nothing is saved.
                                    if (data.userId!!.isEmpty()) {
                                        Log.v("UPDATE_NOTIF_SETTINGS", "userId missing")
                                    } else {
                                        data.wantsNewsletter = optIn
                                        // The save is started but not awaited, and the activity
                                        // finishes right afterwards.
                                        launchSafely(block = SaveUserDataBlock(data, null))
                                        val attributes: MutableMap<String, Any> = HashMap()
                                        attributes["email_opt_in"] = optIn
                                        Leanplum.setUserAttributes(attributes)
                                    }
                                }
                            }
                        }
                        // The activity finishes for every section, so an unknown section just
                        // closes it.
                        finish()
                    } else {
                        startActivity(newIntent)
                        finish()
                    }
                }
                // A link without a payload opens the app as it is.
                else -> {
                    startActivity(newIntent)
                    finish()
                }
            }
        } else {
            // A missing or non-hierarchical URI closes the activity without opening anything.
            finish()
        }
    }
}
