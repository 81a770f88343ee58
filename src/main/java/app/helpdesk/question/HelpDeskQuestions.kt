/*
 * Builds the fixed set of order-related help-desk questions, each call returning a new
 * HelpDeskQuestion with title and answer string resources, an analytics parameter and a
 * second-button action. Questions that offer a first button also set its text, its action and
 * hasOrderId to true. The others leave those parameters unset.
 */
package app.helpdesk.question

import com.app.tgtg.R
import com.app.tgtg.activities.helpdesk.model.HelpDeskQuestion

object HelpDeskQuestions {

/**
 * Only a second button is given here, pointing to CONTACT_US_BAD_XP, with no first button text or
 * action.
 */
fun disappointedQuestion() = HelpDeskQuestion(
    titleResId = R.string.helpdesk_topic_order_question_disappointed_of_content,
    descResId = R.string.helpdesk_topic_order_answer_disappointed_of_content,
    analyticsParameter = "disappointed_with_magic_bag",
    secondButtonClickAction = HelpDeskAction.CONTACT_US_BAD_XP
)

/**
 * The contact button opens CONTACT_US_ALLERGIC, while the second button uses the general
 * CONTACT_US_BAD_XP.
 */
fun allergicQuestion() = HelpDeskQuestion(
    titleResId = R.string.helpdesk_topic_order_question_allergic,
    descResId = R.string.helpdesk_topic_order_answer_allergic,
    buttonText = R.string.helpdesk_btn_contact_us,
    hasOrderId = true,
    buttonClickAction = HelpDeskAction.CONTACT_US_ALLERGIC,
    analyticsParameter = "allergic_to_content_of_magic_bag",
    secondButtonClickAction = HelpDeskAction.CONTACT_US_BAD_XP
)

/**
 * Both buttons use CONTACT_US_BAD_XP_STORE_CLOSED, making this the only question whose second
 * action is not CONTACT_US_BAD_XP.
 */
fun storeClosedQuestion() = HelpDeskQuestion(
    titleResId = R.string.helpdesk_topic_order_question_store_closed_at_pickup,
    descResId = R.string.helpdesk_topic_order_answer_store_closed_at_pickup,
    buttonText = R.string.helpdesk_btn_contact_us,
    hasOrderId = true,
    buttonClickAction = HelpDeskAction.CONTACT_US_BAD_XP_STORE_CLOSED,
    analyticsParameter = "store_was_closed_in_window",
    secondButtonClickAction = HelpDeskAction.CONTACT_US_BAD_XP_STORE_CLOSED
)

/**
 * Like disappointedQuestion, only a second CONTACT_US_BAD_XP action is set.
 */
fun tooLateQuestion() = HelpDeskQuestion(
    titleResId = R.string.helpdesk_topic_order_question_was_to_late,
    descResId = R.string.helpdesk_topic_order_answer_was_to_late,
    analyticsParameter = "arrived_after_collection_window",
    secondButtonClickAction = HelpDeskAction.CONTACT_US_BAD_XP
)

/**
 * The first button goes to ORDER_LIST with the go-to-my-order label, as in cancelOrderQuestion.
 */
fun orderCompleteQuestion() = HelpDeskQuestion(
    titleResId = R.string.helpdesk_topic_order_question_know_order_was_complete,
    descResId = R.string.helpdesk_topic_order_answer_know_order_was_complete,
    buttonText = R.string.helpdesk_btn_go_to_my_order,
    hasOrderId = true,
    buttonClickAction = HelpDeskAction.ORDER_LIST,
    analyticsParameter = "check_if_order_exists",
    secondButtonClickAction = HelpDeskAction.CONTACT_US_BAD_XP
)

/**
 * The first and second buttons both use CONTACT_US_BAD_XP.
 */
fun badExperienceQuestion() = HelpDeskQuestion(
    titleResId = R.string.helpdesk_topic_order_question_bad_experience,
    descResId = R.string.helpdesk_topic_order_answer_bad_experience,
    buttonText = R.string.helpdesk_btn_contact_us,
    hasOrderId = true,
    buttonClickAction = HelpDeskAction.CONTACT_US_BAD_XP,
    analyticsParameter = "bad_order_experience",
    secondButtonClickAction = HelpDeskAction.CONTACT_US_BAD_XP
)

/**
 * Same button setup as orderCompleteQuestion, and only the texts and analytics parameter differ.
 */
fun cancelOrderQuestion() = HelpDeskQuestion(
    titleResId = R.string.helpdesk_topic_order_question_cancel_order,
    descResId = R.string.helpdesk_topic_order_answer_cancel_order,
    buttonText = R.string.helpdesk_btn_go_to_my_order,
    hasOrderId = true,
    buttonClickAction = HelpDeskAction.ORDER_LIST,
    analyticsParameter = "how_to_cancel",
    secondButtonClickAction = HelpDeskAction.CONTACT_US_BAD_XP
)
}
