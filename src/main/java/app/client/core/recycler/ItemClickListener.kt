package app.client.core.recycler

import android.view.View
import com.mikepenz.fastadapter.ClickListener
import com.mikepenz.fastadapter.GenericItem
import com.mikepenz.fastadapter.IAdapter

/** A FastAdapter click listener from a handler that leaves the click unconsumed. */
fun <Item : GenericItem> ItemClickListener(handler: (View?, IAdapter<Item>, Item, Int) -> Unit): ClickListener<Item> =
    { v, adapter, item, position ->
        handler(v, adapter, item, position)
        false
    }
