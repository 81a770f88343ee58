package app.filter.model

// A state of the discover screen shown in place of the feed (no results, no location, errors).
interface DiscoverFilter
