/*
 * Keeps the help-desk order, its navigator and the toolbar title resource.
 */
package app.helpdesk.viewmodel

import androidx.lifecycle.ViewModel
import app.helpdesk.HelpDeskOrderRepository
import com.app.tgtg.R
import com.app.tgtg.model.remote.Order

class HelpDeskOrderViewModel() : ViewModel() {

    var order : Order? = null
    var navigator: HelpDeskOrderRepository? = null

    // Vals
    val titleRes = R.string.helpdesk_topic_toolbar_title
    /**
     * Fixed at first read, so later changes to order leave it as it is.
     */
    val hasOrder by lazy { order != null }

}
