/*
 * FragmentPagerAdapter for the two order pages. It also records each fragment it instantiates so
 * callers can reach them by position, and it builds the text tab views, whose bold or normal
 * typeface marks the selected tab.
 */
package app.navigation.base.orders.list.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.navigation.base.orders.list.page.ActiveOrdersFragment
import app.navigation.base.orders.list.page.PastOrdersFragment
import com.app.tgtg.R

/** The order list's two pages: active orders (0) and past orders (1), with their tab views. */
class OrderPagerAdapter(fragmentManager: FragmentManager, private val context: Context) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT) {
    /**
     * Filled by instantiateItem, so a slot stays null until the pager has created or restored that
     * page.
     */
    private val fragments = arrayOfNulls<Fragment>(2)

    override fun getCount() = 2

    /**
     * getItem runs only when the FragmentManager holds no fragment for the position. After a
     * restore, the existing fragment comes back through instantiateItem, which is why references
     * are taken there.
     */
    override fun getItem(position: Int): Fragment = if (position == 0) ActiveOrdersFragment() else PastOrdersFragment()

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        super.instantiateItem(container, position).also { fragments[position] = it as Fragment }

    fun getFragment(position: Int): Fragment? = fragments[position]

    fun getTabView(position: Int): View = TextView(context).apply {
        setText(if (position == 0) R.string.order_list_tab_active else R.string.order_list_tab_past)
        gravity = Gravity.CENTER
        // Tab 0 starts bold and tab 1 normal, matching the pager's initial page 0.
        if (position == 0) selectTab(this, 0) else deselectTab(this, 1)
    }

    /**
     * position is not used; only the typeface changes.
     */
    fun selectTab(view: View, position: Int) {
        (view as TextView).setTypeface(null, Typeface.BOLD)
    }

    fun deselectTab(view: View, position: Int) {
        (view as TextView).setTypeface(null, Typeface.NORMAL)
    }
}
