package com.app.tgtg.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** The loading animation shown while a screen or a list waits for the server. */
class TGTGLoadingView(context: Context, attrs: AttributeSet? = null) : ProgressBar(context, attrs)
