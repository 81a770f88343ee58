package app.profile.notifications

import androidx.lifecycle.ViewModel

/**
 * ViewModel of the notification settings screen; its scope runs the settings upload.
 */
class NotificationSettingsViewModel : ViewModel()
