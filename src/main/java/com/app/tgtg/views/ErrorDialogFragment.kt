package com.app.tgtg.views

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * An error dialog built from the string ids in its arguments "title", "message" and
 * "button_text" (OK when absent).
 */
class ErrorDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val builder = AlertDialog.Builder(requireActivity())
        if (args.getInt("title") != 0) builder.setTitle(args.getInt("title"))
        if (args.getInt("message") != 0) builder.setMessage(args.getInt("message"))
        builder.setPositiveButton(args.getInt("button_text", android.R.string.ok), null)
        return builder.create()
    }

    /** Same as show, for Java callers. */
    fun showDialog(manager: FragmentManager, tag: String?) = show(manager, tag)
}
