/*
 * Robolectric tests for the four-photo MultiShow widget cover its provider broadcasts, the alarm
 * that drives its slideshow, its settings menu and its setup activity. setUp writes five images
 * into a temporary Camera folder, creates a real widget instance with the multishow layout through
 * the shadow AppWidgetManager, and makes sure database rows exist for its id. The helpers either
 * send action broadcasts to MultiShowProvider or click views in the host's rendered copy of the
 * widget, then idle the main looper. Work that finishes off the main thread is waited for with
 * TestSupport.await or awaitAlarms. Menu and setup tests follow the intents they start and return
 * results with receiveResult before checking PhotoWidgetDbHelper.
 */
package com.alvotra.photowidget.multishow;

import static com.alvotra.photowidget.TestSupport.await;
import static com.alvotra.photowidget.TestSupport.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.TestSupport;
import com.alvotra.photowidget.dialog.ChooseIntervalDialog;
import com.alvotra.photowidget.dialog.ChoosePhotoDialog;
import com.alvotra.photowidget.picker.PhotoWidgetDbHelper;
import com.alvotra.photowidget.settings.GalleryFlow;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The four-photo widget, its settings menu and its setup screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultiShowTest {
    /**
     * The rule deletes the folder after each test, so the images made in one test never show up in
     * another.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private Context context;
    private PhotoWidgetDbHelper db;
    private File camera;
    private int widgetId;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        context = TestSupport.context();
        // This folder's bucket id, from TestSupport.bucketId, is what the album setters and the
        // chooser results carry.
        camera = TestSupport.images(new File(temp.getRoot(), "Camera"), 5);
        // The shadow host keeps the RemoteViews the provider pushes, so widget() can later read
        // the real view tree.
        widgetId = shadowOf(AppWidgetManager.getInstance(context))
                .createWidget(MultiShowProvider.class, R.layout.multishow_widget_layout);
        TestSupport.idle();
        db = PhotoWidgetDbHelper.getInstance(context);
        // Without rows for this id, the database getters used by the assertions would have nothing
        // to read.
        db.ensureWidgetRows(new int[] {widgetId});
    }

    /**
     * The view is fetched again on each call, so it always reflects the RemoteViews most recently
     * applied to the widget.
     */
    private View widget() {
        return shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widgetId);
    }

    /**
     * The intent is explicit to MultiShowProvider and carries the widget id; idling runs the
     * receiver before send returns.
     */
    private void send(String action) {
        context.sendBroadcast(new Intent(action).setClass(context, MultiShowProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        TestSupport.idle();
    }

    /** A tap on the host's view of a widget button, its broadcast delivered. */
    private void tap(int viewId) {
        widget().findViewById(viewId).performClick();
        TestSupport.idle();
    }

    private void showAlbum() throws Exception {
        // The album is set by bucket id and title, and the test waits until the provider has
        // loaded at least its first photo before sending SET_ENVIRONMENT.
        MultiShowDataUtils.getInstance(context).setAlbumPath(TestSupport.bucketId(camera), "Camera", widgetId);
        assertTrue(await(() -> MultiShowProvider.getInstance().getPhoto(0) != null));
        send("com.alvotra.photowidget.multishow.SET_ENVIRONMENT");
    }

    /**
     * Returns false at the first of the four slots that has no drawable, and true only when all
     * four show an image.
     */
    private boolean slotsShowPhotos() {
        for (int slot : new int[] {R.id.image1, R.id.image2, R.id.image3, R.id.image4}) {
            if (((ImageView) widget().findViewById(slot)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void theFourSlotsShowPhotosOfTheAlbumThroughTheImageProvider() throws Exception {
        showAlbum();
        send("com.alvotra.photowidget.multishow.NEXTPHOTO_ACTION");
        assertTrue(await(this::slotsShowPhotos));
    }

    @Test
    public void aChangeInTheMediaStoreQueriesTheAlbumAgain() throws Exception {
        showAlbum();
        // Five images fill indices 0 to 4, so index 5 must be empty; after a seventh image, index
        // 6 must load.
        assertTrue(MultiShowProvider.getInstance().getPhoto(5) == null);
        TestSupport.images(new File(temp.getRoot(), "Camera"), 7);
        context.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        // The main looper's clock is moved on 16 seconds so that work the change notification
        // posted with a delay up to that long runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue(await(() -> MultiShowProvider.getInstance().getPhoto(6) != null));
    }

    @Test
    public void nextAndPreviousMoveThroughTheAlbum() throws Exception {
        showAlbum();
        // A change in getPhotoAlpha is the sign the test uses that the shown photos moved.
        int first = db.getPhotoAlpha(widgetId);
        tap(R.id.photo_next);
        assertTrue(await(() -> db.getPhotoAlpha(widgetId) != first));
        int next = db.getPhotoAlpha(widgetId);
        tap(R.id.photo_last);
        assertTrue(await(() -> db.getPhotoAlpha(widgetId) != next));
    }

    /** The slideshow's pending alarm, or null. */
    private ShadowAlarmManager.ScheduledAlarm slideshowAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if ("com.alvotra.photowidget.multishow.NEXTPHOTO_ACTION"
                    .equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void playSetsTheAlarmAndPauseCancelsIt() throws Exception {
        showAlbum();
        tap(R.id.photo_start);
        assertTrue(db.isSlideshow(widgetId));
        // Scheduling may finish off the main thread, so the alarm is polled for rather than
        // checked once.
        assertTrue(TestSupport.awaitAlarms(() -> slideshowAlarm() != null));
        int shown = db.getPhotoAlpha(widgetId);
        // Firing the alarm by hand stands in for the slideshow's timer and must advance the
        // photos.
        shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).fireAlarm(slideshowAlarm());
        assertTrue(await(() -> db.getPhotoAlpha(widgetId) != shown));
        // A second tap on the same button must pause the slideshow and remove the alarm.
        tap(R.id.photo_start);
        assertFalse(db.isSlideshow(widgetId));
        assertTrue(TestSupport.awaitAlarms(() -> slideshowAlarm() == null));
    }

    @Test
    public void theButtonsShowAndHide() throws Exception {
        // Tapping the layout toggles the flag, so the expected values are the opposite of the
        // starting state in both the database and the panel's visibility.
        boolean shown = db.isShowButton(widgetId);
        tap(R.id.widget_layout);
        assertEquals(!shown, db.isShowButton(widgetId));
        // The panel is visible exactly when the flag was off before the tap.
        assertTrue(await(() -> (widget().findViewById(R.id.control_panel).getVisibility() == View.VISIBLE) != shown));
    }

    @Test
    public void deletingTheWidgetRemovesItsRowsAndAlarm() throws Exception {
        // The slideshow broadcast alone is enough to schedule the alarm, without any album being
        // set.
        send("com.alvotra.photowidget.multishow.SLIDESHOW_ACTION");
        assertTrue(TestSupport.awaitAlarms(() -> slideshowAlarm() != null));
        new MultiShowProvider().onDeleted(context, new int[] {widgetId});
        assertTrue(TestSupport.awaitAlarms(() -> slideshowAlarm() == null));
        // After deletion the widget's rows are gone and the title getter returns an empty string.
        assertEquals("", db.getAlbumTitle(widgetId));
        // The last widget's removal, in a process started for it, still records the flag.
        TestSupport.reset();
        // Clearing the static context leaves the provider with only the context passed to
        // onDisabled.
        MultiShowProvider.appContext = null;
        new MultiShowProvider().onDisabled(context);
        // The flag is read from the "MultiShow" preferences with false as the default, so only a
        // written true passes.
        assertTrue(context.getSharedPreferences("MultiShow", Context.MODE_PRIVATE).getBoolean("UpdateOne", false));
    }

    /**
     * The licence is seeded first; the test below shows that without it the menu closes itself.
     */
    private MultiShowSettings openMenu() {
        TestSupport.seedLicence();
        MultiShowSettings menu = Robolectric.buildActivity(MultiShowSettings.class, new Intent()
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
        TestSupport.idle();
        return menu;
    }

    @Test
    public void theSettingsMenuIsHeldByTheLicence() throws Exception {
        // No licence is seeded here, so the menu must end up finishing.
        MultiShowSettings menu = Robolectric.buildActivity(MultiShowSettings.class, new Intent()
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
        assertTrue(await(menu::isFinishing));
    }

    @Test
    public void theIntervalChosenInItsDialogIsStoredWithOneOrFourPhotosPerStep() throws Exception {
        MultiShowSettings menu = openMenu();
        // The first menu entry must start ChooseIntervalDialog, which is then run from the exact
        // intent the menu started.
        pick(0);
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(ChooseIntervalDialog.class.getName(), started.getComponent().getClassName());
        ChooseIntervalDialog interval = Robolectric.buildActivity(ChooseIntervalDialog.class, started).setup().get();
        View content = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        content.findViewById(R.id.choose_minutes).performClick();
        // Minutes with the four-photo step returns 120000 ms and writes UpdateOne as false; the
        // default of true makes that write necessary for the assertion to pass.
        content.findViewById(R.id.choose_four_photo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Intent result = shadowOf(interval).getResultIntent();
        assertEquals(2 * 60 * 1000, result.getIntExtra("interval", 0));
        assertFalse(context.getSharedPreferences("MultiShow", 0).getBoolean("UpdateOne", true));

        // The interval reaches the database only once the menu receives the dialog's result.
        shadowOf(menu).receiveResult(started, Activity.RESULT_OK, result);
        assertEquals(120000, db.getInterval(widgetId));
    }

    @Test
    public void theMenuOpensThePhotoAndFrameChoosersAndTogglesTheBorders() {
        MultiShowSettings menu = openMenu();
        // The third entry opens the photo chooser in multi mode; a result with album-mode false
        // and one path stores a non-album source with one photo.
        pick(2);
        Intent photos = shadowOf(menu).getNextStartedActivity();
        assertEquals(ChoosePhotoDialog.class.getName(), photos.getComponent().getClassName());
        assertTrue(photos.getBooleanExtra("multi", false));
        shadowOf(menu).receiveResult(photos, Activity.RESULT_OK, new Intent().putExtra("album-mode", false)
                .putExtra("album-name", "Many photos").putStringArrayListExtra(Intent.EXTRA_STREAM,
                        new ArrayList<>(Arrays.asList(new File(camera, "photo1.jpg").getPath()))));
        assertEquals(0, db.getIsAlbum(widgetId));
        assertEquals(1, db.getCount(widgetId));

        // A fresh menu is opened for the next choice, and the fourth entry flips the borders flag.
        menu = openMenu();
        boolean borders = db.isPhotoClick(widgetId);
        pick(3);
        assertNotEquals(borders, db.isPhotoClick(widgetId));
    }

    private MultiShowConfigure openSetup() {
        // The configure action with the widget id is how the launcher would open the setup for a
        // new widget.
        MultiShowConfigure setup = Robolectric.buildActivity(MultiShowConfigure.class,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
        TestSupport.idle();
        return setup;
    }

    @Test
    public void aRefusedLicenceShowsTheSetupsUnlicensedDialog() throws Exception {
        // No licence is seeded, so the setup must show a dialog.
        openSetup();
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void theSetupStoresIntervalFrameAndPhotosAndReturnsTheWidget() throws Exception {
        TestSupport.seedLicence();
        MultiShowConfigure setup = openSetup();
        ViewGroup buttons = setup.findViewById(R.id.composer_buttons_wrapper);
        // The fourth composer button stores a 30000 ms interval straight away.
        buttons.getChildAt(3).performClick();
        assertEquals(30000, db.getInterval(widgetId));
        GalleryFlow gallery = setup.findViewById(R.id.mygallery);
        // Frame 9 is first selected through the listener and then clicked, which starts the photo
        // chooser in multi mode.
        gallery.getOnItemSelectedListener().onItemSelected(gallery, null, 9, 9);
        gallery.performItemClick(null, 9, 9);
        Intent started = shadowOf(setup).getNextStartedActivity();
        assertTrue(started.getBooleanExtra("multi", false));

        // An album-mode, many-album result stores album type 2 and frame 9, then finishes the
        // setup with the widget id as its result.
        shadowOf(setup).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("album-mode", true)
                .putExtra("many_album", true).putExtra("album-name", "Many photos")
                .putStringArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(TestSupport.bucketId(camera)))));
        assertEquals(9, db.getBackground(widgetId));
        assertEquals(2, db.getIsAlbum(widgetId));
        assertTrue(setup.isFinishing());
        assertEquals(widgetId, shadowOf(setup).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }
}
