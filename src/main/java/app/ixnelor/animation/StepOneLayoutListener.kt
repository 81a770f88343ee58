/*
 * Each time the view tree reports a global layout while registered, calls
 * IxneLorActivity.handleScroll with the step one end listener's activity.
 */
package app.ixnelor.animation

import android.view.ViewTreeObserver
import com.app.tgtg.activities.ixnelor.IxneLorActivity

class StepOneLayoutListener(val outer: IxneLorActivity.StepOneEndListener) :
        ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        IxneLorActivity.handleScroll(outer.activity)
    }
}
