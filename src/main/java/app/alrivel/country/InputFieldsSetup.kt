package app.alrivel.country

import com.app.tgtg.activities.alrivel.AlriVelEmailFragment

/** Hides a field's error (and re-enables next) as soon as that field is edited. */
class InputFieldsSetup(val fragment: AlriVelEmailFragment) {
    fun invoke() {
        fragment.emailField?.addTextChangedListener(ClearEmailErrorWatcher(this))
        fragment.repeatEmailField?.addTextChangedListener(ClearRepeatEmailErrorWatcher(this))
    }
}
