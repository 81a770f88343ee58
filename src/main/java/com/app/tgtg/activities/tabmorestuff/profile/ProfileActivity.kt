/*
 * Shows the signed-in user's profile as a menu of rows: name, email, phone, country and several
 * settings and actions. onStart copies AuthStore's user data into the view model's LiveData, and
 * the observer set up in onCreate writes the row subtitles from it. Each row's tap goes to
 * ProfileMenuClickAction with a distinct index, except privacy, which has its own handler.
 * openEditData starts EditDataActivity for a result, and onActivityResult shows a snackbar when
 * that activity reports a password change.
 */
package com.app.tgtg.activities.tabmorestuff.profile

import android.content.Intent
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.view.View
import android.view.Window
import android.widget.ImageButton
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.viewModels
import app.navigation.base.BaseMarginActivity
import app.main.core.base.more.profile.ProfileViewModel
import app.main.core.base.more.profile.PrivacyClickHandler
import app.main.core.base.more.profile.ProfileBackClickListener
import app.util.ErrorUtils
import app.data.order.AuthStore
import app.main.core.widget.ContactUsView
import com.app.tgtg.snackbar.SnackbarBuilder
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.profile.edit.EditDataActivity
import com.app.tgtg.customview.MenuItemView
import com.app.tgtg.model.remote.UserData
import java.util.Locale
import unnamed.ProfileMenuClickAction

class ProfileActivity : BaseMarginActivity() {

    private val viewModel: ProfileViewModel by viewModels()

    /**
     * A snackbar appears only when both the request code and the result code match, so results
     * from other launches are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == EDIT_DATA_ACTIVITY_REQUEST_CODE && resultCode == RESULT_PASSWORD_CHANGED) {
            SnackbarBuilder(this).apply {
                setMessage(R.string.profile_snackbar_password_changed_success)
                activity = this@ProfileActivity
                show()
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(
            R.anim.slide_in_from_left_to_right,
            R.anim.slide_out_from_left_to_right
        )
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.profile_view)

        // A null user leaves every subtitle as it was. The subtitles read
        // profileViewModel.userData.value rather than the lambda's parameter, and both refer to
        // the same LiveData value at this point.
        profileViewModel.userData.observe(this,
            { userData: UserData? ->
                if (userData != null) {
                    // Set version name
                    findViewById<TextView>(R.id.tvVersion).text = "21.5.8"
                    findViewById<MenuItemView>(R.id.miName).setSubTitle(
                        if (profileViewModel.userData.value?.name.isNullOrBlank())
                            "(${resources.getString(R.string.profile_edit_name_optional).toLowerCase()})" else profileViewModel.userData.value?.name
                    )
                    findViewById<MenuItemView>(R.id.miEmail).setSubTitle(profileViewModel.userData.value?.email)
                    // Without a stored country code the suggested one is used
                    findViewById<MenuItemView>(R.id.miPhoneNumber).setSubTitle(
                        if (profileViewModel.userData.value?.phoneNumber != null) {
                            // The country code and the number each lose every "+" and are joined
                            // behind a single leading "+". For example, code "+45" and number
                            // "12345678" give "+4512345678", which is then formatted for the
                            // user's countryCode. If neither code is present, only the number
                            // follows the "+".
                            PhoneNumberUtils.formatNumber(
                                "+${(profileViewModel.userData.value?.let {
                                    if (it.phoneCountryCode != null)
                                        it.phoneCountryCode
                                    else
                                        AuthStore.settings.appSettings.phoneCountryCodeSuggestion
                                })?.replace("+", "") ?: ""}${profileViewModel.userData.value?.phoneNumber!!.replace("+", "")}",
                                profileViewModel.userData.value?.countryCode
                            )
                        } else {
                            ""
                        },
                    )
                    // The country comes from AuthStore's settings rather than from the observed
                    // value. If building the locale or its display name throws, the "unknown
                    // country" string is used instead.
                    findViewById<MenuItemView>(R.id.miCountry).setSubTitle(try {
                        Locale(
                            "",
                            AuthStore.settings.userData.countryIso
                        ).displayCountry
                    } catch (e: Exception) {
                        getString(R.string.country_unknown)
                    })
                }
            })

        findViewById<TextView>(R.id.tvToolbarTitle).setText(R.string.profile_toolbar_title)

        // Given the version TextView, whose text the observer above also sets.
        ContactUsView(this, findViewById<TextView>(R.id.tvVersion))

        // Indices 0 to 7 are passed in row order and distinguish the rows inside
        // ProfileMenuClickAction.
        ErrorUtils.setClickAction(
            findViewById<MenuItemView>(R.id.miName),
            ProfileMenuClickAction(0, this)
        )
        ErrorUtils.setClickAction(
            findViewById<MenuItemView>(R.id.miEmail),
            ProfileMenuClickAction(1, this)
        )
        ErrorUtils.setClickAction(
            findViewById<MenuItemView>(R.id.miPhoneNumber),
            ProfileMenuClickAction(2, this)
        )
        ErrorUtils.setClickAction(
            findViewById<MenuItemView>(R.id.miCountry),
            ProfileMenuClickAction(3, this)
        )
        ErrorUtils.setClickAction(
            findViewById<MenuItemView>(R.id.miNotificationSettings),
            ProfileMenuClickAction(4, this)
        )
        ErrorUtils.setClickAction(
            findViewById<MenuItemView>(R.id.miUnlockedStores),
            ProfileMenuClickAction(5, this)
        )
        ErrorUtils.setClickAction(
            findViewById<MenuItemView>(R.id.miChangePassword),
            ProfileMenuClickAction(6, this)
        )
        ErrorUtils.setClickAction(
            findViewById<MenuItemView>(R.id.miPrivacy),
            PrivacyClickHandler(
                this
            )
        )
        ErrorUtils.setClickAction(findViewById<MenuItemView>(R.id.miLogout), ProfileMenuClickAction(7, this))

        findViewById<ImageButton>(R.id.ivToolbarBack).setOnClickListener(
            ProfileBackClickListener(
                this
            )
        )

        val appbar = findViewById<View>(R.id.toolbar)
        val scrollView = findViewById<ScrollView>(R.id.svMenuItems)
        applyMarginsToViews(appbar, scrollView)
    }

    /**
     * Pushing the stored user data on every start makes the observer refresh the rows whenever the
     * screen becomes visible again, for example after returning from EditDataActivity.
     */
    override fun onStart() {
        super.onStart()
        profileViewModel.userData.setValue(AuthStore.settings.userData)
    }

    /**
     * EDIT_DATA_ACTIVITY_REQUEST_CODE must match the check in onActivityResult, or the password
     * snackbar never appears.
     */
    companion object {
        private const val KEY_DATA = "DATA"
        private const val EDIT_DATA_ACTIVITY_REQUEST_CODE = 1
        private const val RESULT_PASSWORD_CHANGED = 1

        @JvmStatic
        fun openEditData(activity: ProfileActivity, data: String?) {
            val intent = Intent(activity, EditDataActivity::class.java)
            intent.putExtra(KEY_DATA, data)
            activity.startActivityForResult(
                intent,
                EDIT_DATA_ACTIVITY_REQUEST_CODE
            )
            activity.overridePendingTransition(
                R.anim.slide_in_from_right_to_left,
                R.anim.slide_out_from_right_to_left
            )
        }
    }

    /**
     * Gives code outside this activity access to the private view model through a public getter.
     */
    val profileViewModel: ProfileViewModel
        get() = viewModel
}
