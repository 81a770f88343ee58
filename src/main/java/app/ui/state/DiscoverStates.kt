package app.ui.state

import app.filter.model.DiscoverFilter

// Nothing to show: the server found no bags.
object NoResultsState : DiscoverFilter

// No location chosen yet.
object NoBucketsState : DiscoverFilter

object ErrorState : DiscoverFilter

object NoConnectionState : DiscoverFilter

class RetryErrorState(val retry: () -> Unit) : DiscoverFilter
