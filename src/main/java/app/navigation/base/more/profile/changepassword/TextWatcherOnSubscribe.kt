/*
 * Bridges Android text callbacks into an RxJava Observable. On subscribe it attaches one
 * TextWatcher to the current, new and repeated password fields, and that watcher emits Unit after
 * any edit.
 */
package app.navigation.base.more.profile.changepassword

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.profile.changepassword.ChangePasswordActivity
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/** Emits whenever one of the three password fields changes. */
class TextWatcherOnSubscribe(private val activity: ChangePasswordActivity) : ObservableOnSubscribe<Unit> {
    override fun subscribe(emitter: ObservableEmitter<Unit>) {
        // All three fields share one watcher instance, so an emission does not say which field
        // changed; consumers reread every field.
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Emits from afterTextChanged, once the edit is applied, so a consumer that reads the
            // fields sees the new text.
            override fun afterTextChanged(s: Editable?) = emitter.onNext(Unit)
        }
        for (id in intArrayOf(R.id.etCurrentPassword, R.id.etNewPassword, R.id.etNewPasswordRepeat)) {
            activity.findViewById<EditText>(id).addTextChangedListener(watcher)
        }
    }
}
