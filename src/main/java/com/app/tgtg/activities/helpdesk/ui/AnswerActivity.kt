/*
 * Shows one help answer. The question is taken from the parcelled "faq" category's questions at
 * selectedPosition, and both are held in HelpDeskQuestionViewModel. The activity is its own
 * HelpDeskQuestionRepository, so button clicks go through viewModel.repository to performAction.
 * performAction maps each HelpDeskAction to a screen: order list, privacy, a web page, store
 * sign-up or contact us. Going back slides out to the right, while contact us slides in from the
 * right.
 */
package com.app.tgtg.activities.helpdesk.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.viewModels
import app.data.order.AuthStore
import app.extensions.setOnClick
import app.helpdesk.HelpDeskQuestionRepository
import app.helpdesk.question.HelpDeskAction
import app.helpdesk.viewmodel.HelpDeskQuestionViewModel
import app.navigation.Navigator
import app.navigation.base.BaseMarginActivity
import com.app.tgtg.R
import com.app.tgtg.activities.alrivel.AlriVelActivity
import com.app.tgtg.activities.helpdesk.model.HelpDeskCategory
import com.app.tgtg.activities.tabmorestuff.contactus.ContactUsActivity
import com.app.tgtg.activities.tabmorestuff.contactus.model.ContactReason
import com.app.tgtg.activities.tabmorestuff.contactus.model.ContactUsEntryData
import com.app.tgtg.activities.tabmorestuff.orders.ui.OrderListView
import com.app.tgtg.activities.tabmorestuff.profile.privacy.PrivacyActivity

/**
 * The answer to the question selected in the "faq" category, with the question's buttons: its
 * action, the second action (contact us) and sharing.
 */
class AnswerActivity : BaseMarginActivity(), HelpDeskQuestionRepository {

    /**
     * onCreate sets the repository, category and question again on every creation.
     */
    private val viewModel: HelpDeskQuestionViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.help_desk_answer)

        val category = intent.getParcelableExtra<HelpDeskCategory>("faq")
        val position = category?.selectedPosition
        // With no category, no questions or no picked position there is nothing to show, so the
        // screen closes at once.
        if (category?.questions == null || position == null) {
            finish()
            return
        }
        // Set before any button can reach performAction through the view model.
        viewModel.repository = this
        viewModel.category = category
        // selectedPosition must be a valid index into questions.
        viewModel.question = category.questions[position]
        val question = viewModel.question

        findViewById<TextView>(R.id.tvToolbarTitle).setText(category.titleRes)
        findViewById<ImageButton>(R.id.ivToolbarBack).setOnClick { onBackPressed() }
        findViewById<TextView>(R.id.tvHeader).apply {
            visibility = if (question.headerResId != null) View.VISIBLE else View.GONE
            question.headerResId?.let { setText(it) }
        }
        findViewById<TextView>(R.id.tvQuestion).setText(question.titleResId)
        findViewById<TextView>(R.id.tvAnswer).setText(question.descResId)

        val action = question.action
        findViewById<Button>(R.id.btnAnswerAction).apply {
            // The button shows only with an action and either showButton (help topics) or a
            // buttonClickAction (order questions). For example, an order question with
            // buttonClickAction set shows the button even when showButton is false.
            visibility = if (action != null && (question.showButton || question.buttonClickAction != null)) View.VISIBLE else View.GONE
            question.buttonText?.let { setText(it) }
            // Routed through the view model's repository, which is this activity.
            setOnClick { action?.let { viewModel.repository.performAction(it) } }
        }
        val second = question.secondButtonClickAction
        findViewById<Button>(R.id.btnAnswerContact).apply {
            visibility = if (second != null) View.VISIBLE else View.GONE
            // The second action, when present, goes through the same performAction as the first.
            setOnClick { second?.let { viewModel.repository.performAction(it) } }
        }
        findViewById<Button>(R.id.btnAnswerShare).apply {
            visibility = if (question.showShareButton) View.VISIBLE else View.GONE
            setOnClick {
                // Shares a fixed text through the system chooser; no question data is included.
                startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, getString(R.string.helpdesk_share_text)), null))
            }
        }
        applyWindowInsets()
    }

    /**
     * The transition is set after super so it applies to the finish that super starts.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)
    }

    /**
     * Web pages take their URLs from the stored settings, and WEBVIEW_JOIN_AS_A_STORE opens store
     * sign-up with SKIP_INTRO set.
     */
    override fun performAction(action: HelpDeskAction) {
        val settings = AuthStore.instance.settings
        when (action) {
            HelpDeskAction.ORDER_LIST -> startActivity(Intent(this, OrderListView::class.java))
            HelpDeskAction.PRIVACY_SETTINGS -> startActivity(Intent(this, PrivacyActivity::class.java))
            HelpDeskAction.WEBVIEW_CAREER_SITE -> Navigator.openWebView(this, "careers", settings.careersUrl, R.string.helpdesk_btn_go_to_career_site)
            HelpDeskAction.WEBVIEW_EDUCATION_SITE -> Navigator.openWebView(this, "education", settings.educationUrl, R.string.helpdesk_btn_go_to_education_site)
            HelpDeskAction.WEBVIEW_JOIN_AS_A_STORE -> startActivity(Intent(this, AlriVelActivity::class.java).putExtra("SKIP_INTRO", true))
            HelpDeskAction.CONTACT_US_SUGGEST_STORE -> openContactUs(ContactUsEntryData(ContactReason.STORE_SUGGESTION, true))
            else -> {
                // The other contact actions are about an order: the help's order is attached when
                // the question asks for it.
                val order = if (viewModel.question.hasOrderId) viewModel.category.order else null
                // For example, a question with hasOrderId in a category that holds an order sends
                // that order with both flags true; otherwise the order is null and both flags are
                // false.
                openContactUs(ContactUsEntryData(ContactReason.BAD_ORDER_EXPERIENCE, order != null, order, order != null, "helpdesk"))
            }
        }
    }

    /**
     * Carries the entry data under "entryData" and slides the new screen in from the right.
     */
    private fun openContactUs(entryData: ContactUsEntryData) {
        startActivity(Intent(this, ContactUsActivity::class.java).putExtra("entryData", entryData))
        overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
    }
}
