/*
 * DiscoverRow is another name for DiscoverCarouselCard, not a separate type.
 */
package app.discover.model.rows

typealias DiscoverRow = app.base.core.ui.discover.data.buckets.DiscoverCarouselCard
