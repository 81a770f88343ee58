/*
 * Acts on the unlock outcome. On success, if the screen is its task's root, it starts
 * SolbeNiaActivity with SHOW_UNLOCK_SUCCESS set to true. Otherwise it returns RESULT_OK to its
 * caller. In both cases it then hides the keyboard and finishes. On failure it shows the error
 * text and keeps the screen open.
 */
package app.solbenia.unlockui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.core.util.Consumer

import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.profile.solbenia.SolbeNiaActivity
import com.app.tgtg.activities.tabmorestuff.profile.solbenia.unlock.UnlockHiddenStoreActivity

import app.util.AppUtils

internal class UnlockResultListener(private val activity: UnlockHiddenStoreActivity) : Consumer<Boolean> {
    override fun accept(t: Boolean?) {
        // A null outcome throws here.
        val unlockSuccess = t!!
        with(activity) {
            if (unlockSuccess) {
                // A task root has no activity beneath it to receive a result, so the list screen
                // is started instead.
                if(isTaskRoot) {
                    startActivity(Intent(activity, SolbeNiaActivity::class.java).apply {
                        putExtra("SHOW_UNLOCK_SUCCESS", true)
                    })
                    overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
                } else {
                    setResult(Activity.RESULT_OK)
                }
                overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)
                AppUtils.hideKeyboard(this)
                finish()
            } else {
                findViewById<TextView>(R.id.tvError).setText(R.string.unlock_hidden_store_error)
                findViewById<TextView>(R.id.tvError).visibility = View.VISIBLE
            }
        }
    }
}
