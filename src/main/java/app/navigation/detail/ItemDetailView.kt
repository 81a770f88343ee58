package app.navigation.detail

import android.content.Context
import com.app.tgtg.model.remote.item.response.Item

/** Keeps, per context, the items whose details were shown, with the place they were shown in. */
class ItemDetailView private constructor() {

    val itemCache = HashMap<String, DetailMode>()

    fun open(item: Item, mode: DetailMode, anchor: android.view.View?, x: Int, y: Int, provider: String?) {
        item.information.itemId?.let { itemCache[it] = mode }
    }

    object REGISTRY {
        private val views = java.util.WeakHashMap<Context, ItemDetailView>()

        fun create(context: Context): Any = views.getOrPut(context) { ItemDetailView() }
    }
}
