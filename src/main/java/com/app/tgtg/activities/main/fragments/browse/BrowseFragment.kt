package com.app.tgtg.activities.main.fragments.browse

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.client.core.ui.browse.map.fragments.items.BrowseMapFragment
import app.data.order.AppPreferences
import app.data.order.AuthStore
import com.app.tgtg.R
import com.app.tgtg.activities.main.fragments.BaseFragment
import com.app.tgtg.activities.main.fragments.browse.ui.BrowseList
import com.app.tgtg.activities.main.fragments.browse.ui.BrowseMapGoogle
import com.app.tgtg.activities.main.fragments.browse.ui.BrowseMapHuawei
import com.app.tgtg.activities.main.fragments.browse.ui.FilterListView
import com.app.tgtg.activities.main.fragments.browse.ui.LocationHeaderView
import unnamed.LocationPickerClickLambda

/**
 * The Browse tab: a location header, the active filters and a two-page pager (0 the list, 1 the
 * map). The page shown last is kept per user as "<userId>_browseStartPage".
 */
class BrowseFragment : BaseFragment() {

    var viewPager: ViewPager? = null
    var pagerAdapter: BrowsePagerAdapter? = null
    lateinit var locationHeaderView: LocationHeaderView
    lateinit var filterList: FilterListView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.browse_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        locationHeaderView = view.findViewById(R.id.locationHeaderView)
        locationHeaderView.setLocationName(AppPreferences.getSelectedLocation())
        locationHeaderView.setOnClickListener(LocationPickerClickLambda(0, requireActivity()))
        filterList = view.findViewById(R.id.filterList)
        filterList.refreshFilters(false)
        val adapter = BrowsePagerAdapter(childFragmentManager)
        pagerAdapter = adapter
        val pager = view.findViewById<ViewPager>(R.id.browsePager)
        viewPager = pager
        pager.adapter = adapter
        pager.currentItem = arguments?.getInt("STARTPAGE", 0) ?: 0
        view.findViewById<View>(R.id.browseListTab).setOnClickListener { pager.currentItem = 0 }
        view.findViewById<View>(R.id.browseMapTab).setOnClickListener { pager.currentItem = 1 }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                AppPreferences.usersettings.edit().putInt(AuthStore.instance.getUserData().userId + "_browseStartPage", position).apply()
            }
        })
    }

    /** A result from the item screen or the location picker: the list reloads (with the chosen place). */
    fun handleResult(data: Intent) {
        locationHeaderView.setLocationName(AppPreferences.getSelectedLocation())
        if (data.hasExtra("favorite_changed") || data.hasExtra("refresh")) refresh()
    }

    /** Loads the list and the map again (location, permission or filter changed). */
    fun refresh() {
        val adapter = pagerAdapter ?: return
        (adapter.fragmentAt(0) as BrowseList).reload()
        (adapter.fragmentAt(1) as BrowseMapFragment).reload()
    }

    /**
     * Page 1 is the Google map page when "_googlePlayAvailable" is set, else the Huawei one, as
     * MainActivity expects. fragmentAt gives the live page, also after re-creation.
     */
    class BrowsePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        private val pages = arrayOfNulls<Fragment>(2)

        override fun getCount() = 2

        override fun getItem(position: Int): Fragment = when (position) {
            0 -> BrowseList()
            else -> if (AppPreferences.appsettings.getBoolean("_googlePlayAvailable", false)) BrowseMapGoogle() else BrowseMapHuawei()
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            super.instantiateItem(container, position).also { pages[position] = it as Fragment }

        fun fragmentAt(position: Int): Fragment = pages[position] ?: getItem(position).also { pages[position] = it }
    }
}
