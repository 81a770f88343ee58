package com.app.tgtg.activities.main.fragments.browse.ui

import app.client.core.features.discover.map.google.view.BrowseMapGoogleFragment

/** Page 1 of the Browse tab with Google Play services. */
class BrowseMapGoogle : BrowseMapGoogleFragment()
