/*
 * Holds a nullable navigator and a category that must be assigned before any read, or lateinit
 * throws.
 */
package app.helpdesk.viewmodel

import androidx.lifecycle.ViewModel
import app.helpdesk.HelpDeskCategoryRepository
import com.app.tgtg.activities.helpdesk.model.HelpDeskCategory

class HelpDeskCategoryViewModel : ViewModel() {
    var navigator: HelpDeskCategoryRepository? = null
    lateinit var category: HelpDeskCategory
}
