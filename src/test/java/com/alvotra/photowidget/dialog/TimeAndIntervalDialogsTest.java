/*
 * Robolectric tests open the dialog activities of a placed photo widget, click their views and
 * buttons, and check both the result intents they return and the values they write through
 * PhotoWidgetDbHelper. Every test starts from TestSupport.reset with a newly placed widget, and
 * each activity is started with that widget's id as an extra. After each click the main looper is
 * idled so that button handlers and result intents are settled before they are read. The interval
 * test also hands one dialog's result back to the option menu with receiveResult, so the value
 * reaches the database through the menu's handling rather than through the picker.
 */
package com.alvotra.photowidget.dialog;

import static com.alvotra.photowidget.TestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.TestSupport;
import com.alvotra.photowidget.picker.NumberPicker;
import com.alvotra.photowidget.picker.PhotoWidgetDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimeAndIntervalDialogsTest {
    /**
     * Both fields are set again in setUp, so no test sees another test's widget or rows.
     */
    private PhotoWidgetDbHelper db;
    private int widgetId;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        widgetId = TestSupport.placePhotoWidget();
        db = PhotoWidgetDbHelper.getInstance(TestSupport.context());
    }

    /**
     * The only extra the activities get is the widget id, which ties their reads and writes to
     * this test's widget rows.
     */
    private Intent forWidget() {
        return new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
    }

    /**
     * The lookup is made again on every call, so once a click opens a second dialog this returns
     * that new one instead of the first.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theIntervalPickedInSecondsOrMinutesComesBackInMillisecondsAndIsStored() {
        // Seeding 10000 ms makes the picker open at 10 (seconds); one increment gives 11, which
        // comes back as 11 * 1000 = 11000 ms.
        db.setInterval(widgetId, 10000);
        NumberPickerDialog interval = Robolectric.buildActivity(NumberPickerDialog.class, forWidget()).setup().get();
        NumberPicker picker = find(dialog().getWindow().getDecorView(), NumberPicker.class);
        assertEquals(10, picker.getValue());
        picker.findViewById(R.id.np_increment).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(11000, shadowOf(interval).getResultIntent().getIntExtra("interval", 0));

        interval = Robolectric.buildActivity(NumberPickerDialog.class, forWidget()).setup().get();
        // Only the unit is changed here, by clicking the second child of the unit buttons, and the
        // returned value is 2 * 60 * 1000 = 120000 ms.
        android.view.ViewGroup units = (android.view.ViewGroup) dialog().findViewById(R.id.multi_button);
        units.getChildAt(1).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(2 * 60 * 1000, shadowOf(interval).getResultIntent().getIntExtra("interval", 0));

        // The option menu is opened after seedLicence; item 1 of its list must start
        // NumberPickerDialog.
        TestSupport.seedLicence();
        OptionDialog menu = Robolectric.buildActivity(OptionDialog.class, forWidget()).setup().get();
        TestSupport.idle();
        ListView items = dialog().getListView();
        items.performItemClick(items.getChildAt(1), 1, 1);
        Intent started = shadowOf(TestSupport.application()).getNextStartedActivity();
        assertEquals(NumberPickerDialog.class.getName(), started.getComponent().getClassName());
        // The earlier picker result is handed back to the menu with RESULT_OK, and only then does
        // the database hold 120000.
        shadowOf(menu).receiveResult(started, Activity.RESULT_OK, shadowOf(interval).getResultIntent());
        assertEquals(120000, db.getInterval(widgetId));
    }

    @Test
    public void theStopInBackgroundSwitchIsStored() {
        Robolectric.buildActivity(NumberPickerDialog.class, forWidget()).setup();
        SwitchCompat stop = (SwitchCompat) dialog().findViewById(R.id.stop_play_check);
        // The test flips whatever state the switch starts in, so it holds for either default.
        boolean before = db.isStopPlayBackground(widgetId);
        stop.setChecked(!before);
        if (before) {
            // Turning it off is confirmed first.
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        }
        // Both directions end with the database matching the switch's new state.
        assertEquals(!before, db.isStopPlayBackground(widgetId));
    }

    @Test
    public void theTimeFontDialogStoresItsOptionsAndReturnsTheFont() {
        ChooseTimeFontDialog fonts = Robolectric.buildActivity(ChooseTimeFontDialog.class, forWidget()).setup().get();
        // The 24-hour flag is read before the click so the assertion can expect its opposite.
        boolean hour24 = db.isTimeFormat(widgetId);
        dialog().findViewById(R.id.font4).performClick();
        dialog().findViewById(R.id.timemode_check).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // Clicking the font4 view returns 3 in the "timefont" extra.
        assertEquals(3, shadowOf(fonts).getResultIntent().getIntExtra("timefont", -1));
        assertEquals(!hour24, db.isTimeFormat(widgetId));
    }

    @Test
    public void theColourTappedInThePickerBecomesTheTimeColour() {
        // The option menu needs seedLicence; its item 5 opens the colour picker, whose swatch and
        // new-colour panel clicks store the time colour.
        TestSupport.seedLicence();
        Robolectric.buildActivity(OptionDialog.class, forWidget()).setup();
        TestSupport.idle();
        ListView menu = dialog().getListView();
        menu.performItemClick(menu.getChildAt(5), 5, 5);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        picker.findViewById(R.id.light_green).performClick();
        picker.findViewById(R.id.new_color_panel).performClick();
        // The stored time colour must equal the fixed int that the light_green swatch click is
        // expected to produce.
        assertEquals(-8913027, db.getTimeColor(widgetId));
    }

    @Test
    public void theHexFieldTakesSixOrEightDigitsAndMarksOtherTextRed() {
        // The picker is built directly on a bare Activity, starting from white, so no widget or
        // menu is involved.
        ColorPickerDialog picker = new ColorPickerDialog(
                Robolectric.buildActivity(Activity.class).setup().get(), Color.WHITE, 0);
        picker.show();
        // Hex input is switched on after show, before the hex_val field is looked up and typed
        // into.
        picker.setHexInputEnabled(true);
        EditText hex = picker.findViewById(R.id.hex_val);
        // Six hex digits after "#" are taken as the new colour, so the picker's colour becomes
        // green.
        hex.setText("#00FF00");
        assertEquals(Color.GREEN, picker.getColor());
        // "#12" has only two digits, so the field's text turns red and the picker keeps the green
        // set before.
        hex.setText("#12");
        assertEquals(Color.RED, hex.getCurrentTextColor());
        assertEquals(Color.GREEN, picker.getColor());
    }
}
