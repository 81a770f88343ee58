package com.app.tgtg.activities.access

import android.app.Activity
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import app.navigation.Navigator
import com.app.tgtg.R
import com.app.tgtg.model.remote.Country

/**
 * The sign-up's "I agree to the terms and the privacy policy" tick. Its links open the country's
 * pages in the app's web view. When the terms are not required (log in) it is hidden and counts as
 * ticked; onChecked hears the state at once and on every change.
 */
class TermsView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val checkBox = CheckBox(context)
    private val text = TextView(context)
    private var required = true
    private var country: Country? = null
    private var onChecked: ((Boolean) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        addView(checkBox)
        addView(text)
        text.movementMethod = LinkMovementMethod.getInstance()
        checkBox.setOnCheckedChangeListener { _, _ -> report() }
    }

    private fun report() {
        onChecked?.invoke(!required || checkBox.isChecked)
    }

    /** Another country has other terms: the tick is taken back. */
    fun setCountry(country: Country?) {
        if (country != this.country) checkBox.isChecked = false
        this.country = country
    }

    fun setAgreeText(context: Context, textRes: Int, termsUrl: String, privacyUrl: String) {
        val html = HtmlCompat.fromHtml(context.getString(textRes, termsUrl, privacyUrl), HtmlCompat.FROM_HTML_MODE_LEGACY)
        val spanned = SpannableStringBuilder(html)
        for (link in spanned.getSpans(0, spanned.length, URLSpan::class.java)) {
            val terms = link.url == termsUrl
            spanned.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Navigator.openWebView(context as Activity, if (terms) "terms" else "privacy", link.url,
                        if (terms) R.string.more_terms else R.string.more_privacy)
                }
            }, spanned.getSpanStart(link), spanned.getSpanEnd(link), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spanned.removeSpan(link)
        }
        text.text = spanned
    }

    fun setTermsRequired(required: Boolean) {
        this.required = required
        visibility = if (required) View.VISIBLE else View.GONE
        report()
    }

    fun setCheckboxVisible(visible: Boolean) {
        checkBox.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setOnChecked(listener: (Boolean) -> Unit) {
        onChecked = listener
        report()
    }
}
