/*
 * Keeps the start and end pickers of FilterTimePickerView in order as values change. Variant 0
 * moves the end picker and variant 1 moves the start picker, and after either change the view
 * recomputes the selected time. Other variants throw NullPointerException.
 */
package unnamed;

import android.widget.NumberPicker;

import app.client.core.ui.filter.FilterTimePickerView;

import com.app.tgtg.R;

public final class TimePickerValueListener implements NumberPicker.OnValueChangeListener {
    public final int variant;
    public final Object target;

    public TimePickerValueListener(int variant, Object target) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final void onValueChange(NumberPicker picker, int oldValue, int newValue) {
        int i = this.variant;
        if (i == 0) {
            // Keep the end time after the newly chosen start time
            NumberPicker endPicker = (NumberPicker) ((FilterTimePickerView) this.target).findCachedView(R.id.endTimePicker);
            // Example: start moves to 10 while end shows 10, so end becomes 11, one step after the
            // new start.
            if (newValue >= endPicker.getValue()) {
                endPicker.setValue(newValue + 1);
            }
            ((FilterTimePickerView) this.target).updateSelectedTime();
        } else if (i == 1) {
            // Keep the start time before the newly chosen end time
            NumberPicker startPicker = (NumberPicker) ((FilterTimePickerView) this.target).findCachedView(R.id.startTimePicker);
            // Example: end moves to 8 while start shows 9, so start becomes 7, one step before the
            // new end.
            if (newValue <= startPicker.getValue()) {
                startPicker.setValue(newValue - 1);
            }
            ((FilterTimePickerView) this.target).updateSelectedTime();
        } else {
            throw null;
        }
    }
}
