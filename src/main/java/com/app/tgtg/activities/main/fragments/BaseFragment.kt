package com.app.tgtg.activities.main.fragments

import android.view.View
import androidx.fragment.app.Fragment

/**
 * Base of the home screen's tab fragments.
 */
abstract class BaseFragment : Fragment() {
    fun findCachedView(id: Int): View? = view?.findViewById(id)
}
