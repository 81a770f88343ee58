/*
 * Shows the favourites tab by inflating a layout that holds an ItemListView, and asks that view to
 * reload from the server each time the fragment's view is created.
 */
package com.app.tgtg.activities.main.fragments.favorites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.app.tgtg.R
import com.app.tgtg.activities.main.fragments.BaseFragment

/**
 * The Favourites tab: the user's favourite items, loaded each time the tab opens.
 */
class FavoritesFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_favorites, container, false)

    /**
     * The cast assumes the layout's itemListView is an ItemListView. refreshList starts its own
     * coroutine, so this returns at once.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (findCachedView(R.id.itemListView) as ItemListView).refreshList()
    }
}
