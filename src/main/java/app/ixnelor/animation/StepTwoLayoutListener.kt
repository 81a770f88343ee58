/*
 * Each time the view tree reports a global layout while registered, calls
 * IxneLorActivity.handleScroll with the step two end listener's activity.
 */
package app.ixnelor.animation

import android.view.ViewTreeObserver
import com.app.tgtg.activities.ixnelor.IxneLorActivity

class StepTwoLayoutListener(val outer: IxneLorActivity.StepTwoEndListener) :
        ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        IxneLorActivity.handleScroll(outer.activity)
    }
}
