package com.app.tgtg.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.app.tgtg.R

/**
 * Shown while a third-party payment is pending: the provider's logo (argument "logo", a drawable
 * id) and a cancel button that tells the activity, when it is a Listener.
 */
class WaitingDialogFragment : DialogFragment() {

    interface Listener {
        fun onCancel() {}
        fun onCancelCheckout() {}
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.waiting_dialog, container, false)
        val logo = arguments?.getInt("logo") ?: 0
        if (logo != 0) view.findViewById<ImageView>(R.id.ivWaitingLogo)!!.setImageResource(logo)
        view.findViewById<Button>(R.id.btnWaitingCancel)!!.setOnClickListener {
            val listener = activity as? Listener
            listener?.onCancel()
            listener?.onCancelCheckout()
            dismiss()
        }
        return view
    }
}
