package app.base.core.ui.discover.data.buckets

// A card of the discover carousel; its layout file is also its view type.
abstract class DiscoverCarouselCard {
    abstract fun getLayoutFile(): Int
}
