package app.core.navigation.base.helpdesk

import com.app.tgtg.activities.helpdesk.model.HelpDeskCategory

// Opens the answer of the category's selected question (ChooseQuestionActivity).
interface HelpDeskCategoryNavigator {
    fun showCategory(category: HelpDeskCategory)
}
