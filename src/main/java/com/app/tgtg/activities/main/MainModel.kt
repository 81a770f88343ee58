/*
 * The main screen's model contract, which only checks location permission.
 */
package com.app.tgtg.activities.main

interface MainModel {
    fun hasLocationPermission(): Boolean
}
