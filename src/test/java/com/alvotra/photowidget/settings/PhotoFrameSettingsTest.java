/*
 * Drives the photo-frame widget's setup activity as a configure intent for a freshly placed widget
 * would start it, and reads the widget's stored settings back from the database helper. Without a
 * seeded licence, the licence check's refusal raises a dialog that blocks picking. With one, the
 * interval buttons, transition spinner and frame gallery each store their choice. Returning photos
 * from the picker stores the album, finishes the setup and hands the widget id back as its result.
 */
package com.alvotra.photowidget.settings;

import static com.alvotra.photowidget.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.TestSupport;
import com.alvotra.photowidget.dialog.ChoosePhotoDialog;
import com.alvotra.photowidget.picker.PhotoWidgetDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** The photo-frame widget's setup screen, started as the home screen starts it when placing one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoFrameSettingsTest {
    private PhotoWidgetDbHelper db;
    private int widgetId;
    private ActivityController<PhotoFrameSettings> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        widgetId = TestSupport.placePhotoWidget();
        db = PhotoWidgetDbHelper.getInstance(TestSupport.context());
    }

    /**
     * Builds the setup and runs it through to resumed, then idles so work it posted on start-up
     * has run before the test looks; the controller is kept so a test can tear the activity down.
     */
    private PhotoFrameSettings open() {
        controller = Robolectric.buildActivity(PhotoFrameSettings.class,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup();
        TestSupport.idle();
        return controller.get();
    }

    @Test
    public void aRefusedLicenceShowsTheUnlicensedDialogAndPickingStaysBlocked() throws Exception {
        PhotoFrameSettings settings = open();
        // The refusal comes from the checker's background thread, so the dialog is polled for
        // rather than expected at once.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null));
        Dialog unlicensed = ShadowDialog.getLatestDialog();
        assertEquals(TestSupport.context().getString(R.string.buy_button),
                ((android.app.AlertDialog) unlicensed).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        GalleryFlow gallery = settings.findViewById(R.id.mygallery);
        // A tap on the first frame starts no activity while unlicensed.
        gallery.performItemClick(null, 0, 0);
        assertNull(shadowOf(settings).getNextStartedActivity());
        ((android.app.AlertDialog) unlicensed).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the handling of the negative button tapped above, which closes the setup.
        TestSupport.idle();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theIntervalButtonsStoreFiveToSixtySeconds() {
        TestSupport.seedLicence();
        PhotoFrameSettings settings = open();
        ViewGroup buttons = settings.findViewById(R.id.composer_buttons_wrapper);
        // Child i of the button row stores seconds[i] in milliseconds, e.g. the third button
        // stores 20 * 1000 = 20000.
        int[] seconds = {5, 10, 20, 30, 60};
        for (int i = 0; i < seconds.length; i++) {
            buttons.getChildAt(i).performClick();
            assertEquals(seconds[i] * 1000, db.getInterval(widgetId));
        }
    }

    @Test
    public void theTransitionSpinnerStoresTheEffect() {
        TestSupport.seedLicence();
        PhotoFrameSettings settings = open();
        Spinner spinner = settings.findViewById(R.id.spinner);
        // The listener is called directly with position 4, and that position is stored as the
        // animation.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 4, 4);
        assertEquals(4, db.getAnimation(widgetId));
    }

    @Test
    public void pickingPhotosForAFrameConfiguresTheWidgetAndReturnsIt() throws Exception {
        TestSupport.seedLicence();
        PhotoFrameSettings settings = open();
        GalleryFlow gallery = settings.findViewById(R.id.mygallery);
        // Selecting frame 7 before the click makes 7 the background that is saved later.
        gallery.getOnItemSelectedListener().onItemSelected(gallery, null, 7, 7);
        gallery.performItemClick(null, 7, 7);
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChoosePhotoDialog.class.getName(), started.getComponent().getClassName());

        // With both album-mode and many_album set, the album kind is stored as 2, and the two ids
        // in EXTRA_STREAM are kept in order.
        Intent chosen = new Intent().putExtra("album-mode", true).putExtra("many_album", true)
                .putExtra("album-name", "Many photos")
                .putStringArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList("11", "22")));
        shadowOf(settings).receiveResult(started, Activity.RESULT_OK, chosen);
        assertEquals(2, db.getIsAlbum(widgetId));
        assertEquals(Arrays.asList("11", "22"), db.getUniqueArrays(widgetId));
        assertEquals(7, db.getBackground(widgetId));
        // The photo index starts again at 0 for the new album.
        assertEquals(0, db.getPhotoAlpha(widgetId));
        // Finishing follows the save asynchronously, so it is awaited.
        assertTrue(await(settings::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals(widgetId, shadowOf(settings).getResultIntent().getIntExtra("appWidgetId", -1));
        // Closing the finished setup leaves the process, and the test run, going.
        controller.pause().stop().destroy();
    }
}
