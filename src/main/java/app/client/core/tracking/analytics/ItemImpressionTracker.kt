package app.client.core.tracking.analytics

import android.content.Context
import android.util.Log
import android.view.View
import com.app.tgtg.model.remote.item.response.Item
import java.util.WeakHashMap

/** Item impressions of a screen: each item shown is reported once until the screen clears reportedItemIds. */
class ItemImpressionTracker private constructor() {

    // The ids of the items reported so far.
    val reportedItemIds = HashSet<String>()

    fun trackImpression(item: Item, view: View, mode: DetailMode, section: Int, position: Int, bucketId: String?) {
        val id = item.information.itemId ?: return
        if (reportedItemIds.add(id)) {
            Log.d("ItemImpressionTracker", "$mode $id section $section position $position bucket $bucketId")
        }
    }

    companion object {
        private val screens = WeakHashMap<Context, ItemImpressionTracker>()

        @JvmStatic
        fun get(context: Context): ItemImpressionTracker = screens.getOrPut(context) { ItemImpressionTracker() }
    }
}
