package app.core.common.ui.helpdesk

import com.app.tgtg.activities.helpdesk.model.HelpDeskCategory

// Opens a help topic's question list (ChooseTopicActivity).
interface HelpDeskNavigator {
    fun openCategory(category: HelpDeskCategory)
}
