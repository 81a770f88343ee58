/*
 * A Runnable that shows (kind 0) or hides (kind 1) the view of the DiscoverController held in
 * target, and throws for any other kind.
 */
package unnamed;

import app.client.core.features.discover.DiscoverController;

public final class DeferredActionRunnable implements Runnable {
    // Selects which of the merged actions this instance runs.
    public final int kind;
    public final Object target;

    public DeferredActionRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int i = this.kind;
        if (i != 0) {
            if (i == 1) {
                ((DiscoverController) this.target).view.hide();
            } else {
                throw null;
            }
        } else {
            ((DiscoverController) this.target).view.show();
        }
    }
}
