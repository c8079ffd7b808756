package com.alvotra.photowidget.widgets;

import static com.alvotra.photowidget.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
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
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(new Intent()
                .setData(Uri.fromParts("content", String.valueOf(widgetId), null)));
        factory.onCreate();
        factory.onDataSetChanged();
        return factory;
    }

    private void send(String action) {
        new PhotoFrameWidgetProvider().onReceive(context, new Intent(action)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        TestSupport.idle();
    }

    private View widget() {
        return shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widgetId);
    }

    private boolean shows(int viewId, int drawableId) {
        return (int) ReflectionHelpers.getField(widget().findViewById(viewId), "mResource") == drawableId;
    }

    /** The intent a tap on a collection item sends, the item applied as the host applies it. */
    private Intent tapIntent(RemoteViews item) throws Exception {
        ReflectionHelpers.callInstanceMethod(item, "addFlags", ClassParameter.from(int.class, 2));
        View view = item.apply(context, new FrameLayout(context));
        int key = Class.forName("com.android.internal.R$id").getField("fillInIntent").getInt(null);
        return ReflectionHelpers.getField(view.getTag(key), "mFillIntent");
    }

    @Test
    public void placingAWidgetDrawsTheFrameLayoutWithItsControls() {
        assertNotNull(widget().findViewById(R.id.my_viewflipper));
        assertEquals(View.VISIBLE, widget().findViewById(R.id.hide_panel).getVisibility());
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
        assertEquals(2, factory().getCount());
        commander.setShuffledAlbum(new ArrayList<>(Arrays.asList(TestSupport.bucketId(camera),
                TestSupport.bucketId(trips))), "Many albums", widgetId);
        assertEquals(5, factory().getCount());

        commander.setAlbumByPath(TestSupport.bucketId(new File(temp.getRoot(), "Empty")), "Empty", widgetId);
        factory();
        assertTrue(await(() -> widget().findViewById(R.id.photo_canvas_empty).getVisibility() == View.VISIBLE));
        assertTrue(db.isNoPhotos(widgetId));
        widget().findViewById(R.id.hide_panel).performClick();
        Intent started = shadowOf(TestSupport.application()).getNextStartedActivity();
        assertEquals(OptionDialog.class.getName(), started.getComponent().getClassName());
        assertEquals(widgetId, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void nextAndPreviousMoveThePhotoIndexAroundTheAlbum() {
        db.setCount(widgetId, 3);
        send("com.alvotra.photowidget.widgets.NEXTPHOTO_ACTION");
        assertEquals(1, db.getPhotoAlpha(widgetId));
        db.setPhotoAlpha(widgetId, 2);
        send("com.alvotra.photowidget.widgets.NEXTPHOTO_ACTION");
        assertEquals(0, db.getPhotoAlpha(widgetId));
        send("com.alvotra.photowidget.widgets.LASTPHOTO_ACTION");
        assertEquals(2, db.getPhotoAlpha(widgetId));
    }

    @Test
    public void theSlideshowButtonStartsAndStopsTheAlarmAndSwapsItsIcon() throws Exception {
        db.setCount(widgetId, 3);
        db.setShowButton(widgetId, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        long before = System.currentTimeMillis();

        send("com.alvotra.photowidget.widgets.SLIDESHOW_ACTION");
        assertTrue(db.isSlideshow(widgetId));
        assertTrue(db.getNextPlayTime(widgetId) >= before + db.getInterval(widgetId));
        assertTrue(TestSupport.awaitAlarms(() -> alarms.getNextScheduledAlarm() != null));
        assertTrue(shows(R.id.photo_start, R.drawable.pause_selector));

        send("com.alvotra.photowidget.widgets.SLIDESHOW_ACTION");
        assertFalse(db.isSlideshow(widgetId));
        assertTrue(TestSupport.awaitAlarms(() -> alarms.getNextScheduledAlarm() == null));
        assertTrue(shows(R.id.photo_start, R.drawable.play_selector));
    }

    @Test
    public void thePanelAndTheClockToggleAndTheClockIsRedrawnEachMinute() throws Exception {
        db.setShowButton(widgetId, 1);
        send("com.alvotra.photowidget.widgets.CHANGE_TIMEVIEW");
        assertTrue(db.isTimeView(widgetId));
        assertEquals(View.VISIBLE, widget().findViewById(R.id.date_panel).getVisibility());
        assertNotNull(((ImageView) widget().findViewById(R.id.time_frame)).getDrawable());

        factory();
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        assertTrue(await(() -> ((ImageView) widget().findViewById(R.id.time_frame)).getDrawable() != null));

        send("com.alvotra.photowidget.widgets.SHOW_BUTTON_ACTION");
        assertFalse(db.isShowButton(widgetId));
        assertEquals(View.INVISIBLE, widget().findViewById(R.id.control_panel).getVisibility());
        assertEquals(View.INVISIBLE, widget().findViewById(R.id.date_panel).getVisibility());
    }

    @Test
    public void aTapOnThePhotoOpensItShowsTheNextOrAsks() throws Exception {
        File camera = TestSupport.images(new File(temp.getRoot(), "Camera"), 2);
        PhotoFrameWidgetProvider.initDataUtils(context)
                .setAlbumByPath(TestSupport.bucketId(camera), "Camera", widgetId);
        RemoteViewsService.RemoteViewsFactory factory = factory();

        db.setClickAction(widgetId, 0);
        Intent tap = tapIntent(factory.getViewAt(0));
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("image/*", tap.getType());
        db.setClickAction(widgetId, 1);
        tap = tapIntent(factory.getViewAt(0));
        assertEquals(PhotoFrameWidgetProvider.class.getName(), tap.getComponent().getClassName());
        db.setClickAction(widgetId, -1);
        tap = tapIntent(factory.getViewAt(0));
        assertEquals(ChooseIntentDialog.class.getName(), tap.getComponent().getClassName());

        db.setCount(widgetId, 2);
        send("com.alvotra.photowidget.widgets.NEXTPHOTO_ACTION_BYHAND");
        assertTrue(await(() -> db.getPhotoAlpha(widgetId) == 1));
    }

    @Test
    public void deletingTheWidgetRemovesItsRowsAndItsAlarm() throws Exception {
        db.setCount(widgetId, 3);
        send("com.alvotra.photowidget.widgets.SLIDESHOW_ACTION");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        assertTrue(TestSupport.awaitAlarms(() -> alarms.getNextScheduledAlarm() != null));

        new PhotoFrameWidgetProvider().onDeleted(context, new int[] {widgetId});
        assertTrue(TestSupport.awaitAlarms(() -> alarms.getNextScheduledAlarm() == null));
        assertEquals("", db.getAlbumTitle(widgetId));
    }

    @Test
    public void bootReArmsAPlayingSlideshow() throws Exception {
        db.setCount(widgetId, 3);
        db.setSlideshow(widgetId, 1);
        new PhotoFrameWidgetProvider().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        assertTrue(TestSupport.awaitAlarms(() -> alarms.getNextScheduledAlarm() != null));
    }
}
