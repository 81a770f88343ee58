package app.main.core.widget

import android.app.Activity
import android.widget.TextView

/** Attached to the profile's version line; it adds nothing the profile's jobs need. */
class ContactUsView(activity: Activity, version: TextView)
