/*
 * Inflates the empty-favorite layout and sets clContainer as the item container before sizing it,
 * since resizing needs itemContainer set.
 */
package app.discover.view

import android.content.Context
import com.app.tgtg.R

class EmptyFavoriteView(context: Context) : DiscoverRowView(context, null, 0) {
    init {
        inflate(getContext(), R.layout.discover_empty_favorite_view, this)
        itemContainer = findViewById(R.id.clContainer)
        super.resizeItemContainer()
    }
}
