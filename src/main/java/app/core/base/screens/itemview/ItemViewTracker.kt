package app.core.base.screens.itemview

import com.app.tgtg.activities.itemview.ItemViewActivity

/** The item page's analytics context: the screen it was opened from. */
class ItemViewTracker(val activity: ItemViewActivity, val fromScreen: String?)
