package com.app.tgtg.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** The loading indicator of the lists. */
class TGTGLoadingView(context: Context, attrs: AttributeSet?) : ProgressBar(context, attrs)
