/*
 * Handles taps on a row's favorite icon. Each tap launches a FavoriteToggleJob on GlobalScope with
 * the row's BrowseItem, item and holder, without waiting for it to finish.
 */
package app.browse.item

import android.view.View
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FavoriteClickListener(
        val browseItem: BrowseItem,
        val holder: BrowseItem.BrowseItemHolder
) : Function1<View, Unit> {

    override fun invoke(icon: View) {

        val item = browseItem.item

        GlobalScope.launch(
            block = FavoriteToggleJob(
                browseItem,
                item,
                holder
            )
        )
    }
}
