/*
 * Ignores the consumed value. When accepted, it looks up the first step's dotted Lottie animation,
 * container and number views from the activity, passes them to IxneLorActivity.prepareStepViews,
 * then calls showStep(1). Each cast throws if a lookup returns null or another type.
 */
package app.ixnelor.animation

import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.util.Consumer
import com.airbnb.lottie.LottieAnimationView
import com.app.tgtg.R
import com.app.tgtg.activities.ixnelor.IxneLorActivity

class FirstStepAnimationConsumer<T>(val activity : IxneLorActivity) : Consumer<T> {
    override fun accept(t: T) {
        val firstStepDottedAnimation = activity.findCachedView(R.id.firstStepDottedAnimation) as LottieAnimationView
        val firstStepView = activity.findCachedView(R.id.firstStepView) as LinearLayout
        val firstStepNumber = activity.findCachedView(R.id.firstStepNumber) as TextView
        IxneLorActivity.prepareStepViews(activity, firstStepDottedAnimation, firstStepView, firstStepNumber)
        activity.showStep(1)
    }
}
