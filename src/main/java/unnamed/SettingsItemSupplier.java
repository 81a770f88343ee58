/*
 * Five shared suppliers, FIRST to FIFTH, each return one fixed static field when invoked. Each one
 * is picked by actionId 0 to 4.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SettingsItemSupplier extends Lambda implements Function0 {
    /**
     * The constants hold ids 0 to 4 in declaration order.
     */
    public static final SettingsItemSupplier FIRST = new SettingsItemSupplier(0);
    public static final SettingsItemSupplier SECOND = new SettingsItemSupplier(1);
    public static final SettingsItemSupplier THIRD = new SettingsItemSupplier(2);
    public static final SettingsItemSupplier FOURTH = new SettingsItemSupplier(3);
    public static final SettingsItemSupplier FIFTH = new SettingsItemSupplier(4);

    public final int actionId;

    /**
     * The constructor accepts any id, but only 0 to 4 have a case.
     */
    public SettingsItemSupplier(int actionId) {
        super(0);
        this.actionId = actionId;
    }

    @Override
    public final Object invoke() {
        // Example: FOURTH has id 3, so it returns q1.b.l.p.a_4.
        switch (this.actionId) {
            case 0: {
                q1.b.l.r instance = q1.b.l.r.b_4;
                return q1.b.l.r.a_4;
            }
            case 1: {
                q1.b.l.n instance = q1.b.l.n.b_4;
                return q1.b.l.n.a_4;
            }
            case 2: {
                q1.b.l.l instance = q1.b.l.l.b_4;
                return q1.b.l.l.a_4;
            }
            case 3: {
                q1.b.l.p instance = q1.b.l.p.b_4;
                return q1.b.l.p.a_4;
            }
            case 4: {
                q1.b.l.c instance = q1.b.l.c.b_4;
                return q1.b.l.c.a_4;
            }
            default:
                // Any id outside 0 to 4 throws a NullPointerException.
                throw null;
        }
    }
}
