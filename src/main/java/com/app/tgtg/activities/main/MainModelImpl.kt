/*
 * Answers the location permission check through StoreRepository for the main activity.
 */
package com.app.tgtg.activities.main

import app.data.order.StoreRepository

class MainModelImpl(private val activity: MainActivity) : MainModel {
    override fun hasLocationPermission(): Boolean = StoreRepository.getInstance(activity).hasLocationPermission()
}
