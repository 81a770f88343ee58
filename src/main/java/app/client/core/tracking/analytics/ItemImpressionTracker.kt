package app.client.core.tracking.analytics

import android.content.Context
import android.util.Log
import android.view.View
import com.app.tgtg.model.remote.item.response.Item
import java.util.WeakHashMap

/** Item impressions of a screen: each item shown is reported once until the screen clears itemCache. */
class ItemDetailView private constructor() {

    // The ids of the items reported so far.
    val itemCache = HashSet<String>()

    fun showDetail(item: Item, view: View, mode: DetailMode, section: Int, position: Int, bucketId: String?) {
        val id = item.information.itemId ?: return
        if (itemCache.add(id)) {
            Log.d("ItemDetailView", "$mode $id section $section position $position bucket $bucketId")
        }
    }

    companion object {
        private val screens = WeakHashMap<Context, ItemDetailView>()

        @JvmStatic
        fun get(context: Context): ItemDetailView = screens.getOrPut(context) { ItemDetailView() }
    }
}
