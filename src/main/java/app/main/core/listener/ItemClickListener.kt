/*
 * Generic factory that passes a FastAdapter click handler unchanged to
 * app.client.core.recycler.ItemClickListener.
 */
package app.main.core.listener

import android.view.View
import com.mikepenz.fastadapter.GenericItem
import com.mikepenz.fastadapter.IAdapter

fun <Item : GenericItem> ItemClickListener(handler: (View?, IAdapter<Item>, Item, Int) -> Unit) =
    app.client.core.recycler.ItemClickListener(handler)
