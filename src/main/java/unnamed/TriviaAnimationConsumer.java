/*
 * Changes what is shown on the trivia screen, acting on views of the TriviaActivity held in
 * target. Variant 0 hides the answer button. Variant 1 hides the question block and fades in the
 * description and the positive button over 300 ms each. The consumed argument is never read, and
 * other variants throw NullPointerException.
 */
package unnamed;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.util.Consumer;

import com.app.tgtg.R;
import com.app.tgtg.activities.trivia.TriviaActivity;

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
            TextView answerButton = (TextView) ((TriviaActivity) this.target).findCachedView(R.id.answerBtn);
            // INVISIBLE: the view still keeps its layout space.
            answerButton.setVisibility(View.INVISIBLE);
        } else if (i == 1) {
            TextView questionBlock = (TextView) ((TriviaActivity) this.target).findCachedView(R.id.questionBlock);
            questionBlock.setVisibility(View.INVISIBLE);
            TextView description = (TextView) ((TriviaActivity) this.target).findCachedView(R.id.description);
            // The views are set visible before the 300 ms fade to alpha 1, so
            // the fade can be seen.
            description.setVisibility(View.VISIBLE);
            // The description is looked up again for the animation. A ViewPropertyAnimator starts
            // on its own on the next frame, so no start call is needed.
            ViewPropertyAnimator descriptionFade = ((TextView) ((TriviaActivity) this.target).findCachedView(R.id.description)).animate().alpha(1.0f);
            descriptionFade.setDuration(300L);
            Button button = (Button) ((TriviaActivity) this.target).findCachedView(R.id.btnPositive);
            button.setVisibility(View.VISIBLE);
            // The button follows the same pattern as the description: it is made visible first,
            // then faded in over 300 ms, starting together with the description fade.
            ViewPropertyAnimator animate = ((Button) ((TriviaActivity) this.target).findCachedView(R.id.btnPositive)).animate();
            ViewPropertyAnimator buttonFade = animate.alpha(1.0f);
            buttonFade.setDuration(300L);
        } else {
            throw null;
        }
    }
}
