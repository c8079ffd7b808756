/*
 * Checks the number picker against a range of 5 to 60 in a bare Robolectric activity. Its buttons
 * wrap around the ends, values passed to setValue are clamped to the bounds, and text typed into
 * its field is applied when focus leaves the field.
 */
package com.alvotra.photowidget.picker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.alvotra.photowidget.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NumberPickerTest {
    private NumberPicker picker;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        picker = new NumberPicker(activity, null);
        activity.setContentView(picker);
        picker.setMaxValue(60);
        picker.setMinValue(5);
    }

    @Test
    public void theButtonsStepAndWrapPastEitherEnd() {
        picker.setValue(60);
        picker.findViewById(R.id.np_increment).performClick();
        // Incrementing from the maximum 60 wraps to the minimum 5, and decrementing from 5 wraps
        // back to 60.
        assertEquals(5, picker.getValue());
        picker.findViewById(R.id.np_decrement).performClick();
        assertEquals(60, picker.getValue());
    }

    @Test
    public void setValuesOutsideTheBoundsAreHeldAtTheBounds() {
        picker.setValue(2);
        assertEquals(5, picker.getValue());
        picker.setValue(99);
        assertEquals(60, picker.getValue());
        // Raising the minimum to 30 leaves 60 in range and untouched, while lowering the maximum
        // to 40 pulls 60 down to 40.
        picker.setMinValue(30);
        assertEquals(60, picker.getValue());
        picker.setMaxValue(40);
        assertEquals(40, picker.getValue());
    }

    @Test
    public void typedNumbersAreTakenWhenInRangeAndOtherwiseDropped() {
        EditText input = picker.findViewById(R.id.np_input);
        picker.setValue(10);
        input.requestFocus();
        input.setText("42");
        input.clearFocus();
        assertEquals(42, picker.getValue());
        input.requestFocus();
        // 3 is below the minimum 5, so on focus loss the value stays 42 and the field is reset to
        // show 42.
        input.setText("3");
        input.clearFocus();
        assertEquals(42, picker.getValue());
        assertEquals("42", input.getText().toString());
    }
}
