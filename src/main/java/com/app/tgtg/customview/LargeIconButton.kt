package com.app.tgtg.customview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

// A large tappable entry of the help centre; its text comes from the layout.
class LargeIconButton(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)
