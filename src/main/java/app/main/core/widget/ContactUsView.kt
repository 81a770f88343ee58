package app.main.core.widget

import android.app.Activity
import android.widget.TextView

/** Attached to the profile's version line; it adds no behaviour of its own. */
class ContactUsView(activity: Activity, version: TextView)
