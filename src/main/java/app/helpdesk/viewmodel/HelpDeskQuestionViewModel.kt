/*
 * Holds the repository, category and question for one help-desk question. Each is lateinit, so
 * reading one before assignment throws UninitializedPropertyAccessException.
 */
package app.helpdesk.viewmodel

import androidx.lifecycle.ViewModel
import app.helpdesk.HelpDeskQuestionRepository
import com.app.tgtg.activities.helpdesk.model.HelpDeskCategory
import com.app.tgtg.activities.helpdesk.model.HelpDeskQuestion

class HelpDeskQuestionViewModel : ViewModel() {

    // Lateinits
    lateinit var repository: HelpDeskQuestionRepository
    lateinit var category: HelpDeskCategory
    lateinit var question: HelpDeskQuestion
}
