package com.app.tgtg.activities.main.fragments

import android.content.Intent

/**
 * The Discover tab.
 */
class StoreFragment : BaseFragment() {

    fun refresh() {
    }

    fun handleResult(data: Intent) {
    }
}
