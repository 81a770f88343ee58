package com.app.tgtg.activities.orderview

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import app.core.common.screens.order.RedeemListener

/** The swipe that redeems an order: let go at the end and the listener runs; let go earlier and it springs back. */
class OrderRedeemer(context: Context, attrs: AttributeSet?) : SeekBar(context, attrs) {
    private var redeemListener: RedeemListener? = null

    init {
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (progress >= max) redeemListener?.onRedeem() else progress = 0
            }
        })
    }

    fun setRedeemListener(listener: RedeemListener) {
        redeemListener = listener
    }
}
