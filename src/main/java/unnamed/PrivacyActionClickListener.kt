/*
 * Routes clicks in PrivacyActionActivity by kind. Kind 0 goes back and kind 2 finishes the
 * activity. Kind 1 confirms the privacy request: the view model's isDeleteAccount flag chooses
 * between a delete-account confirmation dialog and a data request. A data request shows a
 * confirmation dialog with the stored email when it passes isValidEmail. Otherwise it shows an
 * email-entry popup whose confirm button passes the typed field to EmailConfirmListener. Each
 * dialog action and popup listener is given the activity.
 */
package unnamed

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.data.order.AuthStore
import app.dialogs.AlertDialogBuilder
import app.privacy.action.DeleteAccountClickAction
import app.privacy.action.EmailConfirmListener
import app.privacy.action.EmailValidator
import app.privacy.action.PopupDismissListener
import app.privacy.action.SendDataClickAction
import app.ui.OnClickAdapter
import app.util.configurePopup
import app.util.isValidEmail
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.profile.privacy.privacyaction.PrivacyActionActivity

class PrivacyActionClickListener(
    private val kind: Int, private val target: Any?
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> ({ (target as PrivacyActionActivity).onBackPressed() })()
            1 -> ({ val activity = target as PrivacyActionActivity
                    // Delete requests take precedence, and only data requests look at the stored
                    // email.
                    if (activity.viewModel.isDeleteAccount) {
                        AlertDialogBuilder(activity).apply {
                            setTitle(R.string.privacy_delete_account_popup_title)
                            setDescription(R.string.privacy_delete_account_popup_description)
                            setPositiveButton(R.string.privacy_delete_account_popup_positive_button)
                            setNegativeButton(R.string.privacy_delete_account_popup_negative_button)
                            // Only the delete dialog sets a colour; the data-request dialog keeps
                            // the builder's default.
                            color = R.color.danger
                            setAction(DeleteAccountClickAction(activity))
                        }.show()
                    } else {
                        val email = AuthStore.instance.currentUser().email
                        // When the stored email fails isValidEmail, the user is asked to type an
                        // address in a popup instead of confirming the stored one.
                        if (!email.isValidEmail()) {
                            val emailCallback = EmailValidator
                            val layoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                            // The layout is inflated with no parent, so the popup window sets its
                            // size: full width and content height.
                            val layout = layoutInflater.inflate(R.layout.email_confirm_popup, null)
                            val popupWindow = PopupWindow(layout, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                            val confirmButton = layout.findViewById<Button>(R.id.btnPositive)
                            val cancelButton = layout.findViewById<Button>(R.id.btnNegative)
                            val emailEditText = layout.findViewById<EditText>(R.id.etEmail)
                            val errorMessageTextView = layout.findViewById<TextView>(R.id.tvError)
                            // A tap on the exterior area closes the popup without confirming, the
                            // same as the cancel button.
                            layout.findViewById<View>(R.id.clPopupExterior).setOnClickListener(OnClickAdapter {
                                popupWindow.dismiss()
                            })
                            confirmButton.setOnClickListener(OnClickAdapter(EmailConfirmListener(activity, emailEditText, emailCallback, errorMessageTextView, popupWindow)))
                            cancelButton.setOnClickListener(OnClickAdapter {
                                popupWindow.dismiss()
                            })
                            // Focus lets the EditText receive typing, and ADJUST_RESIZE resizes
                            // the popup window when the soft keyboard appears.
                            popupWindow.isFocusable = true
                            popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                            // The activity's layout must contain a ConstraintLayout with id root;
                            // the popup is centred on it with no offset.
                            popupWindow.showAtLocation(activity.findViewById<ConstraintLayout>(R.id.root), Gravity.CENTER, 0, 0)
                            val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            // Opens the keyboard at once so the email can be typed without first
                            // tapping the field.
                            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
                            // This listener runs whenever the popup closes, including through the
                            // exterior tap and the cancel button.
                            popupWindow.setOnDismissListener(PopupDismissListener(activity))
                            popupWindow.configurePopup()
                        } else {
                            AlertDialogBuilder(activity).apply {
                                setTitle(R.string.privacy_request_data_popup_description)
                                // In this branch the email has passed isValidEmail, and it is
                                // shown as the dialog's description text.
                                descriptionText = email!!
                                setPositiveButton(R.string.privacy_request_data_popup_positive_button)
                                setNegativeButton(R.string.privacy_request_data_popup_negative_button)
                                setAction(SendDataClickAction(activity))
                            }.show()
                        }
                    } })()
            // Unlike kind 0, this closes the activity directly and does not go through
            // onBackPressed.
            2 -> ({ (target as PrivacyActionActivity).finish() })()
        }
    }
}
