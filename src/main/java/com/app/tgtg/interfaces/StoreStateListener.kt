package com.app.tgtg.interfaces

/**
 * Told whether any of the user's favourites is for sale (the dot on the favourites tab).
 */
interface StoreStateListener {
    fun onFavoritesForSaleChanged(hasFavoritesForSale: Boolean)
}
