/*
 * A ViewModel that holds a mutable loading flag and an optional message.
 */
package app.privacy.action

import androidx.lifecycle.ViewModel

class PrivacyActionState: ViewModel() {
    var loading: Boolean = false
    var message: String? = null
}
