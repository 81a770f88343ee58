/*
 * Each time the view tree reports a global layout while registered, calls
 * IxneLorActivity.handleScroll with the step four end listener's activity.
 */
package app.ixnelor.animation

import android.view.ViewTreeObserver
import com.app.tgtg.activities.ixnelor.IxneLorActivity

class StepFourLayoutListener(val outer: IxneLorActivity.StepFourEndListener) :
        ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        IxneLorActivity.handleScroll(outer.activity)
    }
}
