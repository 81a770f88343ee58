package unnamed;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.util.Consumer;

import com.app.tgtg.R;
import com.app.tgtg.activities.trivia.TriviaActivity;

/**
 * Variant 0 hides the answer button. Variant 1 swaps the question for the description and fades in
 * the description and the positive button. Other variants throw NullPointerException.
 */
public final class TriviaAnimationConsumer<T> implements Consumer {
    public final int variant;
    public final Object target;

    public TriviaAnimationConsumer(int variant, Object target) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final void accept(Object t) {
        int i = this.variant;
        if (i == 0) {
            TextView textView = (TextView) ((TriviaActivity) this.target).findCachedView(R.id.answerBtn);
            // INVISIBLE: the view still keeps its layout space.
            textView.setVisibility(View.INVISIBLE);
        } else if (i == 1) {
            TextView textView2 = (TextView) ((TriviaActivity) this.target).findCachedView(R.id.questionBlock);
            textView2.setVisibility(View.INVISIBLE);
            TextView textView3 = (TextView) ((TriviaActivity) this.target).findCachedView(R.id.description);
            // The views are set visible before the 300 ms fade to alpha 1, so
            // the fade can be seen.
            textView3.setVisibility(View.VISIBLE);
            ViewPropertyAnimator alpha = ((TextView) ((TriviaActivity) this.target).findCachedView(R.id.description)).animate().alpha(1.0f);
            alpha.setDuration(300L);
            Button button = (Button) ((TriviaActivity) this.target).findCachedView(R.id.btnPositive);
            button.setVisibility(View.VISIBLE);
            ViewPropertyAnimator animate = ((Button) ((TriviaActivity) this.target).findCachedView(R.id.btnPositive)).animate();
            ViewPropertyAnimator alpha2 = animate.alpha(1.0f);
            alpha2.setDuration(300L);
        } else {
            throw null;
        }
    }
}
