/*
 * Shows the help-desk topic screen and turns each of its three topic buttons into a list of help
 * questions for the next screen. Each click handler builds a fresh HelpDeskCategory from fixed
 * questions, adds or inserts some depending on AuthStore settings, attaches the current order if
 * one exists and hands the category to the view model's navigator. That navigator is this
 * activity: it is set in onCreate, cleared in onDestroy, and opens the question screen with the
 * category as an intent extra. The order comes from the launching intent and also decides whether
 * the join topic is offered at all.
 */
package com.app.tgtg.activities.helpdesk.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.viewModels
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import app.data.order.AuthStore
import app.navigation.base.BaseMarginActivity
import app.extensions.setOnClick as onSafeClick
import app.core.common.ui.helpdesk.HelpDeskNavigator
import app.helpdesk.question.HelpDeskAction
import app.helpdesk.question.HelpDeskQuestions
import app.helpdesk.viewmodel.HelpDeskOrderViewModel
import com.app.tgtg.R
import com.app.tgtg.activities.helpdesk.model.HelpDeskCategory
import com.app.tgtg.activities.helpdesk.model.HelpDeskQuestion
import com.app.tgtg.customview.LargeIconButton
import com.app.tgtg.model.remote.Order

class ChooseTopicActivity : BaseMarginActivity(), HelpDeskNavigator {

    /**
     * Scoped to this activity, so it outlives configuration changes; click handlers read both its
     * navigator and its order at click time rather than capturing them.
     */
    val viewModel by viewModels<HelpDeskOrderViewModel>()

    override fun onBackPressed() {
        // The slide-from-left animations below mirror the right-to-left ones used in openCategory,
        // so leaving this screen visually reverses entering the next one.
        super.onBackPressed()

        overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.help_desk_chose_topic)

        // Must be set before any click can happen, because every handler silently does nothing
        // while the navigator is null.
        viewModel.navigator = this

        AnalyticsTracker.track(AnalyticsEvent.SCREEN_HELPCENTER)

        // The order is assigned only when the extra is present and non-null, so a launch without
        // an order never overwrites an order the retained view model may already hold.
        if (intent.hasExtra("ORDER") && intent.getParcelableExtra<Order>("ORDER") != null)
            viewModel.order = intent.getParcelableExtra<Order>("ORDER")

        val layoutJoin = findViewById<LargeIconButton>(R.id.layoutJoin)
        // INVISIBLE rather than GONE keeps the button's space in the layout, so the other two
        // topics stay in place when the join topic is hidden for an order.
        layoutJoin.visibility = if (!viewModel.hasOrder) View.VISIBLE else View.INVISIBLE
        layoutJoin.isClickable = !viewModel.hasOrder

        // The title is a string resource id supplied by the view model rather than a fixed string,
        // so it can differ from one launch to another.
        findViewById<TextView>(R.id.tvToolbarTitle).text = getString(viewModel.titleRes)

        // The "my order" topic has eight questions: seven prebuilt ones from HelpDeskQuestions,
        // then a "no food left" entry built inline with a contact-us button.
        findViewById<LargeIconButton>(R.id.myOrderLayout).onSafeClick {
            // Read at click time, so a click that arrives after onDestroy has cleared the
            // navigator opens nothing.
            val navigator = viewModel.navigator
            if (navigator != null) {
                val questions = arrayListOf(
                    HelpDeskQuestions.storeClosedQuestion(),
                    HelpDeskQuestions.cancelOrderQuestion(),
                    HelpDeskQuestions.tooLateQuestion(),
                    HelpDeskQuestions.disappointedQuestion(),
                    HelpDeskQuestions.orderCompleteQuestion(),
                    HelpDeskQuestions.badExperienceQuestion(),
                    HelpDeskQuestions.allergicQuestion(),
                    HelpDeskQuestion(
                        R.string.helpdesk_topic_order_question_no_food_left,
                        R.string.helpdesk_topic_order_answer_no_food_left,
                        buttonText = R.string.helpdesk_btn_contact_us,
                        buttonAction = HelpDeskAction.CONTACT_US_STORE_CLOSED,
                        showButton = true,
                        analyticsId = "no_food_left"
                    )
                )
                val category = HelpDeskCategory(
                    title = R.string.helpdesk_topic_my_order,
                    analyticsId = "my_order",
                    questions = questions
                )
                // Copied to a local so the smart cast to non-null holds; without an order the
                // category keeps whatever order value it was created with.
                val order = viewModel.order
                if (order != null) {
                    category.order = order
                }
                // This calls back into openCategory on this activity, which starts the question
                // screen.
                navigator.openCategory(category)
            }
        }

        findViewById<LargeIconButton>(R.id.somethingElseLayout).onSafeClick {
            val navigator = viewModel.navigator
            if (navigator != null) {
                // The "how it works" topic starts with twelve questions in a fixed order; only the
                // account-deletion entry carries an action button, leading to privacy settings.
                val questions = arrayListOf(
                    HelpDeskQuestion(
                        R.string.helpdesk_topic_how_it_works_question_how_it_works,
                        R.string.helpdesk_topic_how_it_works_answer_how_it_works,
                        analyticsId = "how_does_tgtg_work"
                    ),
                    HelpDeskQuestion(
                        R.string.helpdesk_topic_how_it_works_question_how_store_know,
                        R.string.helpdesk_topic_how_it_works_answer_how_store_know,
                        analyticsId = "how_do_stores_know_whats_left"
                    ),
                    HelpDeskQuestion(
                        R.string.helpdesk_topic_how_it_works_question_why_cant_i_know_content,
                        R.string.helpdesk_topic_how_it_works_answer_why_cant_i_know_what_is_in,
                        analyticsId = "why_cant_you_tell_whats_in_the_bag"
                    ),
                    HelpDeskQuestion(
                        R.string.helpdesk_topic_how_it_works_question_allergies,
                        R.string.helpdesk_topic_how_it_works_answer_allergies,
                        analyticsId = "diet_preferences_and_allergies"
                    ),
                    HelpDeskQuestion(
                        R.string.helpdesk_topic_how_it_works_question_no_stores_near_me,
                        R.string.helpdesk_topic_how_it_works_answer_no_stores_near_me,
                        analyticsId = "no_stores_nearby",
                        showShareButton = true
                    ),
                    HelpDeskQuestion(
                        R.string.helpdesk_topic_how_it_works_question_do_i_need_phone_with_me,
                        R.string.helpdesk_topic_how_it_works_answer_do_i_need_phone_with_me,
                        analyticsId = "do_i_need_to_bring_my_phone"
                    ),
                    HelpDeskQuestion(
                        R.string.helpdesk_topic_how_it_works_question_how_do_i_add_payment_card,
                        R.string.helpdesk_topic_how_it_works_answer_how_do_i_add_payment_card,
                        analyticsId = "how_to_add_payment_card"
                    ),
                    HelpDeskQuestion(
                        R.string.helpdesk_topic_how_it_works_question_other_pick_up_order,
                        R.string.helpdesk_topic_how_it_works_answer_other_pick_up_order,
                        analyticsId = "can_somebody_else_collect"
                    ),
                    HelpDeskQuestion(
                        R.string.helpdesk_topic_how_it_works_question_notify_me_when_store_add_bag,
                        R.string.helpdesk_topic_how_it_works_answer_notify_me_when_store_add_bag,
                        analyticsId = "can_i_get_stock_notifications"
                    ),
                    HelpDeskQuestion(
                        R.string.helpdesk_topic_how_it_works_question_can_i_pay_with_cash,
                        R.string.helpdesk_topic_how_it_works_answer_can_i_pay_with_cash,
                        analyticsId = "can_i_pay_with_cash"
                    ),
                    HelpDeskQuestion(
                        R.string.helpdesk_topic_how_it_works_question_how_to_delete_my_account,
                        R.string.helpdesk_topic_how_it_works_answer_how_to_delete_my_account,
                        buttonText = R.string.helpdesk_btn_go_to_privacy,
                        buttonAction = HelpDeskAction.PRIVACY_SETTINGS,
                        analyticsId = "how_to_delete_account",
                        showButton = true
                    ),
                    HelpDeskQuestion(
                        R.string.helpdesk_topic_how_it_works_question_i_have_contacted_you,
                        R.string.helpdesk_topic_how_it_works_answer_i_have_contacted_you,
                        analyticsId = "waiting_for_reply"
                    )
                )
                // Index 4 places the expiry-date question fifth, right after allergies and before
                // "no stores nearby", which moves to sixth; the list then holds thirteen
                // questions. Without the setting the question is left out entirely.
                if (AuthStore.instance.settings.canShowBestBeforeExplainer) {
                    questions.add(
                        4,
                        HelpDeskQuestion(
                            R.string.helpdesk_topic_how_it_works_question_food_was_not_fresh,
                            R.string.helpdesk_topic_how_it_works_answer_food_was_not_fresh,
                            R.string.helpdesk_topic_how_it_works_title_food_was_not_fresh,
                            analyticsId = "expiry_dates"
                        )
                    )
                }
                val category = HelpDeskCategory(
                    title = R.string.helpdesk_topic_how_does_it_work,
                    analyticsId = "how_it_works",
                    questions = questions
                )
                val order = viewModel.order
                if (order != null) {
                    category.order = order
                }
                navigator.openCategory(category)
            }
        }

        // This is the same layoutJoin view configured above, so it is hidden and unclickable
        // whenever the view model has an order.
        findViewById<LargeIconButton>(R.id.layoutJoin).onSafeClick {
            val navigator = viewModel.navigator
            if (navigator != null) {
                // The careers and education questions show their buttons only when the matching
                // URL setting is non-null, so a missing URL keeps the question visible but with no
                // button.
                val questions = arrayListOf(
                    HelpDeskQuestion(
                        R.string.helpdesk_topic_sign_up_question_i_know_a_store,
                        R.string.helpdesk_topic_sign_up_answer_i_know_a_store,
                        buttonText = R.string.helpdesk_btn_recommend_store,
                        buttonAction = HelpDeskAction.CONTACT_US_SUGGEST_STORE,
                        analyticsId = "suggest_store",
                        showButton = true

                    ),
                    HelpDeskQuestion(
                        R.string.helpdesk_topic_sign_up_question_work_at_tgtg,
                        R.string.helpdesk_topic_sign_up_answer_work_at_tgtg,
                        buttonText = R.string.helpdesk_btn_go_to_career_site,
                        buttonAction = HelpDeskAction.WEBVIEW_CAREER_SITE,
                        analyticsId = "want_to_work_at_tgtg",
                        showButton = AuthStore.instance.settings.careersUrl != null
                    ),
                    HelpDeskQuestion(
                        R.string.helpdesk_topic_sign_up_question_how_to_help,
                        R.string.helpdesk_topic_sign_up_answer_how_to_help,
                        showButton = false,
                        showShareButton = true,
                        analyticsId = "how_can_i_help"
                    ),
                    HelpDeskQuestion(
                        R.string.helpdesk_topic_sign_up_question_school_project,
                        R.string.helpdesk_topic_sign_up_answer_school_project,
                        buttonText = R.string.helpdesk_btn_go_to_education_site,
                        buttonAction = HelpDeskAction.WEBVIEW_EDUCATION_SITE,
                        analyticsId = "school_project",
                        showButton = AuthStore.instance.settings.educationUrl != null
                    )
                )
                // For non-business settings the join-as-store question is inserted at index 1,
                // between "suggest a store" and "work with us", making five questions; business
                // settings keep the base four.
                if (!AuthStore.instance.settings.isBusiness) {
                    questions.add(
                        1,
                        HelpDeskQuestion(
                            R.string.helpdesk_topic_sign_up_question_store_owner,
                            R.string.helpdesk_topic_sign_up_answer_store_owner,
                            buttonText = R.string.helpdesk_btn_join_us,
                            buttonAction = HelpDeskAction.WEBVIEW_JOIN_AS_A_STORE,
                            analyticsId = "join_as_store",
                            showButton = true
                        )
                    )
                }
                // Every topic category is built in the same way, so the order-attach step that
                // follows is repeated in each handler.
                val category = HelpDeskCategory(
                    title = R.string.helpdesk_topic_sign_up,
                    analyticsId = "join_tgtg",
                    questions = questions
                )
                val order = viewModel.order
                if (order != null) {
                    category.order = order
                }
                navigator.openCategory(category)
            }
        }

        // Routed through onBackPressed so the toolbar arrow plays the same exit animation as the
        // system back action.
        findViewById<ImageButton>(R.id.ivToolbarBack).onSafeClick {
            onBackPressed()
        }

        // Called after setContentView, because the inset handling needs the inflated views.
        applyWindowInsets()
    }

    override fun onDestroy() {
        // Cleared before the superclass teardown so the view model, which can outlive this
        // instance, keeps no reference to a destroyed activity.
        viewModel.navigator = null
        super.onDestroy()
    }

    override fun openCategory(category: HelpDeskCategory) {
        // The category travels as an intent extra under the key "faq", so it must be a type
        // putExtra accepts, and the question screen has to read it back under that same key.
        startActivity(Intent(this, ChooseQuestionActivity::class.java).putExtra("faq", category))
        // Called right after startActivity so the right-to-left slide applies to this transition;
        // onBackPressed plays the mirrored pair.
        overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
    }
}
