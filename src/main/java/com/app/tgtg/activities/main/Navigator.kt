package com.app.tgtg.activities.main

import androidx.fragment.app.Fragment

/**
 * Shows the home screen's tab fragments. A fragment's tag is the name of its Destination, so the
 * saved tag leads back to the same tab.
 */
interface Navigator {
    fun currentFragment(): Fragment?
    fun currentFragmentTag(): String?
    fun getCurrentScreen(): Fragment? = currentFragment()
}
