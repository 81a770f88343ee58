/*
 * Displays a refund offer inside the contact screen and routes its three controls to a
 * RefundPresenter, which must be set with setPresenter before any click. The text setters and
 * showConfirmation are called from outside. After showConfirmation, the positive button calls
 * navigator.finish and the negative button is hidden.
 */
package app.contactus.autorefund

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import app.extensions.setOnClick
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.contactus.ContactUsActivity

/**
 * The refund offer shown in the contact screen after a message: the positive button takes the
 * offered refund, the negative one asks again (showConfirmationPopup). Once the refund is
 * confirmed, the button closes the screen.
 */
class AutoRefundView(activity: ContactUsActivity, val navigator: ContactUsNavigator) : FrameLayout(activity) {

    private var refundPresenter: RefundPresenter? = null
    /**
     * Set only by showConfirmation and never reset; it switches what the positive button does.
     */
    private var confirmed = false

    /**
     * Throws NullPointerException if a button is clicked before setPresenter.
     */
    val presenter: RefundPresenter
        get() = refundPresenter!!

    init {
        inflate(activity, R.layout.auto_refund_view, this)
        findViewById<Button>(R.id.btnPositive).setOnClick {
            if (confirmed) navigator.finish() else presenter.onPositiveButtonClicked()
        }
        findViewById<Button>(R.id.btnNegative).setOnClick { presenter.showConfirmationPopup() }
        // The close icon goes straight to the negative handler, while the negative button first
        // shows a confirmation popup.
        findViewById<View>(R.id.ivRefundClose).setOnClick { presenter.onNegativeButtonClicked() }
    }

    fun setPresenter(presenter: RefundPresenter) {
        refundPresenter = presenter
    }

    fun setExplanationText(text: Int) = findViewById<TextView>(R.id.tvRefundExplanation).setText(text)

    fun setPositiveButtonText(text: Int) = findViewById<Button>(R.id.btnPositive).setText(text)

    fun setNegativeButtonText(text: Int) = findViewById<Button>(R.id.btnNegative).setText(text)

    fun showConfirmation(title: Int, description: Int, button: Int) {
        confirmed = true
        findViewById<TextView>(R.id.tvRefundTitle).setText(title)
        setExplanationText(description)
        setPositiveButtonText(button)
        findViewById<View>(R.id.btnNegative).visibility = View.GONE
    }
}
