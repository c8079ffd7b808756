/*
 * Exercises the photo-frame widget end to end under Robolectric. Settings are written through the
 * database helper that the provider's commander exposes. Buttons are tapped on the view the shadow
 * AppWidgetManager renders, and the collection factory is bound as the home screen would bind it.
 * Image folders made in a temporary folder act as albums, identified by bucket id. Slideshow tests
 * poll with awaitAlarms because background work sets and cancels the next alarm, and state read
 * from the widget view is awaited wherever the provider redraws asynchronously.
 */
package com.alvotra.photowidget.widgets;

import static com.alvotra.photowidget.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.TestSupport;
import com.alvotra.photowidget.dialog.ChooseIntentDialog;
import com.alvotra.photowidget.dialog.OptionDialog;
import com.alvotra.photowidget.picker.PhotoWidgetDbHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoFrameWidgetProviderTest {
    /**
     * Root for the image folders each test creates; JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private Context context;
    private PhotoWidgetDbHelper db;
    private int widgetId;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        context = TestSupport.context();
        widgetId = TestSupport.placePhotoWidget();
        db = PhotoFrameWidgetProvider.initDataUtils(context).getPicker();
    }

    /** The collection's factory as the home screen binds it, with its data loaded. */
    private RemoteViewsService.RemoteViewsFactory factory() {
        PhotoFrameWidgetService service = Robolectric.setupService(PhotoFrameWidgetService.class);
        // The data URI carries the widget id as the scheme-specific part under the content scheme,
        // e.g. content:42. onCreate and then onDataSetChanged load the album before counts or
        // views are asked for.
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(new Intent()
                .setData(Uri.fromParts("content", String.valueOf(widgetId), null)));
        factory.onCreate();
        factory.onDataSetChanged();
        return factory;
    }

    /** A tap on the host's view of a widget button, its broadcast delivered. */
    private void tap(int viewId) {
        widget().findViewById(viewId).performClick();
        // Idling delivers the broadcast the click sends, so the provider has handled it before the
        // test reads state.
        TestSupport.idle();
    }

    private View widget() {
        return shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widgetId);
    }

    private boolean shows(int viewId, int drawableId) {
        // ImageView keeps the resource id given to setImageResource in its private mResource
        // field; comparing that field tells which icon the widget shows.
        return (int) ReflectionHelpers.getField(widget().findViewById(viewId), "mResource") == drawableId;
    }

    /** The intent a tap on a collection item sends, the item applied as the host applies it. */
    private Intent tapIntent(RemoteViews item) throws Exception {
        // Sets a flag on the RemoteViews through reflection before it is applied to a throwaway
        // parent.
        ReflectionHelpers.callInstanceMethod(item, "addFlags", ClassParameter.from(int.class, 2));
        View view = item.apply(context, new FrameLayout(context));
        // The fill-in intent ends up as a tag on the applied view, under the framework's internal
        // fillInIntent id looked up by reflection, and is read from that tag's mFillIntent field.
        int key = Class.forName("com.android.internal.R$id").getField("fillInIntent").getInt(null);
        return ReflectionHelpers.getField(view.getTag(key), "mFillIntent");
    }

    @Test
    public void placingAWidgetDrawsTheFrameLayoutWithItsControls() {
        assertNotNull(widget().findViewById(R.id.my_viewflipper));
        assertEquals(View.VISIBLE, widget().findViewById(R.id.hide_panel).getVisibility());
        // A fresh widget starts with transition 1.
        assertEquals(1, db.getAnimation(widgetId));
    }

    @Test
    public void anAlbumsPhotosAreSnapshotAndShownThroughTheImageProvider() throws Exception {
        File camera = TestSupport.images(new File(temp.getRoot(), "Camera"), 3);
        PhotoFrameWidgetProvider.initDataUtils(context)
                .setAlbumByPath(TestSupport.bucketId(camera), "Camera", widgetId);

        RemoteViewsService.RemoteViewsFactory factory = factory();
        assertEquals(3, factory.getCount());
        assertEquals(3, db.getCount(widgetId));
        ImageView photo = (ImageView) factory.getViewAt(0).apply(context, new FrameLayout(context));
        assertNotNull(photo.getDrawable());
        // Snapshot names start with the album folder's path with slashes turned into underscores,
        // e.g. /tmp/x/Camera gives _tmp_x_Camera; the files sit in .PhotoFrameWidget under
        // external storage.
        String snapshotPrefix = camera.getPath().replace('/', '_');
        String[] snapshots = new File(Environment.getExternalStorageDirectory(), ".PhotoFrameWidget").list();
        assertTrue(Arrays.stream(snapshots).anyMatch(name -> name.startsWith(snapshotPrefix)));
    }

    @Test
    public void aPhotoListAndSeveralFoldersAreShownInFullAndAnEmptyAlbumShowsTheEmptyState()
            throws Exception {
        File camera = TestSupport.images(new File(temp.getRoot(), "Camera"), 2);
        File trips = TestSupport.images(new File(temp.getRoot(), "Trips"), 3);
        PhotoFrameCommander commander = PhotoFrameWidgetProvider.initDataUtils(context);
        commander.setAlbumByList(new ArrayList<>(Arrays.asList(
                new File(trips, "photo0.jpg").getPath(), new File(camera, "photo1.jpg").getPath())),
                "Mine", widgetId);
        // A list shows exactly its two paths, and a shuffled album of both folders shows all 2 + 3
        // = 5 photos.
        assertEquals(2, factory().getCount());
        commander.setShuffledAlbum(new ArrayList<>(Arrays.asList(TestSupport.bucketId(camera),
                TestSupport.bucketId(trips))), "Many albums", widgetId);
        assertEquals(5, factory().getCount());

        // The Empty folder is never created, so the album is empty; the empty-state view appears
        // after an asynchronous redraw, hence the await.
        commander.setAlbumByPath(TestSupport.bucketId(new File(temp.getRoot(), "Empty")), "Empty", widgetId);
        factory();
        assertTrue(await(() -> widget().findViewById(R.id.photo_canvas_empty).getVisibility() == View.VISIBLE));
        assertTrue(db.isNoPhotos(widgetId));
        // With no photos, the panel tap opens the option dialog for this widget, started from the
        // application context.
        widget().findViewById(R.id.hide_panel).performClick();
        Intent started = shadowOf(TestSupport.application()).getNextStartedActivity();
        assertEquals(OptionDialog.class.getName(), started.getComponent().getClassName());
        assertEquals(widgetId, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void nextAndPreviousMoveThePhotoIndexAroundTheAlbum() {
        // With three photos, next goes from 0 to 1, next from 2 wraps to 0, and previous from 0
        // wraps to 2.
        db.setCount(widgetId, 3);
        tap(R.id.photo_next);
        assertEquals(1, db.getPhotoAlpha(widgetId));
        db.setPhotoAlpha(widgetId, 2);
        tap(R.id.photo_next);
        assertEquals(0, db.getPhotoAlpha(widgetId));
        tap(R.id.photo_last);
        assertEquals(2, db.getPhotoAlpha(widgetId));
    }

    @Test
    public void theSlideshowButtonStartsAndStopsTheAlarmAndSwapsItsIcon() throws Exception {
        db.setCount(widgetId, 3);
        db.setShowButton(widgetId, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // The stored next play time must be at least this moment plus the interval.
        long before = System.currentTimeMillis();

        tap(R.id.photo_start);
        assertTrue(db.isSlideshow(widgetId));
        assertTrue(db.getNextPlayTime(widgetId) >= before + db.getInterval(widgetId));
        assertTrue(TestSupport.awaitAlarms(() -> alarms.peekNextScheduledAlarm() != null));
        // While the show plays, the start button shows the pause icon.
        assertTrue(shows(R.id.photo_start, R.drawable.pause_selector));
        // Firing the alarm advances the photo index from 0 to 1.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        TestSupport.idle();
        assertEquals(1, db.getPhotoAlpha(widgetId));
        // The fired alarm's worker sets the next one; stopping before that would race it.
        assertTrue(TestSupport.awaitAlarms(() -> alarms.peekNextScheduledAlarm() != null));

        // A second tap stops the show, cancels the alarm and brings back the play icon.
        tap(R.id.photo_start);
        assertFalse(db.isSlideshow(widgetId));
        assertTrue(TestSupport.awaitAlarms(() -> alarms.peekNextScheduledAlarm() == null));
        assertTrue(shows(R.id.photo_start, R.drawable.play_selector));
    }

    @Test
    public void thePanelAndTheClockToggleAndTheClockIsRedrawnEachMinute() throws Exception {
        db.setShowButton(widgetId, 1);
        // With the buttons shown, tapping the clock turns the time view on, shows the date panel
        // and draws the time into time_frame.
        tap(R.id.clock_view);
        assertTrue(db.isTimeView(widgetId));
        assertEquals(View.VISIBLE, widget().findViewById(R.id.date_panel).getVisibility());
        assertNotNull(((ImageView) widget().findViewById(R.id.time_frame)).getDrawable());

        factory();
        // A minute tick has the clock drawn again; the drawable is awaited because the redraw is
        // asynchronous.
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        assertTrue(await(() -> ((ImageView) widget().findViewById(R.id.time_frame)).getDrawable() != null));

        // Tapping the control panel hides the buttons and takes the date panel with them.
        tap(R.id.control_panel);
        assertFalse(db.isShowButton(widgetId));
        assertEquals(View.INVISIBLE, widget().findViewById(R.id.control_panel).getVisibility());
        assertEquals(View.INVISIBLE, widget().findViewById(R.id.date_panel).getVisibility());
    }

    @Test
    public void aTapOnThePhotoShowsTheNextOpensItOrAsks() throws Exception {
        File camera = TestSupport.images(new File(temp.getRoot(), "Camera"), 2);
        // Photo click 1 with click action 1 makes a tap on the photo show the next one.
        db.setPhotoClick(widgetId, 1);
        db.setClickAction(widgetId, 1);
        PhotoFrameWidgetProvider.initDataUtils(context)
                .setAlbumByPath(TestSupport.bucketId(camera), "Camera", widgetId);
        RemoteViewsService.RemoteViewsFactory factory = factory();
        // With two photos, previous from 0 wraps to 1.
        tap(R.id.photo_last);
        assertEquals(1, db.getPhotoAlpha(widgetId));
        Intent tap = tapIntent(factory.getViewAt(1));
        // The flipper's tag holds the pending-intent template through which the items' fill-in
        // intents are sent; item 1's tap moves the index on to 0.
        PendingIntent template = (PendingIntent) widget().findViewById(R.id.my_viewflipper).getTag();
        template.send(context, 0, tap);
        assertTrue(await(() -> db.getPhotoAlpha(widgetId) == 0));

        db.setClickAction(widgetId, 0);
        tap = tapIntent(factory.getViewAt(0));
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("image/*", tap.getType());
        db.setClickAction(widgetId, -1);
        tap = tapIntent(factory.getViewAt(0));
        assertEquals(ChooseIntentDialog.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void deletingTheWidgetRemovesItsRowsAndItsAlarm() throws Exception {
        db.setCount(widgetId, 3);
        tap(R.id.photo_start);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        assertTrue(TestSupport.awaitAlarms(() -> alarms.peekNextScheduledAlarm() != null));

        // Deleting cancels the running show's alarm and drops the widget's stored rows.
        new PhotoFrameWidgetProvider().onDeleted(context, new int[] {widgetId});
        assertTrue(TestSupport.awaitAlarms(() -> alarms.peekNextScheduledAlarm() == null));
        assertEquals("", db.getAlbumTitle(widgetId));
    }

    @Test
    public void bootReArmsAPlayingSlideshow() throws Exception {
        db.setCount(widgetId, 3);
        // With three photos, the stored slideshow flag alone is enough for the boot broadcast to
        // schedule an alarm again.
        db.setSlideshow(widgetId, 1);
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        assertTrue(TestSupport.awaitAlarms(() -> alarms.peekNextScheduledAlarm() != null));
    }
}
