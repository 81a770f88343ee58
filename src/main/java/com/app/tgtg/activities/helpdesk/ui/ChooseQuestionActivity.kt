/*
 * Shows the questions of one help desk category received in the "faq" extra and sends the user
 * onward when one is picked. onCreate stores the category in the view model, registers the
 * activity as its navigator and gives the question list and a selection listener to the adapter.
 * The listener records the picked position on the category and calls showCategory through the view
 * model's navigator. onDestroy clears that navigator, so the view model stops referring to the
 * activity.
 */
package com.app.tgtg.activities.helpdesk.ui

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import app.navigation.base.BaseMarginActivity
import app.core.navigation.base.helpdesk.HelpDeskCategoryNavigator
import app.core.navigation.base.helpdesk.HelpDeskQuestionAdapter
import app.helpdesk.question.HelpDeskAction
import app.helpdesk.viewmodel.HelpDeskCategoryViewModel
import app.extensions.setOnClick as applyOnClick
import com.app.tgtg.R
import com.app.tgtg.activities.alrivel.AlriVelActivity
import com.app.tgtg.activities.helpdesk.model.HelpDeskCategory

class ChooseQuestionActivity : BaseMarginActivity(), HelpDeskCategoryNavigator {

    companion object {
        const val NO_POSITION = 0
    }

    private val viewModel: HelpDeskCategoryViewModel by viewModels()

    interface OnQuestionSelectedListener {
        fun onPositionSelected(position: Int)
    }

    private lateinit var viewAdapter: RecyclerView.Adapter<*>
    private lateinit var onClick: OnQuestionSelectedListener

    /**
     * A null selectedPosition goes straight to the answer screen. Otherwise the question at that
     * index is checked: for example, if position 2 holds WEBVIEW_JOIN_AS_A_STORE, AlriVelActivity
     * opens with SKIP_INTRO true. Any other action opens AnswerActivity with the whole category,
     * including the stored position.
     */
    override fun showCategory(category: HelpDeskCategory) {
        if (category.selectedPosition != null &&
            category.questions!![category.selectedPosition!!].action == HelpDeskAction.WEBVIEW_JOIN_AS_A_STORE) {
            startActivity(Intent(this, AlriVelActivity::class.java)
                .putExtra("SKIP_INTRO", true))
            overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
        } else {
            startActivity(Intent(this, AnswerActivity::class.java)
                .putExtra("faq", category))
            overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Slides left to right, the reverse of the forward transition used in showCategory.
        overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.help_desk_chose_question)

        // If the extra is missing or null, a generic error toast is shown and the activity closes
        // before anything reads viewModel.category.
        if (!intent.hasExtra("faq") ||
            intent.getParcelableExtra<HelpDeskCategory>("faq") == null) {
            Toast.makeText(this,
                getString(R.string.generic_err_undefined_error),
                Toast.LENGTH_SHORT).show()

            finishAfterTransition()
            return
        }

        viewModel.category = intent.getParcelableExtra<HelpDeskCategory>("faq")!!
        viewModel.navigator = this
        viewModel.category?.let {
            AnalyticsTracker.trackEvent(AnalyticsEvent.SCREEN_HELPCENTER_CATEGORY, "Category",
                it.analyticsName)
        }

        // Navigation goes through viewModel.navigator with a null-safe call, so a selection made
        // after onDestroy has cleared it does nothing.
        onClick = object : OnQuestionSelectedListener {
            override fun onPositionSelected(position: Int) {
                viewModel.category!!.selectedPosition = position
                viewModel.navigator?.showCategory(viewModel.category!!)
            }
        }

        // Because of the check above, this throw is reached only if the category was lost after it
        // was set.
        findViewById<TextView>(R.id.tvToolbarTitle).text = getText(viewModel.category?.titleRes
                ?: throw IllegalStateException(
                        "TOPIC HAS NOT BEEN SET!"))

        viewAdapter = HelpDeskQuestionAdapter(viewModel.category?.questions
                                          ?: throw IllegalStateException("TOPIC HAS NOT BEEN SET!"),
                this,
                onClick)

        findViewById<ImageButton>(R.id.ivToolbarBack).applyOnClick {
            this.onBackPressed()
        }

        val llm = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        llm.orientation = RecyclerView.VERTICAL

        findViewById<RecyclerView>(R.id.rvQuestions).layoutManager = llm
        findViewById<RecyclerView>(R.id.rvQuestions).adapter = viewAdapter

        applyWindowInsets()
    }

    override fun onDestroy() {
        viewModel.navigator = null
        super.onDestroy()
    }
}
