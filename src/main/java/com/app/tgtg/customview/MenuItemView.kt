/*
 * Builds a vertical, clickable row in code from a title and a subtitle TextView. The title is
 * taken from the layout's android:text, and the subtitle stays hidden until setSubTitle gets
 * non-empty text.
 */
package com.app.tgtg.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/** A menu row: its title (android:text in the layout) and a subtitle the screen sets. */
class MenuItemView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val title = TextView(context)
    private val subTitle = TextView(context)

    init {
        orientation = VERTICAL
        isClickable = true
        setPadding(32, 24, 32, 24)
        // Only a resource reference counts here; a literal android:text yields the default 0 and
        // leaves the title blank.
        val res = attrs?.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0) ?: 0
        if (res != 0) title.setText(res)
        title.textSize = 16f
        subTitle.visibility = View.GONE
        addView(title)
        addView(subTitle)
    }

    fun setSubTitle(text: String?) {
        subTitle.text = text
        subTitle.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun getSubTitle(): String = subTitle.text.toString()
}
