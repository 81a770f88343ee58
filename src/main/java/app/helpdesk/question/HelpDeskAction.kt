/*
 * Enumerates the actions a help-desk question's buttons can carry, as set through
 * buttonClickAction and secondButtonClickAction.
 */
package app.helpdesk.question

enum class HelpDeskAction {
    ORDER_LIST,
    CONTACT_US_ALLERGIC,
    CONTACT_US_STORE_CLOSED,
    CONTACT_US_BAD_XP,
    CONTACT_US_BAD_XP_STORE_CLOSED,
    CONTACT_US_SUGGEST_STORE,
    WEBVIEW_JOIN_AS_A_STORE,
    WEBVIEW_CAREER_SITE,
    WEBVIEW_EDUCATION_SITE,
    PRIVACY_SETTINGS
}
