/*
 * Finds and swaps the fragment in MainActivity's fragmentContainer, tagging each with the
 * Destination name mapped from a bottom-navigation item id, so currentFragmentTag reads back that
 * name.
 */
package com.app.tgtg.activities.main

import androidx.fragment.app.Fragment
import com.app.tgtg.R
import com.app.tgtg.activities.main.fragments.BaseFragment
import com.app.tgtg.util.HomeScreenNavigationBuilder.Destination

class NavigatorImpl(private val activity: MainActivity) : Navigator {

    override fun currentFragment(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    override fun currentFragmentTag(): String? = currentFragment()?.tag

    /** Replaces the shown tab, so a re-created activity shows only the tab it navigates to. */
    fun showFragment(fragment: BaseFragment, navigationId: Int) {
        // Any id not listed falls to MORE.
        val tag = when (navigationId) {
            R.id.item_my_store -> Destination.MY_STORE
            R.id.item_discover -> Destination.DISCOVER
            R.id.item_browse -> Destination.BROWSE
            R.id.item_favourites -> Destination.FAVORITES
            else -> Destination.MORE
        }
        // Runs at once, so currentFragment returns the new fragment right after; state loss is
        // allowed, so it does not throw after the activity's state has been saved.
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, fragment, tag.name)
            .commitNowAllowingStateLoss()
    }
}
