package app.core.common.navigation

import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * A request to open an activity with extras. clearTask asks the screen to finish its task,
 * forResult to start it for a result.
 */
class NavigationRequest(
    val target: Class<*>,
    val extras: Bundle,
    val clearTask: Boolean = false,
    val forResult: Boolean = false,
    val requestCode: Int = 0
) : NavigationEvent() {

    fun toIntent(context: Context): Intent = Intent(context, target).putExtras(extras)

    fun createIntent(context: Context): Intent = toIntent(context)
}
