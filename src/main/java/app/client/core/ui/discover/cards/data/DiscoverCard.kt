/*
 * Base type for discover cards; it adds nothing to DiscoverCarouselCard.
 */
package app.client.core.ui.discover.cards.data

import app.base.core.ui.discover.data.buckets.DiscoverCarouselCard

abstract class DiscoverCard : DiscoverCarouselCard()
