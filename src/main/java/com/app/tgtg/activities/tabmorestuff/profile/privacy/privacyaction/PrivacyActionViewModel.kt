package com.app.tgtg.activities.tabmorestuff.profile.privacy.privacyaction

import androidx.lifecycle.ViewModel

/** The privacy action's mode and the e-mail typed into the confirm popup. */
class PrivacyActionViewModel : ViewModel() {
    var isDeleteAccount = false
    var enteredEmail: String? = null
}
