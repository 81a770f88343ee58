package app.client.core.ui.browse.map.fragments.items

/** The Google map page as the card list's hide animation (ItemListHideConsumer) sees it. */
abstract class BrowseMapGoogleFragment : BrowseMapFragment() {
    fun onItemListAnimationEnd() = onListAnimationEnd()
}
