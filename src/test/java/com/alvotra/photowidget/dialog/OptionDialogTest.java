/*
 * Drives OptionDialog, the widget's menu, under Robolectric: each test places a fresh widget,
 * opens the menu with the licence cache seeded, taps an item of its list and checks what the
 * database helper stores for that widget id. Chooser screens are built from the intent the menu
 * starts. Their result intent is handed back through receiveResult by hand, and the test then
 * checks the stored value and, where the menu finishes, waits for that.
 */
package com.alvotra.photowidget.dialog;

import static com.alvotra.photowidget.TestSupport.await;
import static com.alvotra.photowidget.TestSupport.find;
import static com.alvotra.photowidget.TestSupport.grantStorage;
import static com.alvotra.photowidget.TestSupport.nextStarted;
import static com.alvotra.photowidget.TestSupport.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.TestSupport;
import com.alvotra.photowidget.picker.PhotoWidgetDbHelper;
import com.alvotra.photowidget.settings.GalleryFlow;
import com.alvotra.photowidget.stateprogressbar.StateProgressBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionDialogTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private PhotoWidgetDbHelper db;
    private int widgetId;

    @Before
    public void setUp() throws Exception {
        // Singletons are dropped first, so the widget and database helper that follow belong to
        // this test's application.
        TestSupport.reset();
        widgetId = TestSupport.placePhotoWidget();
        db = PhotoWidgetDbHelper.getInstance(TestSupport.context());
    }

    /** OptionDialog as the widget's settings button starts it, the licence cache seeded. */
    private OptionDialog openMenu() {
        TestSupport.seedLicence();
        OptionDialog menu = Robolectric.buildActivity(OptionDialog.class, new Intent()
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
        // Idling the main looper lets the menu's dialog appear before a test reads it.
        TestSupport.idle();
        return menu;
    }

    private static View dialogView() {
        // The last dialog's decor view is the root that find and tap search.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void aRefusedLicenceShowsItsMessageNoMenuAndClosesTheScreen() throws Exception {
        // Opened without seeding the licence cache, which is what leads to the refusal.
        OptionDialog menu = Robolectric.buildActivity(OptionDialog.class, new Intent()
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
        // await runs the main looper in 50 ms steps until a toast exists, giving up after 200
        // tries.
        assertTrue(await(() -> ShadowToast.getLatestToast() != null));
        assertEquals(menu.getString(R.string.unlicensed_dialog_retry_body),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertTrue(await(menu::isFinishing));
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theEffectChosenInItsListIsStoredForTheWidget() throws Exception {
        OptionDialog menu = openMenu();
        // Nine items; item 0 starts the effect chooser.
        assertEquals(9, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
        pick(0);
        Intent started = nextStarted();
        assertEquals(ChooseEffectDialog.class.getName(), started.getComponent().getClassName());

        ChooseEffectDialog effects = Robolectric.buildActivity(ChooseEffectDialog.class, started).setup().get();
        // The chooser opens with the stored animation checked.
        assertEquals(db.getAnimation(widgetId),
                ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
        pick(3);
        assertTrue(await(effects::isFinishing));
        Intent result = shadowOf(effects).getResultIntent();
        assertEquals(3, result.getIntExtra("effect", -1));

        // Robolectric does not pass the result back by itself; it is delivered to the menu here,
        // which then stores the effect.
        shadowOf(menu).receiveResult(started, Activity.RESULT_OK, result);
        assertEquals(3, db.getAnimation(widgetId));
        assertTrue(await(menu::isFinishing));
    }

    @Test
    public void theFrameTappedInTheGalleryIsStoredForTheWidget() throws Exception {
        // A running media scan keeps OptionDialog's exit task from ending the process.
        TestSupport.context().getSharedPreferences("PhotoWidget", 0).edit()
                .putBoolean("MediaScanning", true).commit();
        OptionDialog menu = openMenu();
        pick(2);
        Intent started = nextStarted();
        ChooseFrameDialog frames = Robolectric.buildActivity(ChooseFrameDialog.class, started).setup().get();
        // A tap on the gallery's position 5, with no item view, returns 5 as the background extra.
        find(dialogView(), GalleryFlow.class).performItemClick(null, 5, 5);
        Intent result = shadowOf(frames).getResultIntent();
        assertEquals(5, result.getIntExtra("background", -1));

        shadowOf(menu).receiveResult(started, Activity.RESULT_OK, result);
        assertEquals(5, db.getBackground(widgetId));
        Thread.sleep(1700);
    }

    @Test
    public void theTransparencyStepsAndSwitchStoreTheDimmingOfTheAllPhotoMenu() throws Exception {
        // Animation 8 is stored first: with it item 7 opens the transparency chooser, while the
        // shadow test, which sets no animation, finds item 7 toggling the frame shadow.
        db.setAnimation(widgetId, 8);
        OptionDialog menu = openMenu();
        pick(7);
        Intent started = nextStarted();
        assertEquals(ChooseAlphaDialog.class.getName(), started.getComponent().getClassName());

        ChooseAlphaDialog alpha = Robolectric.buildActivity(ChooseAlphaDialog.class, started).setup().get();
        StateProgressBar steps = find(dialogView(), StateProgressBar.class);
        // Laying the bar out 500 px wide gives onTouchEvent a width; x 350 then falls in slot 3,
        // position 4, which stores an alpha of 200.
        steps.layout(0, 0, 500, 80);
        steps.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 350, 40, 0));
        steps.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 350, 40, 0));
        assertEquals(200, db.getBackgroundAlpha(widgetId));
        // Robolectric's clock stands still while its looper idles, so the bar's frame-by-frame
        // fill would never end there: it is stopped.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(steps, "currentScroller"), "stop");
        // Switching the dimming off stores alpha 0 at once, before the chooser closes.
        find(dialogView(), SwitchCompat.class).setChecked(false);
        assertEquals(0, db.getBackgroundAlpha(widgetId));

        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(alpha.isFinishing());
        // A cancelled result, as the back key leaves it, must still let the menu finish.
        shadowOf(menu).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertTrue(await(menu::isFinishing));
    }

    @Test
    public void turningPhotoClickOnAsksWhatATapDoesAndStoresTheAnswer() {
        openMenu();
        pick(6);
        // Photo click is stored as on by the tap itself, before any chooser answers.
        assertTrue(db.isPhotoClick(widgetId));
        Intent started = nextStarted();
        assertEquals(ChooseIntentDialog.class.getName(), started.getComponent().getClassName());

        Robolectric.buildActivity(ChooseIntentDialog.class, started).setup();
        RadioGroup choices = find(dialogView(), RadioGroup.class);
        // Each radio button stores its index as the click action when clicked, with no result
        // passed back.
        choices.getChildAt(1).performClick();
        assertEquals(1, db.getClickAction(widgetId));
        choices.getChildAt(0).performClick();
        assertEquals(0, db.getClickAction(widgetId));
    }

    @Test
    public void afterChoosingPhotosTheWidgetsSettingsButtonStillOpensTheMenu() throws Exception {
        // Two JPEG files in a Camera folder back the media store, and the permission grant lets
        // the app read them.
        TestSupport.images(new File(temp.getRoot(), "Camera"), 2);
        grantStorage();
        db.setWidgetSetting(widgetId, 1);
        db.setShowButton(widgetId, 1);
        OptionDialog menu = openMenu();
        pick(3);
        Intent started = nextStarted();
        ChoosePhotoDialog chooser = Robolectric.buildActivity(ChoosePhotoDialog.class, started).setup().get();
        // Item 2 of the photo chooser gives the album title All photos.
        pick(2);
        shadowOf(menu).receiveResult(started, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals("All photos", db.getAlbumTitle(widgetId));
        assertTrue(await(menu::isFinishing));

        // The panel is hidden and shown again, which redraws it from the stored settings.
        View widget = shadowOf(AppWidgetManager.getInstance(TestSupport.context())).getViewFor(widgetId);
        widget.findViewById(R.id.control_panel).performClick();
        TestSupport.idle();
        widget.findViewById(R.id.hide_panel).performClick();
        TestSupport.idle();
        assertEquals(View.VISIBLE, widget.findViewById(R.id.control_panel).getVisibility());
        // Clearing the list makes the next started activity the one the settings button opens, not
        // one left from earlier.
        shadowOf(TestSupport.application()).clearNextStartedActivities();
        widget.findViewById(R.id.photo_settings).performClick();
        assertEquals(OptionDialog.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theShadowItemTogglesTheFrameShadow() throws Exception {
        // The shadow setting is compared with its value before the tap, so the test holds whatever
        // default the helper gives.
        boolean before = db.isFrameShadow(widgetId);
        OptionDialog menu = openMenu();
        pick(7);
        assertEquals(!before, db.isFrameShadow(widgetId));
        assertTrue(await(menu::isFinishing));
    }

    @Test
    public void theBatteryItemOffersTheSystemAndVendorScreens() {
        openMenu();
        pick(8);
        Intent started = nextStarted();
        assertEquals(BatteryOptimizeDialog.class.getName(), started.getComponent().getClassName());

        Robolectric.buildActivity(BatteryOptimizeDialog.class, started).setup();
        // The first button asks the system to ignore battery optimisations; the second starts an
        // ACTION_VIEW intent.
        tap(R.string.battery_optimization_button);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, nextStarted().getAction());
        tap(R.string.autostart_button);
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
    }

    private static void tap(int text) {
        // Finds views by their visible text and clicks the first; a text that is not found throws
        // IndexOutOfBoundsException.
        ArrayList<View> views = new ArrayList<>();
        dialogView().findViewsWithText(views, TestSupport.context().getString(text), View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }
}
