/*
 * Declares the three screen transitions discover triggers: store preview, item detail and data
 * editing.
 */
package app.discover.presenter

import com.app.tgtg.model.remote.item.StoreInformation
import com.app.tgtg.model.remote.item.response.Item

internal interface DiscoverNavigator {
    fun openStore(item: StoreInformation, bucketId: String?)
    fun openItem(item: Item, bucketId: String)
    fun openEditData()
}
