package app.client.core.ui.discover.model

// Where a discover item was tapped: the bucket row's adapter.
interface DiscoverSource
