/*
 * Drives a home-screen widget that shows four photos at a time and pages through them by four,
 * either by taps or on a timed alarm slideshow. Broadcasts arrive in onReceive, which changes
 * stored per-widget settings and then hands an action to postAction; that action reaches the main
 * thread as a RemoteViewsUpdater. updateRemoteViews instead fills and pushes views for every
 * widget at once through handleAction. queryPhotoData builds one static photo list from MediaStore
 * or stored paths, and the four static slot indices walk over it. Every widget of this provider
 * shares that list and those indices, so the most recent query wins. getDataUtils must have run
 * before helpers that read the dataUtils field directly, such as updateControlVisibility and
 * notifyWidgetsDataChanged.
 */
package com.alvotra.photowidget.multishow;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.google.firebase.FirebaseApp;
import com.alvotra.photowidget.R;
import com.alvotra.photowidget.picker.AlbumBucketLoader;
import com.alvotra.photowidget.picker.PhotoInfo;
import com.alvotra.photowidget.widgets.PhotoFrameWidgetProvider;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONException;

public class MultiShowProvider extends AppWidgetProvider {
    /**
     * Compile-time false, so every log call guarded by it drops out; the unguarded Log calls in
     * makeThumbnail and queryPhotoData still run.
     */
    static final boolean debugEnabled = false;
    /**
     * Lazily built by getInstance. Static helpers such as rescheduleWidgetAlarms and the screen
     * receiver post their actions through it because they have no provider object of their own.
     */
    private static MultiShowProvider instance;
    /**
     * Cached by getDataUtils, whose first creation also registers the screen receiver and
     * schedules a refresh task; onReceive reassigns it for most actions.
     */
    private static MultiShowDataUtils dataUtils;
    /**
     * Set in onUpdate and onEnabled; onUpdate uses it to decode warningBitmap.
     */
    static Context appContext;
    boolean active = true;
    /**
     * The four slot indices for image1..image4. After every NEXTPHOTO step they stay consecutive
     * (second = current + 1, and so on), which lets the widget persist only currentIndex. After a
     * wrap they may be negative, so that the next +4 lands just past the wrap point.
     */
    public static volatile int currentIndex = 0;
    public static volatile int secondIndex = 1;
    public static volatile int thirdIndex = 2;
    public static volatile int fourthIndex = 3;
    /**
     * Copy of photoList.size() taken when queryPhotoData swaps in a list; the paging bounds in
     * handleAction test against this value, not the live size.
     */
    private static volatile int photoCount = 0;
    /**
     * Guards the list swap in queryPhotoData and the creation of the singleton in getInstance.
     */
    private static final Object lock = new Object();
    /**
     * Holds the PhotoInfo items in display order. queryPhotoData replaces it wholesale, and each
     * query for any widget overwrites what the others see.
     */
    private static volatile List photoList = new ArrayList();
    /**
     * Scratch copy of a widget's stored slideshow flag, reread from the picker before each use;
     * the picker row, not this field, holds the real state.
     */
    public static boolean slideshowPlaying = false;
    /**
     * Non-null exactly while registered; the register and unregister helpers test it so the
     * receiver is never registered twice.
     */
    private static BroadcastReceiver screenReceiver = null;
    /**
     * Hidden folder on external storage where makeThumbnail writes its scaled JPEG copies.
     * onUpdate creates it together with a .nomedia marker so the media scanner does not index
     * these copies.
     */
    static final String photoDir = Environment.getExternalStorageDirectory() + "/.PhotoFrameWidget/";
    /**
     * True after a list reload or an index reset. The next NEXTPHOTO then shows the current four
     * slots as they are instead of advancing them.
     */
    private static boolean firstRun = true;
    private boolean advancing = false;
    /**
     * Set on package removal, boot and widget-update broadcasts so that a later onUpdate re-arms
     * alarms instead of only redrawing; queryPhotoData clears it when it swaps in a list.
     */
    private static boolean packageChanged = false;
    /**
     * Decoded from the document_warning resource on every onUpdate.
     */
    static Bitmap warningBitmap;
    /**
     * True once queryPhotoData has read its source. While it is false, a NEXTPHOTO that finds the
     * list empty triggers a new query.
     */
    private static boolean queryDone = false;
    /**
     * Caps those retries: with the test retryCount <= 6 and an increment after each try, at most
     * seven queries run before a reset. Resets come from getDataUtils initialisation or from a
     * swap through the first branch in queryPhotoData.
     */
    private static int retryCount = 0;
    /**
     * Scratch copy of the widget's stored show-button flag, used when drawing the controls.
     */
    public static boolean showControls = false;
    /**
     * Bound to the main looper so that postAction can run view updates on the UI thread from any
     * caller.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Started once by getWorkerHandler; it runs WidgetRefreshTask and AlarmScheduler away from the
     * main thread.
     */
    private static HandlerThread workerThread;
    /**
     * Created lazily on workerThread's looper and reused for all background posts.
     */
    private static Handler backgroundHandler;

    /**
     * Frame drawables indexed by the per-widget background id from the picker. It holds 48
     * entries, so ids 1 to 47 map to a frame. Id 0 selects the frameless layout in
     * updateRemoteViews and sets no drawable, and a larger id is caught in setBackground. Id 3
     * (frame_polaroid) also switches the buttons to their dim variants.
     */
    static final int[] frameResIds = {R.drawable.no_frame_1, R.drawable.frame_elegant, R.drawable.white_b_frame,
            R.drawable.frame_polaroid, R.drawable.cute_love, R.drawable.mm_heart, R.drawable.mm_bow,
            R.drawable.mm_wood_2, R.drawable.mm_wood_3, R.drawable.white_wood, R.drawable.glass_black,
            R.drawable.glass_blue, R.drawable.glass_skyblue, R.drawable.glass_pink, R.drawable.thick_gold,
            R.drawable.frame_wood_black, R.drawable.frame_wood_blue, R.drawable.frame_wood_red,
            R.drawable.frame_wood_gray, R.drawable.frame_wood_green, R.drawable.frame_gold,
            R.drawable.frame_diamond, R.drawable.frame_classic, R.drawable.frame_iron, R.drawable.frame_american,
            R.drawable.western, R.drawable.eight, R.drawable.seven, R.drawable.mm_white_1, R.drawable.mm_pink,
            R.drawable.mm_lightblue, R.drawable.mm_darkblue, R.drawable.mm_copper, R.drawable.mm_color,
            R.drawable.mm_colorful, R.drawable.classic_blue, R.drawable.class_green, R.drawable.mix_color,
            R.drawable.exquisite_wood, R.drawable.classic_wood, R.drawable.white_classical,
            R.drawable.black_classical, R.drawable.mm_wood_1, R.drawable.white_1, R.drawable.black_1,
            R.drawable.wood_1, R.drawable.new_frame_polaroid, R.drawable.new_pattern};

    /**
     * Decodes a raw resource into a bitmap. It returns whatever decodeStream gives, which is null
     * if the data cannot be decoded, and it ignores a failure to close the stream.
     */
    public static Bitmap loadRawBitmap(Context dContext, int DrawableId) {
        Bitmap mBitmap = null;
        InputStream is = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel instead of four and drops alpha, which halves the
        // memory of the warning image.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        is = dContext.getResources().openRawResource(DrawableId);
        // The stream is read to the end here, so closing it afterwards cannot cut the decode
        // short.
        mBitmap = BitmapFactory.decodeStream(is, null, options);
        try {
            is.close();
        } catch (IOException e) {
        }
        return mBitmap;
    }

    /**
     * Looks up the MediaStore row whose DATA column equals the path and returns it as a PhotoInfo
     * of path, date-taken text and orientation. It returns null when the query yields no cursor or
     * no rows. Mode 0 of queryPhotoData uses it to drop stored paths that MediaStore no longer
     * lists.
     */
    private PhotoInfo queryPhotoByPath(Context context, String path) {
        PhotoInfo ret = null;
        Cursor cursor = null;
        String[] columns = {MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Images.ImageColumns.ORIENTATION};
        // Sorting by DATE_TAKEN descending means that, if several rows match, the newest is the
        // one read.
        cursor = context.getContentResolver().query(
                AlbumBucketLoader.getImageUri(), columns,
                MediaStore.Images.Media.DATA + "=?", new String[]{path},
                MediaStore.Images.ImageColumns.DATE_TAKEN + " desc");
        if (cursor == null) {
            return null;
        }
        // The cursor starts before the first row, so a single moveToNext lands on row 0.
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            ret = new PhotoInfo(cursor.getString(0), cursor.getString(1),
                    cursor.getInt(2), null);
        }
        cursor.close();
        return ret;
    }

    /**
     * Runs for the ids in an update broadcast: it prepares the cache folder, reloads the photo
     * list for each id, then either re-arms alarms or redraws.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        if (debugEnabled)
            Log.e("MultiShowProvider", "===  onUpdate ===");
        if (debugEnabled)
            Log.d("MultiShowProvider", "widgetIds.length = "
                    + appWidgetIds.length);
        if (debugEnabled)
            Log.d("MultiShowProvider", "widgetIds = " + appWidgetIds[0]);
        try {
            // A failure to initialise the Firebase app is swallowed so that the widget update
            // still goes ahead.
            FirebaseApp.initializeApp(context);
        } catch (Exception e) {
        }
        appContext = context;
        // Decoded on each update, so the warning bitmap reflects the current resources.
        warningBitmap = loadRawBitmap(appContext, R.drawable.document_warning);
        // Creates photoDir if absent, then an empty .nomedia file inside it; a failure to create
        // the marker is only printed.
        File targetDir = new File(photoDir);
        File hiddenFolderFile = new File(photoDir, ".nomedia");
        if (!targetDir.exists())
            targetDir.mkdirs();
        if (!hiddenFolderFile.exists()) {
            try {
                hiddenFolderFile.createNewFile();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }

        // A NullPointerException anywhere in the data phase abandons the update silently, leaving
        // the widgets as they were drawn last.
        try {
            dataUtils = MultiShowProvider.getDataUtils(appContext);
            // Each call replaces the shared list and resets the slots. With ids {5, 9}, the list
            // left behind belongs to widget 9.
            for (int i = 0; i < appWidgetIds.length; i++) {
                queryPhotoData(context, appWidgetIds[i]);
            }
            // queryPhotoData already clears this flag when it swaps through its first branch, so
            // the re-arm here runs mainly when no swap took place. rescheduleWidgetAlarms also
            // posts SET_ENVIRONMENT and, in some cases, NEXTPHOTO.
            if (packageChanged) {
                rescheduleWidgetAlarms(context, appWidgetIds);
                packageChanged = false;
            } else {
                // Redraws every widget of this provider in place, synchronously, without touching
                // alarms.
                updateRemoteViews(context, "com.alvotra.photowidget.multishow.SET_ENVIRONMENT");
            }
        } catch (NullPointerException e1) {
        }
    }

    /**
     * Cancels the removed widgets' NEXTPHOTO alarms and then deletes their picker rows; any
     * exception from either step is dropped.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        if (debugEnabled)
            Log.d("MultiShowProvider", "===  onDeleted ===");
        try {
            cancelWidgetServices(context, appWidgetIds);
            MultiShowDataUtils.getInstance(context).getPicker().deleteWidgetRows(appWidgetIds);
        } catch (Exception e) {
        }
    }

    /**
     * Runs when the first widget of this provider is placed. It starts the worker thread early and
     * draws the controls for all widgets.
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        if (debugEnabled)
            Log.d("MultiShowProvider", "=== Enabled ===");
        appContext = context;
        // Called for its side effect of starting workerThread; the returned handler is not needed
        // here.
        getWorkerHandler();
        updateRemoteViews(context, "com.alvotra.photowidget.multishow.SET_ENVIRONMENT");
    }

    /**
     * Runs when the last widget of this provider is removed. It records a flag, stops the screen
     * receiver and any queued image messages, then empties the shared list.
     */
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        if (debugEnabled)
            Log.d("MultiShowProvider", "===  onDisabled ===");
        // commit() writes synchronously, so the flag is on disk before the process may end below.
        context.getSharedPreferences("MultiShow",
                        Context.MODE_PRIVATE).edit()
                .putBoolean("UpdateOne", true).commit();
        unregisterScreenReceiver(context);

        // Drops image-update messages still queued against the list that is about to be cleared.
        if (photoHandler != null)
            photoHandler.removeCallbacksAndMessages(null);
        // firstRun is reset with the list so that a later widget starts by showing slots 0..3
        // rather than advancing.
        if (photoList != null) {
            photoList.clear();
            firstRun = true;
        }

        // The cache is deleted and the process ended only when dataUtils was created and
        // PhotoFrameWidgetProvider, a separate provider, also has no widgets.
        if (dataUtils != null) {
            ComponentName thisWidget = new ComponentName(context,
                    PhotoFrameWidgetProvider.class);
            int[] appWidgetIds = AppWidgetManager.getInstance(context)
                    .getAppWidgetIds(thisWidget);
            if (appWidgetIds.length <= 0) {
                deleteCacheFiles();
                // System.exit ends the whole process, including workerThread and any pending
                // handler posts.
                System.exit(0);
            } else {
                if (debugEnabled)
                    Log.d("MultiShowProvider", "Photo widget size = "
                            + appWidgetIds.length);
            }
        }
    }

    /**
     * Entry point for every broadcast. super.onReceive runs first, so standard widget broadcasts
     * have already been dispatched to onUpdate, onDeleted, onEnabled or onDisabled before the
     * custom branches below run.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String receiveAction = intent.getAction();
        if (debugEnabled)
            Log.d("MultiShowProvider", "receiveAction = " + receiveAction);
        // For every action other than delete and disable, getDataUtils is called. On first use it
        // registers the screen receiver and schedules a refresh, so skipping it keeps that from
        // starting while widgets are being removed.
        if (!receiveAction
                .equals(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                && !receiveAction
                .equals(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                && !receiveAction
                .equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED)) {
            dataUtils = MultiShowProvider.getDataUtils(context);
        }
        // NEXTPHOTO, from the arrow button or the slideshow alarm: the redraw is posted to the
        // main thread, and an AlarmScheduler carrying the intent is posted to the worker thread.
        if (receiveAction.equals("com.alvotra.photowidget.multishow.NEXTPHOTO_ACTION")) {
            int appWidgetId = intent.getIntExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            postAction(context, "com.alvotra.photowidget.multishow.NEXTPHOTO_ACTION", appWidgetId);
            getWorkerHandler().post(
                    new AlarmScheduler(this, context, appWidgetId, intent));
        } else if (receiveAction.equals("com.alvotra.photowidget.multishow.LASTPHOTO_ACTION")) {
            // LASTPHOTO only redraws; it leaves the slideshow alarm as it is.
            int appWidgetId = intent.getIntExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            postAction(context, "com.alvotra.photowidget.multishow.LASTPHOTO_ACTION", appWidgetId);
        } else if (receiveAction.equals("com.alvotra.photowidget.multishow.SET_ENVIRONMENT")) {
            int appWidgetId = intent.getIntExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            postAction(context, "com.alvotra.photowidget.multishow.SET_ENVIRONMENT", appWidgetId);
        } else if (receiveAction.equals("com.alvotra.photowidget.multishow.SLIDESHOW_ACTION")) {
            int appWidgetId = intent.getIntExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            // Toggles the stored slideshow flag. When it was playing, the flag becomes 0 and the
            // alarm is cancelled; otherwise the flag becomes 1 and an alarm is scheduled.
            slideshowPlaying = dataUtils.getPicker().isSlideshow(appWidgetId);
            if (slideshowPlaying) {
                slideshowPlaying = false;
                dataUtils.getPicker().setSlideshow(appWidgetId, slideshowPlaying ? 1 : 0);
                Bundle slideshowExtras = new Bundle();
                slideshowExtras.putInt(
                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                        appWidgetId);
                Intent intentAlarm = new Intent(
                        "com.alvotra.photowidget.multishow.NEXTPHOTO_ACTION");
                intentAlarm.putExtras(slideshowExtras);
                intentAlarm.setClass(context, MultiShowProvider.class);
                // This PendingIntent matches the one the alarm was armed with (same action,
                // component and request code, which is the widget id; extras and flags do not
                // count in that match), so cancelService removes that alarm.
                PendingIntent pi = PendingIntent
                        .getBroadcast(
                                context,
                                appWidgetId,
                                intentAlarm,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                cancelService(context, pi);
            } else {
                slideshowPlaying = true;
                dataUtils.getPicker().setSlideshow(appWidgetId, slideshowPlaying ? 1 : 0);
                Bundle slideshowExtras = new Bundle();
                slideshowExtras.putInt(
                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                        appWidgetId);
                Intent intentAlarm = new Intent(
                        "com.alvotra.photowidget.multishow.NEXTPHOTO_ACTION");
                intentAlarm.putExtras(slideshowExtras);
                intentAlarm.setClass(context, MultiShowProvider.class);
                // FLAG_RECEIVER_FOREGROUND asks the platform to deliver the broadcast at
                // foreground priority; it exists from API 16.
                if (android.os.Build.VERSION.SDK_INT >= 16)
                    intentAlarm.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                PendingIntent pi = PendingIntent
                        .getBroadcast(
                                context,
                                appWidgetId,
                                intentAlarm,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                // The widget's stored interval, in milliseconds, is both the first delay and the
                // alarm spacing. With 10000, the first NEXTPHOTO arrives about 10 s from now.
                scheduleService(context, pi,
                        dataUtils.getPicker().getInterval(appWidgetId));
            }
            // Posted after the flag and alarm change, so the redraw picks the play or pause icon
            // from the new state.
            postAction(context, "com.alvotra.photowidget.multishow.SLIDESHOW_ACTION", appWidgetId);
        } else if (receiveAction.equals("com.alvotra.photowidget.multishow.SHOW_BUTTON_ACTION")) {
            // SHOW_BUTTON is the broadcast that handleAction binds to a tap on the widget body.
            // Each tap flips the stored show-button flag and redraws the controls.
            int appWidgetId = intent.getIntExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            if (MultiShowProvider.getDataUtils(context).getPicker().isShowButton(appWidgetId)) {
                dataUtils.getPicker().setShowButton(appWidgetId, 0);
            } else {
                dataUtils.getPicker().setShowButton(appWidgetId, 1);
            }
            postAction(context, "com.alvotra.photowidget.multishow.SHOW_BUTTON_ACTION", appWidgetId);
        } else if (receiveAction.equals("com.alvotra.photowidget.multishow.HIDE_BUTTON_ACTION")) {
            // HIDE_BUTTON changes no stored state; handleAction only makes both arrows
            // transparent.
            int appWidgetId = intent.getIntExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            postAction(context, "com.alvotra.photowidget.multishow.HIDE_BUTTON_ACTION", appWidgetId);
        } else if (receiveAction.equals(Intent.ACTION_PACKAGE_ADDED)) {
            // After a package is added, each widget of this provider gets a one-shot
            // SET_ENVIRONMENT alarm 100 ms ahead instead of an immediate redraw.
            ComponentName thisWidget = new ComponentName(context,
                    MultiShowProvider.class);
            int[] allWidgetId = AppWidgetManager.getInstance(context)
                    .getAppWidgetIds(thisWidget);
            for (int i = 0; i < allWidgetId.length; i++) {
                registerScheduleSetEnviromentService(context, allWidgetId[i]);
            }
        } else if (receiveAction.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            // Only raises the flag; the alarm re-arm happens in the next onUpdate.
            packageChanged = true;
        } else if (android.os.Build.VERSION.SDK_INT >= 16
                && receiveAction
                .equals(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)) {
            // A resize or options change redraws the controls for that widget. The SDK test above
            // guards the constant, which exists from API 16.
            int appWidgetId = intent.getIntExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            postAction(context, "com.alvotra.photowidget.multishow.SET_ENVIRONMENT", appWidgetId);
        } else if (receiveAction.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)
                || receiveAction.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
            // On media removal or unmount, all widgets of this provider get a queued command each,
            // and their slideshow alarms are re-armed.
            ComponentName thisWidget = new ComponentName(context,
                    MultiShowProvider.class);
            int[] allWidgetId = AppWidgetManager.getInstance(context)
                    .getAppWidgetIds(thisWidget);
            notifyWidgetsDataChanged(context, allWidgetId);
        } else if (receiveAction.equals(Intent.ACTION_BOOT_COMPLETED)) {
            // Alarms do not survive a reboot, so each widget gets a SET_ENVIRONMENT alarm again,
            // and the flag makes the next onUpdate re-arm the slideshow alarms.
            ComponentName thisWidget = new ComponentName(context,
                    MultiShowProvider.class);
            int[] allWidgetId = AppWidgetManager.getInstance(context)
                    .getAppWidgetIds(thisWidget);
            for (int i = 0; i < allWidgetId.length; i++) {
                registerScheduleSetEnviromentService(context, allWidgetId[i]);
            }
            packageChanged = true;
        } else if (receiveAction.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            // For this action, super.onReceive has already run onUpdate before the flag is set
            // here, so the flag only affects a later onUpdate.
            ComponentName thisWidget = new ComponentName(context,
                    MultiShowProvider.class);
            int[] allWidgetId = AppWidgetManager.getInstance(context)
                    .getAppWidgetIds(thisWidget);
            for (int i = 0; i < allWidgetId.length; i++) {
                registerScheduleSetEnviromentService(context, allWidgetId[i]);
            }
            packageChanged = true;
        }
    }

    /**
     * Fills the given RemoteViews for one widget according to the action; the caller pushes it
     * with updateAppWidget. The paging actions do not set images directly: they start
     * SnapLoadTasks that receive the views, a slot view id, the widget id and the values
     * 1000–4000. Those tasks run one after another on AsyncTask's serial executor, in the order
     * they are started.
     */
    void handleAction(Context context, RemoteViews updateRemoteViews,
                              int updateWidgetId, String receiveAction) {
        SnapLoadTask task1;
        SnapLoadTask task2;
        SnapLoadTask task3;
        SnapLoadTask task4;
        boolean localOutOfBounds;
        try {
            // Every action first binds a tap on the whole widget to a SHOW_BUTTON broadcast for
            // this widget, so the body stays tappable whatever branch follows.
            Intent intentClick = new Intent(
                    "com.alvotra.photowidget.multishow.SHOW_BUTTON_ACTION");
            Bundle extras = new Bundle();
            extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    updateWidgetId);
            intentClick.putExtras(extras);
            intentClick.setClass(context, MultiShowProvider.class);
            if (android.os.Build.VERSION.SDK_INT >= 16)
                intentClick.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
            // The request code is the widget id, so each widget gets its own PendingIntent;
            // FLAG_UPDATE_CURRENT replaces the extras of an existing one.
            PendingIntent pendingIntentClick = PendingIntent.getBroadcast(
                    context, updateWidgetId, intentClick,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            updateRemoteViews.setOnClickPendingIntent(R.id.widget_layout,
                    pendingIntentClick);

            if (receiveAction != null) {
                if (receiveAction
                        .equals("com.alvotra.photowidget.multishow.NEXTPHOTO_ACTION")) {
                    if (debugEnabled)
                        Log.d("MultiShowProvider", "===  NEXTPHOTO_ACTION  ===  "
                                + updateWidgetId);
                    // With no photos loaded, this retries the query while retries remain and
                    // returns without images. Widget id 0 skips this test, and an empty list then
                    // makes photoList.get throw into the IndexOutOfBoundsException handler below.
                    if ((photoList == null || photoList.size() <= 0)
                            && updateWidgetId != 0) {
                        if (!queryDone
                                && retryCount <= 6) {
                            queryPhotoData(context, updateWidgetId);
                            retryCount++;
                        }
                        if (debugEnabled)
                            Log.d("MultiShowProvider", "===  return  ===  "
                                    + updateWidgetId);
                        return;
                    }
                    if (debugEnabled)
                        Log.d("MultiShowProvider", "mPhotoData size = "
                                + photoList.size());
                    // One task per slot; the task decides from its slot id which ImageView it
                    // fills.
                    task1 = new SnapLoadTask(this, updateRemoteViews,
                            R.id.image1, updateWidgetId, 1000);
                    task2 = new SnapLoadTask(this, updateRemoteViews,
                            R.id.image2, updateWidgetId, 2000);
                    task3 = new SnapLoadTask(this, updateRemoteViews,
                            R.id.image3, updateWidgetId, 3000);
                    task4 = new SnapLoadTask(this, updateRemoteViews,
                            R.id.image4, updateWidgetId, 4000);

                    // The picker's "photo alpha" holds the last stored currentIndex for this
                    // widget, written after each paging step.
                    int photoPosition = MultiShowProvider.getDataUtils(context)
                            .getPicker().getPhotoAlpha(updateWidgetId);
                    if (debugEnabled)
                        Log.e("MultiShowProvider", "Photo position = "
                                + photoPosition);
                    // Restores the slots from the stored position when memory holds the default 0.
                    // A stored 8 gives 8, 9, 10, 11, and a stored -2 gives -2, -1, 0, 1, which is
                    // the same layout a wrap produces.
                    if (currentIndex == 0 && photoPosition != 0) {
                        currentIndex = MultiShowProvider.getDataUtils(context)
                                .getPicker().getPhotoAlpha(updateWidgetId);
                        secondIndex = currentIndex + 1;
                        thirdIndex = secondIndex + 1;
                        fourthIndex = thirdIndex + 1;
                    }

                    // The first pass after a reload shows the four current slots unchanged, clears
                    // the flag and returns before the position is stored.
                    if (firstRun) {
                        if (debugEnabled)
                            Log.e("MultiShowProvider", "First run");
                        task1.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                                photoList.get(currentIndex), currentIndex);
                        task2.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                                photoList.get(secondIndex), secondIndex);
                        task3.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                                photoList.get(thirdIndex), thirdIndex);
                        task4.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                                photoList.get(fourthIndex), fourthIndex);
                        firstRun = false;
                        return;
                    }
                    // Each slot moves on by four while the new index stays below photoCount. The
                    // first slot that would pass the end starts again from photo 0, and the slots
                    // before it keep their advanced photos.
                    if (currentIndex + 4 < photoCount) {
                        currentIndex += 4;
                        task1.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                                photoList.get(currentIndex), currentIndex);
                        localOutOfBounds = false;
                    } else {
                        // Wrap at slot 1: all four restart at 0..3. With photoCount 8 and slots
                        // 4..7, 4 + 4 = 8 is not below 8, so the slots become 0, 1, 2, 3.
                        currentIndex = 0;
                        task1.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                                photoList.get(currentIndex), currentIndex);
                        secondIndex = 1;
                        task2.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                                photoList.get(secondIndex), secondIndex);
                        thirdIndex = 2;
                        task3.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                                photoList.get(thirdIndex), thirdIndex);
                        fourthIndex = 3;
                        task4.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                                photoList.get(fourthIndex), fourthIndex);
                        localOutOfBounds = true;
                    }

                    if (!localOutOfBounds) {
                        if (secondIndex + 4 < photoCount) {
                            secondIndex += 4;
                            task2.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                                    photoList.get(secondIndex), secondIndex);
                        } else {
                            // Wrap at slot 2: slot 1 keeps its advanced photo, slots 2 to 4 show
                            // 0, 1, 2, and currentIndex becomes -1 so that the next +4 makes slot
                            // 1 show photo 3.
                            secondIndex = 0;
                            task2.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                                    photoList.get(secondIndex), secondIndex);
                            thirdIndex = 1;
                            task3.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                                    photoList.get(thirdIndex), thirdIndex);
                            fourthIndex = 2;
                            task4.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                                    photoList.get(fourthIndex), fourthIndex);
                            currentIndex = -1;
                            localOutOfBounds = true;
                        }
                    }
                    if (!localOutOfBounds) {
                        if (thirdIndex + 4 < photoCount) {
                            thirdIndex += 4;
                            task3.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                                    photoList.get(thirdIndex), thirdIndex);
                        } else {
                            // Wrap at slot 3. With photoCount 10 and slots 4..7, slots 1 and 2
                            // advance to 8 and 9, and slots 3 and 4 show 0 and 1. The stored -2
                            // and -1 then advance next time to 2 and 3, so the sequence continues
                            // 2, 3, 4, 5.
                            thirdIndex = 0;
                            task3.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                                    photoList.get(thirdIndex), thirdIndex);
                            fourthIndex = 1;
                            task4.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                                    photoList.get(fourthIndex), fourthIndex);
                            currentIndex = -2;
                            secondIndex = -1;
                            localOutOfBounds = true;
                        }
                    }
                    if (!localOutOfBounds) {
                        if (fourthIndex + 4 < photoCount) {
                            fourthIndex += 4;
                            task4.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                                    photoList.get(fourthIndex), fourthIndex);
                        } else {
                            // Wrap at slot 4: only that slot shows photo 0. The earlier slots are
                            // recorded as -3, -2, -1, keeping all four consecutive for the next
                            // step.
                            fourthIndex = 0;
                            task4.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                                    photoList.get(fourthIndex), fourthIndex);
                            currentIndex = -3;
                            secondIndex = -2;
                            thirdIndex = -1;
                        }
                    }
                    advancing = false;

                    // The stored position may be negative after a wrap; the restore at the top of
                    // this branch accepts that.
                    MultiShowProvider.getDataUtils(context).getPicker()
                            .setPhotoAlpha(updateWidgetId, currentIndex);
                } else if (receiveAction
                        .equals("com.alvotra.photowidget.multishow.LASTPHOTO_ACTION")) {
                    // Stepping back with no photos does nothing; unlike NEXTPHOTO, it starts no
                    // re-query.
                    if (photoList == null
                            || photoList.size() <= 0) {
                        return;
                    }
                    task1 = new SnapLoadTask(this, updateRemoteViews,
                            R.id.image1, updateWidgetId, 1000);
                    task2 = new SnapLoadTask(this, updateRemoteViews,
                            R.id.image2, updateWidgetId, 2000);
                    task3 = new SnapLoadTask(this, updateRemoteViews,
                            R.id.image3, updateWidgetId, 3000);
                    task4 = new SnapLoadTask(this, updateRemoteViews,
                            R.id.image4, updateWidgetId, 4000);
                    // Stepping back moves each slot four down. Any slot below 4 sends all four to
                    // the last four photos: with photoCount 10, slots 4..7 become 0..3, and slots
                    // 0..3 become 6..9.
                    if (currentIndex >= 4) {
                        currentIndex -= 4;
                        task1.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                                photoList.get(currentIndex), currentIndex);
                        localOutOfBounds = false;
                    } else {
                        // The wrap to the end also applies to the negative indices a forward wrap
                        // leaves behind, such as -2, since they are below 4.
                        currentIndex = photoCount - 4;
                        task1.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                                photoList.get(currentIndex), currentIndex);
                        secondIndex = photoCount - 3;
                        task2.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                                photoList.get(secondIndex), secondIndex);
                        thirdIndex = photoCount - 2;
                        task3.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                                photoList.get(thirdIndex), thirdIndex);
                        fourthIndex = photoCount - 1;
                        task4.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                                photoList.get(fourthIndex), fourthIndex);
                        localOutOfBounds = true;
                    }

                    if (!localOutOfBounds) {
                        if (secondIndex >= 4) {
                            secondIndex -= 4;
                            task2.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                                    photoList.get(secondIndex), secondIndex);
                        } else {
                            secondIndex = photoCount - 3;
                            task2.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                                    photoList.get(secondIndex), secondIndex);
                            thirdIndex = photoCount - 2;
                            task3.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                                    photoList.get(thirdIndex), thirdIndex);
                            fourthIndex = photoCount - 1;
                            task4.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                                    photoList.get(fourthIndex), fourthIndex);
                            currentIndex = photoCount - 4;
                            localOutOfBounds = true;
                        }

                    }
                    if (!localOutOfBounds) {
                        if (thirdIndex >= 4) {
                            thirdIndex -= 4;
                            task3.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                                    photoList.get(thirdIndex), thirdIndex);
                        } else {
                            thirdIndex = photoCount - 2;
                            task3.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                                    photoList.get(thirdIndex), thirdIndex);
                            fourthIndex = photoCount - 1;
                            task4.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                                    photoList.get(fourthIndex), fourthIndex);
                            currentIndex = photoCount - 4;
                            secondIndex = photoCount - 3;
                            localOutOfBounds = true;
                        }
                    }
                    if (!localOutOfBounds) {
                        if (fourthIndex >= 4) {
                            fourthIndex -= 4;
                            task4.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                                    photoList.get(fourthIndex), fourthIndex);
                        } else {
                            fourthIndex = photoCount - 1;
                            task4.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                                    photoList.get(fourthIndex), fourthIndex);
                            currentIndex = photoCount - 4;
                            secondIndex = photoCount - 3;
                            thirdIndex = photoCount - 2;
                        }

                    }

                    // Stores the new first slot so that a restarted process resumes here.
                    MultiShowProvider.getDataUtils(context).getPicker()
                            .setPhotoAlpha(updateWidgetId, currentIndex);
                } else if (receiveAction
                        .equals("com.alvotra.photowidget.multishow.HIDE_BUTTON_ACTION")) {
                    // Alpha 0 keeps both arrows in the layout but invisible; their visibility is
                    // left as it was.
                    updateRemoteViews.setInt(R.id.photo_last, "setAlpha", 0);
                    updateRemoteViews.setInt(R.id.photo_next, "setAlpha", 0);
                } else if (receiveAction
                        .equals("com.alvotra.photowidget.multishow.SHOW_BUTTON_ACTION")) {
                    // SHOW_BUTTON and SET_ENVIRONMENT both redraw all the controls. These are the
                    // branches that bind the settings, play, previous and next buttons; the paging
                    // branches set only the body tap.
                    showControls = MultiShowProvider.getDataUtils(context)
                            .getPicker().isShowButton(updateWidgetId);
                    updateControlVisibility(updateRemoteViews, showControls,
                            updateWidgetId, context);
                    // Applies the frame drawable for the background id; id 0 leaves the frameless
                    // layout bare.
                    setBackground(updateRemoteViews, updateWidgetId, context);

                    // set image background
                    updateImageBackgrounds(updateRemoteViews, updateWidgetId, context);

                    // Background id 3 selects the dim icon variants; the icon shows pause while
                    // playing and play while paused.
                    slideshowPlaying = dataUtils.getPicker().isSlideshow(
                            updateWidgetId);
                    int backgroundId = dataUtils.getPicker().getBackground(updateWidgetId);
                    if (slideshowPlaying) {
                        if (backgroundId == 3)
                            updateRemoteViews.setImageViewResource(
                                    R.id.photo_start, R.drawable.pause_selector_dim);
                        else
                            updateRemoteViews.setImageViewResource(
                                    R.id.photo_start, R.drawable.pause_selector);
                    } else {
                        if (backgroundId == 3)
                            updateRemoteViews.setImageViewResource(
                                    R.id.photo_start, R.drawable.play_selector_dim);
                        else
                            updateRemoteViews.setImageViewResource(
                                    R.id.photo_start, R.drawable.play_selector);
                    }

                    // The settings activity is named by package and class strings. NEW_TASK is
                    // needed to start an activity from a non-activity context, and CLEAR_TOP
                    // reuses an instance already on top of the task.
                    Intent intentSettings = new Intent();
                    Bundle extrasSettings = new Bundle();
                    extrasSettings.putInt(
                            AppWidgetManager.EXTRA_APPWIDGET_ID,
                            updateWidgetId);
                    intentSettings.putExtras(extrasSettings);
                    intentSettings.setClassName("com.alvotra.photowidget",
                            "com.alvotra.photowidget.multishow.MultiShowSettings");
                    intentSettings
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // An activity PendingIntent is kept apart from the broadcast ones even with
                    // the same request code; the widget id as request code keeps each widget's
                    // settings extras separate.
                    PendingIntent pendingSettings = PendingIntent
                            .getActivity(context, updateWidgetId,
                                    intentSettings,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                    updateRemoteViews.setOnClickPendingIntent(
                            R.id.photo_settings, pendingSettings);

                    // Start or pause sends SLIDESHOW_ACTION back to this provider; onReceive
                    // toggles the stored flag and arms or cancels the alarm.
                    Intent intentSlideshow = new Intent(
                            "com.alvotra.photowidget.multishow.SLIDESHOW_ACTION");
                    Bundle slideshowExtras = new Bundle();
                    slideshowExtras.putInt(
                            AppWidgetManager.EXTRA_APPWIDGET_ID,
                            updateWidgetId);
                    intentSlideshow.putExtras(slideshowExtras);
                    intentSlideshow.setClass(context, MultiShowProvider.class);
                    PendingIntent pendingSlideshow = PendingIntent
                            .getBroadcast(context, updateWidgetId,
                                    intentSlideshow,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                    updateRemoteViews.setOnClickPendingIntent(
                            R.id.photo_start, pendingSlideshow);

                    // Previous and next buttons send broadcasts to this provider carrying the
                    // widget id, so the press is handled by the paging branches above.
                    Intent intentLastPhoto = new Intent(
                            "com.alvotra.photowidget.multishow.LASTPHOTO_ACTION");
                    Bundle extrasLastPhoto = new Bundle();
                    extrasLastPhoto.putInt(
                            AppWidgetManager.EXTRA_APPWIDGET_ID,
                            updateWidgetId);
                    intentLastPhoto.putExtras(extrasLastPhoto);
                    intentLastPhoto.setClass(context, MultiShowProvider.class);
                    if (android.os.Build.VERSION.SDK_INT >= 16)
                        intentLastPhoto
                                .addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                    PendingIntent pendingLastPhoto = PendingIntent
                            .getBroadcast(context, updateWidgetId,
                                    intentLastPhoto,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                    updateRemoteViews
                            .setOnClickPendingIntent(R.id.photo_last,
                                    pendingLastPhoto);

                    Intent intentNextPhoto = new Intent(
                            "com.alvotra.photowidget.multishow.NEXTPHOTO_ACTION");
                    Bundle extrasNextPhoto = new Bundle();
                    extrasNextPhoto.putInt(
                            AppWidgetManager.EXTRA_APPWIDGET_ID,
                            updateWidgetId);
                    intentNextPhoto.putExtras(extrasNextPhoto);
                    intentNextPhoto.setClass(context, MultiShowProvider.class);
                    if (android.os.Build.VERSION.SDK_INT >= 16)
                        intentNextPhoto
                                .addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                    PendingIntent pendingNextPhoto = PendingIntent
                            .getBroadcast(context, updateWidgetId,
                                    intentNextPhoto,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                    updateRemoteViews
                            .setOnClickPendingIntent(R.id.photo_next,
                                    pendingNextPhoto);
                } else if (receiveAction
                        .equals("com.alvotra.photowidget.multishow.SET_ENVIRONMENT")) {
                    // Same redraw as SHOW_BUTTON. Here the play or pause icon is chosen after the
                    // intents are bound, which makes no difference to the result.
                    showControls = MultiShowProvider.getDataUtils(context)
                            .getPicker().isShowButton(updateWidgetId);
                    updateControlVisibility(updateRemoteViews, showControls,
                            updateWidgetId, context);
                    setBackground(updateRemoteViews, updateWidgetId, context);

                    updateImageBackgrounds(updateRemoteViews, updateWidgetId, context);

                    slideshowPlaying = dataUtils.getPicker().isSlideshow(
                            updateWidgetId);
                    int backgroundId = dataUtils.getPicker().getBackground(updateWidgetId);
                    Intent intentSettings = new Intent();
                    Bundle extrasSettings = new Bundle();
                    extrasSettings.putInt(
                            AppWidgetManager.EXTRA_APPWIDGET_ID,
                            updateWidgetId);
                    intentSettings.putExtras(extrasSettings);
                    intentSettings.setClassName("com.alvotra.photowidget",
                            "com.alvotra.photowidget.multishow.MultiShowSettings");
                    intentSettings
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    PendingIntent pendingSettings = PendingIntent
                            .getActivity(context, updateWidgetId,
                                    intentSettings,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                    updateRemoteViews.setOnClickPendingIntent(
                            R.id.photo_settings, pendingSettings);

                    Intent intentSlideshow = new Intent(
                            "com.alvotra.photowidget.multishow.SLIDESHOW_ACTION");
                    Bundle slideshowExtras = new Bundle();
                    slideshowExtras.putInt(
                            AppWidgetManager.EXTRA_APPWIDGET_ID,
                            updateWidgetId);
                    intentSlideshow.putExtras(slideshowExtras);
                    intentSlideshow.setClass(context, MultiShowProvider.class);
                    PendingIntent pendingSlideshow = PendingIntent
                            .getBroadcast(context, updateWidgetId,
                                    intentSlideshow,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                    updateRemoteViews.setOnClickPendingIntent(
                            R.id.photo_start, pendingSlideshow);

                    Intent intentLastPhoto = new Intent(
                            "com.alvotra.photowidget.multishow.LASTPHOTO_ACTION");
                    Bundle extrasLastPhoto = new Bundle();
                    extrasLastPhoto.putInt(
                            AppWidgetManager.EXTRA_APPWIDGET_ID,
                            updateWidgetId);
                    intentLastPhoto.putExtras(extrasLastPhoto);
                    intentLastPhoto.setClass(context, MultiShowProvider.class);
                    if (android.os.Build.VERSION.SDK_INT >= 16)
                        intentLastPhoto
                                .addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                    PendingIntent pendingLastPhoto = PendingIntent
                            .getBroadcast(context, updateWidgetId,
                                    intentLastPhoto,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                    updateRemoteViews
                            .setOnClickPendingIntent(R.id.photo_last,
                                    pendingLastPhoto);

                    Intent intentNextPhoto = new Intent(
                            "com.alvotra.photowidget.multishow.NEXTPHOTO_ACTION");
                    Bundle extrasNextPhoto = new Bundle();
                    extrasNextPhoto.putInt(
                            AppWidgetManager.EXTRA_APPWIDGET_ID,
                            updateWidgetId);
                    intentNextPhoto.putExtras(extrasNextPhoto);
                    intentNextPhoto.setClass(context, MultiShowProvider.class);
                    if (android.os.Build.VERSION.SDK_INT >= 16)
                        intentNextPhoto
                                .addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                    PendingIntent pendingNextPhoto = PendingIntent
                            .getBroadcast(context, updateWidgetId,
                                    intentNextPhoto,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                    updateRemoteViews
                            .setOnClickPendingIntent(R.id.photo_next,
                                    pendingNextPhoto);

                    if (slideshowPlaying) {
                        if (backgroundId == 3)
                            updateRemoteViews.setImageViewResource(
                                    R.id.photo_start, R.drawable.pause_selector_dim);
                        else
                            updateRemoteViews.setImageViewResource(
                                    R.id.photo_start, R.drawable.pause_selector);
                    } else {
                        if (backgroundId == 3)
                            updateRemoteViews.setImageViewResource(
                                    R.id.photo_start, R.drawable.play_selector_dim);
                        else
                            updateRemoteViews.setImageViewResource(
                                    R.id.photo_start, R.drawable.play_selector);
                    }
                } else if (receiveAction
                        .equals("com.alvotra.photowidget.multishow.SLIDESHOW_ACTION")) {
                    // Arrows are offered only while paused and only with more than four photos;
                    // with four or fewer a page already holds all of them.
                    slideshowPlaying = dataUtils.getPicker().isSlideshow(
                            updateWidgetId);
                    if (!slideshowPlaying
                            && dataUtils.getPicker().getCount(updateWidgetId) > 4) {
                        updateRemoteViews.setInt(R.id.photo_last,
                                "setVisibility", View.VISIBLE);
                        updateRemoteViews.setInt(R.id.photo_next,
                                "setVisibility", View.VISIBLE);
                    } else {
                        updateRemoteViews.setInt(R.id.photo_last,
                                "setVisibility", View.INVISIBLE);
                        updateRemoteViews.setInt(R.id.photo_next,
                                "setVisibility", View.INVISIBLE);
                    }
                    int backgroundId = dataUtils.getPicker().getBackground(updateWidgetId);
                    if (slideshowPlaying) {
                        if (backgroundId == 3)
                            updateRemoteViews.setImageViewResource(
                                    R.id.photo_start, R.drawable.pause_selector_dim);
                        else
                            updateRemoteViews.setImageViewResource(
                                    R.id.photo_start, R.drawable.pause_selector);
                    } else {
                        if (backgroundId == 3)
                            updateRemoteViews.setImageViewResource(
                                    R.id.photo_start, R.drawable.play_selector_dim);
                        else
                            updateRemoteViews.setImageViewResource(
                                    R.id.photo_start, R.drawable.play_selector);
                    }
                }
            }
        } catch (NullPointerException e) {
            // Widget data is not ready yet; this update is skipped.
        } catch (IndexOutOfBoundsException e) {
            if (debugEnabled)
                Log.d("MultiShowProvider", "IndexOutOfBoundsException, "
                        + currentIndex + ", " + secondIndex + ", " + thirdIndex
                        + ", " + fourthIndex);
            // Resets the slots to 0..3 when photos exist or the query already ran, with firstRun
            // set so the next pass redraws them unchanged. An empty list whose query is not done
            // triggers a re-query instead.
            if (photoList != null && (photoList.size() > 0 || queryDone)) {
                currentIndex = 0;
                secondIndex = 1;
                thirdIndex = 2;
                fourthIndex = 3;
                firstRun = true;
                MultiShowProvider.getDataUtils(context).getPicker()
                        .setPhotoAlpha(updateWidgetId, currentIndex);
            } else
                queryPhotoData(context, updateWidgetId);
        }
    }

    /**
     * Writes a display copy of item.originName to photoDir + item.name. The copy is halved until
     * neither side exceeds 1440 pixels and is rotated by item.orientation. It returns true at once
     * when a non-empty copy already exists, and false on read, decode or write failure.
     */
    boolean makeThumbnail(PhotoInfo item) throws FileNotFoundException {
        FileInputStream input = null;
        boolean retval = true;
        byte[] data = null;
        try {
            // File.length() is 0 for a missing file, so an absent or empty copy, or an empty name,
            // falls through to building a new one.
            if (item.name.equals("")
                    || new File(photoDir + item.name).length() <= 0) {
            } else
                return true;
        } catch (NullPointerException e) {
            // A null name or item lands here, and no copy is made.
            Log.d("MultiShowProvider", "makeThumbnail exception ! ");
            return false;
        }

        File f = new File(item.originName);
        // Files up to 3495253 bytes are read whole into memory and decoded from the byte array;
        // larger ones are decoded from a file descriptor below, without such a buffer.
        if (f.length() <= 3495253) {
            try {
                try {
                    // The buffer is sized from the file length, and the whole file is taken with a
                    // single read into it.
                    data = new byte[(int) f.length()];
                    input = new FileInputStream(f);
                    input.read(data);
                } catch (Exception e) {
                    Log.e("MultiShowProvider", "Fail to read file:" + item.originName);
                    return false;
                } finally {
                    if (input != null)
                        input.close();
                }
            } catch (IOException e) {
                // A failed close does not stop the thumbnail from being written.
            }

            // The shown reading and writing of the copy use only width, height, orientation and
            // recompress from the item.
            Bitmap bitmap = null;
            try {
                // Read bitmap dimensions.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPurgeable = true;
                options.inInputShareable = true;
                // A bounds-only decode fills outWidth and outHeight without allocating pixels.
                options.inJustDecodeBounds = true;
                options.inDither = false;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inSampleSize = 1;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                // Each halving doubles inSampleSize. A 4000×3000 image becomes 2000×1500 with
                // sample 2, then 1000×750 with sample 4, and stops there.
                while (options.outHeight > 1440 || options.outWidth > 1440) {
                    options.outHeight = options.outHeight / 2;
                    options.outWidth = options.outWidth / 2;
                    options.inSampleSize *= 2;
                }
                // The halved size is recorded on the item; the rotation below uses it as the crop
                // size of the decoded bitmap.
                item.width = options.outWidth;
                item.height = options.outHeight;
                // A sample of 1 means no scaling. recompress is cleared, so an unrotated photo is
                // copied byte for byte; otherwise the pixels are decoded at the reduced size.
                if (options.inSampleSize == 1)
                    item.recompress = false;
                else {
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeByteArray(data, 0,
                            data.length, options);
                }

                // A scaled, rotated photo whose decode failed cannot be written, so the method
                // reports failure before creating the output file.
                if (item.recompress && item.orientation != 0 && bitmap == null) {
                    if (debugEnabled)
                        Log.e("MultiShowProvider", "Fail to create bitmap:"
                                + item);
                    return false;
                }
                // Output as jpg format.
                FileOutputStream output = new FileOutputStream(photoDir + item.name);
                // Unscaled and unrotated: the original bytes are written unchanged, with no
                // quality loss.
                if (!item.recompress && item.orientation == 0) {
                    output.write(data);
                } else {
                    if (item.orientation != 0) {

                        // postRotate takes degrees; the orientation value from MediaStore is in
                        // degrees.
                        Matrix rotateMatrix = new Matrix();
                        rotateMatrix.postRotate(item.orientation);
                        if (bitmap == null) {
                            options.inJustDecodeBounds = false;
                            bitmap = BitmapFactory.decodeByteArray(data, 0,
                                    data.length, options);
                        }
                        // createBitmap may return the same object when no transform applies. The
                        // source is recycled only when a different bitmap came back, and then the
                        // rotated one is written.
                        WeakReference<Bitmap> weak = new WeakReference<Bitmap>(
                                Bitmap.createBitmap(bitmap, 0, 0, item.width,
                                        item.height, rotateMatrix, true));
                        if (weak.get() != null && weak.get() != bitmap) {
                            bitmap.recycle();
                            bitmap = weak.get();
                        }
                    }
                    // Scaled or rotated output is compressed as JPEG at quality 85.
                    retval = bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);
                }
                output.flush();
                output.close();
                return retval;
            } catch (Exception e) {
                if (debugEnabled) {
                    e.printStackTrace();
                    if (debugEnabled)
                        Log.e("MultiShowProvider", "Decode small file error.");
                }
                return false;
            } finally {
                // The bitmap is recycled on every exit from this path, once its data is written or
                // the write has failed.
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }

        // Large-file path: the descriptor lets BitmapFactory read the file without a byte array of
        // the whole file.
        FileDescriptor fd = null;
        try {
            input = new FileInputStream(f);
            fd = input.getFD();
        } catch (FileNotFoundException e) {
            if (debugEnabled)
                Log.e("MultiShowProvider", "FileNotFoundException !!!");
            if (debugEnabled)
                e.printStackTrace();
            return false;
        } catch (IOException e) {
            if (debugEnabled)
                e.printStackTrace();
        }

        /**
         * 读取bitmap
         */
        Bitmap bitmap = null;
        // Same halving as the small-file path, applied to the descriptor.
        try {
            // Read bitmap dimensions.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = true;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = 1;
            // With inJustDecodeBounds set, the decoder returns null, so bitmap is still null after
            // this line.
            bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
            while (options.outHeight > 1440 || options.outWidth > 1440) {
                options.outHeight = options.outHeight / 2;
                options.outWidth = options.outWidth / 2;
                options.inSampleSize *= 2;
            }
            item.width = options.outWidth;
            item.height = options.outHeight;

            if (options.inSampleSize == 1)
                item.recompress = false;
            else {
                options.inJustDecodeBounds = false;
                try {
                    // Running out of memory while decoding a large image gives up on this item;
                    // the finally block still closes the stream.
                    bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
                } catch (OutOfMemoryError e) {
                    return false;
                }
            }

            if (item.recompress && item.orientation != 0 && bitmap == null) {
                if (debugEnabled)
                    Log.e("MultiShowProvider", "Fail to create bitmap:"
                            + item);
                return false;
            }
            // Output as jpg format.
            FileOutputStream output = new FileOutputStream(photoDir + item.name);
            // Even without scaling or rotation, a large file is re-encoded rather than copied.
            if (!item.recompress && item.orientation == 0) {
                try {
                    // No bitmap was decoded yet, so the full-size image is decoded from the
                    // descriptor and written at quality 80. If that throws a NullPointerException,
                    // the decode is retried from the file path.
                    if (bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, output);
                    } else {
                        try {
                            bitmap = BitmapFactory.decodeFileDescriptor(fd);
                            if (bitmap == null)
                                return false;
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, output);
                        } catch (NullPointerException e) {
                            // No usable descriptor: decode the file by its path instead.
                            bitmap = BitmapFactory.decodeFile(item.originName);
                            if (bitmap == null)
                                return false;
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, output);
                        }
                    }
                } catch (OutOfMemoryError e) {
                    return false;
                }
            } else {
                // Rotation mirrors the small-file path. It decodes at the sampled size first when
                // no bitmap exists yet.
                if (item.orientation != 0) {

                    Matrix rotateMatrix = new Matrix();
                    rotateMatrix.postRotate(item.orientation);
                    if (bitmap == null) {
                        options.inJustDecodeBounds = false;
                        bitmap = BitmapFactory.decodeFileDescriptor(fd,
                                null, options);
                    }
                    WeakReference<Bitmap> weak = new WeakReference<Bitmap>(
                            Bitmap.createBitmap(bitmap, 0, 0, item.width,
                                    item.height, rotateMatrix, true));
                    if (weak.get() != null && weak.get() != bitmap) {
                        bitmap.recycle();
                        bitmap = weak.get();
                    }
                }
                // Scaled or rotated large images are written at quality 85, the same as small
                // ones.
                retval = bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);
            }
            output.flush();
            output.close();
            return retval;
        } catch (Exception e) {
            if (debugEnabled) {
                e.printStackTrace();
                if (debugEnabled)
                    Log.e("MultiShowProvider", "Decode big file error.");
            }
            return false;
        } finally {
            // Recycles the bitmap and closes the descriptor's stream whichever way the method
            // ends; a close error is only printed when debugging.
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    if (debugEnabled) {
                        e.printStackTrace();
                        if (debugEnabled)
                            Log.e("MultiShowProvider", "stream close error.");
                    }
                }
            }
        }
    }

    /**
     * Pending messages on this handler are dropped whenever the list is reloaded or the widgets
     * are disabled, so none act on a list that has been replaced.
     */
    static Handler photoHandler = new ImageUpdateHandler();

    /**
     * Returns the item at the index, or null for an empty list, a null entry or any exception such
     * as an index out of range. Index -2, left by a wrap, gives null.
     */
    public PhotoInfo getPhoto(int index) {
        try {
            if (photoList == null || photoList.isEmpty())
                return null;
            PhotoInfo item = (PhotoInfo) photoList.get(index);
            if (item == null)
                return null;
            return item;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * The lock is taken only on first creation; later calls return the cached provider without
     * locking.
     */
    public static MultiShowProvider getInstance() {
        if (instance == null) {
            synchronized (lock) {
                instance = new MultiShowProvider();
                return instance;
            }
        }
        return instance;
    }

    /**
     * Screen on and off broadcasts are delivered only to receivers registered at run time.
     * Registering on the application context lets the receiver outlive the short-lived context of
     * a broadcast.
     */
    public static void registerScreenReceiver(Context ctx) {
        if (screenReceiver == null) {
            screenReceiver = new smReceiverScreen();
            if (debugEnabled)
                Log.d("MultiShowProvider", "===  registerMyReceiver ===");
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
            filter.addAction(Intent.ACTION_LOCALE_CHANGED);
            // Configuration and locale changes share this receiver, which redraws the widgets on
            // them.
            ctx.getApplicationContext().registerReceiver(screenReceiver,
                    filter);
        }
    }

    /**
     * Unregisters from the application context it was registered on and clears the field, so a
     * later registration is possible.
     */
    public static void unregisterScreenReceiver(Context ctx) {
        if (screenReceiver != null) {
            ctx.getApplicationContext().unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }

    /**
     * Returns the shared data helper, creating it on first use. Creation also registers the screen
     * receiver, resets queryDone and retryCount, and schedules a WidgetRefreshTask one second
     * later on the worker thread.
     */
    public static MultiShowDataUtils getDataUtils(Context context) {
        if (dataUtils == null) {
            if (debugEnabled)
                Log.d("MultiShowProvider", "Initialize MultiShowDataUtils!");
            dataUtils = MultiShowDataUtils.getInstance(context);
            registerScreenReceiver(context);
            queryDone = false;
            retryCount = 0;
            // The one-second delay lets the current broadcast finish before the refresh runs on
            // the worker thread.
            getWorkerHandler().postDelayed(new WidgetRefreshTask(context),
                    1000L);
        }
        return dataUtils;
    }

    /**
     * Starts the worker thread once and binds a handler to its looper. HandlerThread.getLooper
     * waits until the started thread has prepared its looper.
     */
    private static Handler getWorkerHandler() {
        if (workerThread == null) {
            workerThread = new HandlerThread("Sub thread");
            workerThread.start();
        }
        if (workerThread != null && backgroundHandler == null)
            backgroundHandler = new Handler(workerThread.getLooper());
        return backgroundHandler;
    }

    /**
     * Redraws every widget of this provider. Each gets a fresh RemoteViews filled by handleAction,
     * and the views are pushed with updateAppWidget in the same call.
     */
    public void updateRemoteViews(Context context, String updateAction) {

        if (debugEnabled)
            Log.d("MultiShowProvider", "updateRemoteViews updateAppWidget action = " + updateAction);

        RemoteViews updateRemoteViews;
        ComponentName thisWidget = new ComponentName(context,
                MultiShowProvider.class);
        int[] allWidgetId = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(thisWidget);
        for (int i = 0; i < allWidgetId.length; i++) {

            int updateWidgetId = allWidgetId[i];
            int photoFrame = MultiShowProvider.getDataUtils(context)
                    .getPicker().getBackground(updateWidgetId);
            // Background 5 uses the framed layout, with frameResIds[5] applied by setBackground;
            // background 0 uses the frameless layout.
            if (photoFrame > 0)
                updateRemoteViews = new RemoteViews(context.getPackageName(),
                        R.layout.multishow_widget_layout);
            else
                updateRemoteViews = new RemoteViews(context.getPackageName(),
                        R.layout.noframe_multishow_widget_layout);

            handleAction(context, updateRemoteViews, updateWidgetId, updateAction);
            AppWidgetManager.getInstance(context).updateAppWidget(updateWidgetId,
                    updateRemoteViews);
        }
    }

    /**
     * Posts and returns at once; the RemoteViewsUpdater runs later on the main thread with the
     * provider, context, widget id and action.
     */
    public void postAction(Context context, String action, int updateWidgetId) {
        mainHandler.post(new RemoteViewsUpdater(this, context, updateWidgetId, action));
    }

    /**
     * Rebuilds the shared list for one widget from its album mode, then swaps it in under the lock
     * and resets paging. It also stores the list in dataUtils and re-arms that widget's alarm.
     */
    public void queryPhotoData(Context context, int widgetId) {

        if (debugEnabled)
            Log.d("MultiShowProvider", "queryPhotoData is called  widget id = " + widgetId);
        // Id 0 is AppWidgetManager.INVALID_APPWIDGET_ID, the default when an intent carries no
        // widget id.
        if (widgetId == 0)
            return;
        dataUtils = getDataUtils(context);
        int album_mode;
        if (dataUtils != null)
            album_mode = dataUtils.getPicker().getIsAlbum(widgetId);
        else
            album_mode = (dataUtils = getDataUtils(context)).getPicker().getIsAlbum(widgetId);
        if (debugEnabled)
            Log.d("MultiShowProvider", "album_mode = " + album_mode
                    + ", widget id = " + widgetId);
        List loadedPhotos = null;
        List list = new ArrayList();
        Cursor cursor = null;
        Uri uri = AlbumBucketLoader.getImageUri();
        String[] columns = {MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Images.ImageColumns.ORIENTATION};
        // Modes: 0 is a stored list of file paths, 1 is a single MediaStore bucket id, and 2 is a
        // stored list of bucket ids. Any other value leaves loadedPhotos null.
        switch (album_mode) {
            // Paths come from getUniqueArrays. A JSONException leaves the current list in place,
            // with queryDone false so that a later NEXTPHOTO retries.
            case 0: { // selected photos
                dataUtils = getDataUtils(context);
                try {
                    if (dataUtils != null)
                        list = dataUtils.getPicker().getUniqueArrays(widgetId);
                    else
                        list = (dataUtils = getDataUtils(context)).getPicker().getUniqueArrays(widgetId);
                } catch (JSONException e2) {
                    queryDone = false;
                    e2.printStackTrace();
                    return;
                }
                queryDone = true;
                // A nanoTime seed gives a new order on each query, so every reload shuffles
                // differently.
                if (dataUtils.getPicker().isShuffleMode(widgetId)) {
                    long seed = System.nanoTime();
                    Collections.shuffle(list, new Random(seed));
                }
                loadedPhotos = new ArrayList();
                if (debugEnabled)
                    Log.w("MultiShowProvider", "query selected photos");

                Iterator photoAll = list.iterator();
                // With the album title "All photos", paths are taken as they are with an empty
                // date and orientation 0. Otherwise each path is looked up in MediaStore and
                // dropped if it is not found there.
                boolean allPhoto = dataUtils.getPicker().getAlbumTitle(widgetId).equals("All photos");
                while (photoAll.hasNext()) {
                    String photoId = (String) photoAll.next();
                    PhotoInfo item;
                    if (allPhoto) {
                        item = new PhotoInfo(photoId, "", 0, null);
                    } else {
                        item = queryPhotoByPath(context, photoId);
                    }
                    if (item != null) {
                        loadedPhotos.add(item);
                    }
                }
                int count = loadedPhotos.size();
                if (debugEnabled)
                    Log.d("MultiShowProvider", "queryPhotoData ,count:"
                            + count);
                // The stored count is the number of paths kept after the lookups, not the number
                // stored.
                dataUtils.getPicker()
                        .setCount(widgetId, count);
                break;
            }
            case 1: { // one album
                dataUtils = getDataUtils(context);
                String selectedIds = dataUtils.getPicker()
                        .getAlbumId(widgetId);
                if (debugEnabled)
                    Log.w("MultiShowProvider", "query album photos, mAlbumBucketId="
                            + selectedIds);
                // With no bucket id stored, the method returns before the swap, so the old list
                // stays.
                if (selectedIds == null) {
                    queryDone = false;
                    return;
                }
                loadedPhotos = new ArrayList();
                try {
                    cursor = context.getContentResolver().query(
                            uri, columns,
                            MediaStore.Images.ImageColumns.BUCKET_ID + "=?", new String[]{selectedIds},
                            MediaStore.Images.ImageColumns.DATE_TAKEN + " desc"
                    );
                    if (cursor == null) {
                        Log.d("MultiShowProvider",
                                "queryPhotoData, fail to query DB");
                        queryDone = false;
                        return;
                    } else {
                        if (debugEnabled)
                            Log.d("MultiShowProvider", "queryPhotoData ,count:"
                                    + cursor.getCount());
                        // The count comes from the cursor before the rows are read. A query error
                        // jumps to the catch below and leaves an empty list to be swapped in.
                        dataUtils.getPicker().setCount(widgetId, cursor.getCount());
                        queryDone = true;
                        while (cursor.moveToNext()) {
                            loadedPhotos.add(new PhotoInfo(cursor.getString(0),
                                    cursor.getString(1), cursor.getInt(2),
                                    null));
                        }
                        cursor.close();

                        if (dataUtils.getPicker().isShuffleMode(widgetId)) {
                            long seed = System.nanoTime();
                            Collections.shuffle(loadedPhotos, new Random(seed));
                        }
                    }
                } catch (Exception ex) {
                    Log.e("MultiShowProvider",
                            "queryPhotoData, fail to query DB, lack of permissions");
                    if (cursor != null)
                        cursor.close();
                }
                break;
            }
            // Buckets are queried in list order and their rows appended, each bucket newest first.
            case 2: { // several albums
                dataUtils = getDataUtils(context);
                try {
                    if (dataUtils != null)
                        list = dataUtils.getPicker().getUniqueArrays(widgetId);
                    else
                        list = (dataUtils = getDataUtils(context)).getPicker().getUniqueArrays(widgetId);
                } catch (JSONException e2) {
                    // After this exception, list keeps its initial empty ArrayList, so the block
                    // below still runs, records a count of 0 and sets queryDone.
                    queryDone = false;
                    e2.printStackTrace();
                }
                loadedPhotos = new ArrayList();
                if (list != null) {
                    boolean queryFailed = false;
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            cursor = context.getContentResolver()
                                    .query(uri,
                                            columns,
                                            MediaStore.Images.ImageColumns.BUCKET_ID + "=?",
                                            new String[]{(String) list.get(i)},
                                            MediaStore.Images.ImageColumns.DATE_TAKEN + " desc");
                            // No cursor for a bucket ends the method before the swap, discarding
                            // the buckets already read.
                            if (cursor == null) {
                                Log.d("MultiShowProvider",
                                        "queryPhotoData, fail to query DB");
                                return;
                            }
                            while (cursor.moveToNext()) {
                                loadedPhotos.add(new PhotoInfo(cursor
                                        .getString(0), cursor.getString(1),
                                        cursor.getInt(2), null));
                            }
                            cursor.close();
                        } catch (Exception e) {
                            Log.e("MultiShowProvider",
                                    "queryPhotoData, fail to query DB, lack of permissions");
                            if (cursor != null)
                                cursor.close();
                            queryFailed = true;
                            break;
                        }
                    }
                    // Only when every bucket was read is the count stored. The list is shuffled in
                    // shuffle mode and also whenever the album title is "All photos".
                    if (!queryFailed) {
                        try {
                            queryDone = true;
                            dataUtils.getPicker().setCount(widgetId, loadedPhotos.size());
                            if (dataUtils.getPicker().isShuffleMode(widgetId)
                                    || dataUtils.getPicker().getAlbumTitle(widgetId).equals("All photos")) {
                                long seed = System.nanoTime();
                                Collections.shuffle(loadedPhotos, new Random(seed));
                            }
                        } catch (Exception e) {
                            Log.e("MultiShowProvider",
                                    "queryPhotoData, fail to query DB, lack of permissions");
                            if (cursor != null)
                                cursor.close();
                        }
                    }
                }
                break;
            }
        }
        // The lock keeps the swap and the index reset together while other threads may call this
        // method.
        synchronized (lock) {
            if (debugEnabled)
                Log.d("MultiShowProvider", "Clear PhotoData !!!");
            try {
                // The list is normally non-null here. This branch also clears packageChanged and
                // retryCount, which the else branch leaves as they are.
                if (photoList != null) {
                    photoList.clear();
                    photoList = null;
                    photoList = new ArrayList();
                    // The new list object replaces the old one. In an unknown album mode
                    // loadedPhotos is null, the size call throws, and the catch below leaves
                    // photoList null.
                    photoList = loadedPhotos;
                    photoCount = photoList.size();
                    if (debugEnabled)
                        Log.d("MultiShowProvider", "mPhotoCount = "
                                + photoCount);
                    // Hands the new list to dataUtils together with the id of the widget it was
                    // built for.
                    dataUtils.setWidgetPhotoList(photoList, widgetId);
                    firstRun = true;
                    currentIndex = 0;
                    secondIndex = 1;
                    thirdIndex = 2;
                    fourthIndex = 3;
                    // The stored position is reset to 0, so a restart after this reload starts
                    // from the first four photos.
                    MultiShowProvider.getDataUtils(context).getPicker()
                            .setPhotoAlpha(widgetId, currentIndex);
                    photoHandler.removeCallbacksAndMessages(null);
                    packageChanged = false;
                    // Re-arms this widget's alarm and posts SET_ENVIRONMENT, plus a NEXTPHOTO
                    // unless a short-interval slideshow will soon fire.
                    rescheduleWidgetAlarms(context,
                            new int[]{widgetId});
                    retryCount = 0;
                } else {
                    // Same reset as above for a list that was null, without touching
                    // packageChanged or retryCount.
                    photoList = new ArrayList();
                    photoList = loadedPhotos;
                    photoCount = photoList.size();
                    if (debugEnabled)
                        Log.d("MultiShowProvider", "mPhotoCount = "
                                + photoCount);
                    dataUtils.setWidgetPhotoList(photoList, widgetId);
                    firstRun = true;
                    currentIndex = 0;
                    secondIndex = 1;
                    thirdIndex = 2;
                    fourthIndex = 3;
                    MultiShowProvider.getDataUtils(context).getPicker()
                            .setPhotoAlpha(widgetId, currentIndex);
                    photoHandler.removeCallbacksAndMessages(null);
                    rescheduleWidgetAlarms(context,
                            new int[]{widgetId});
                }
            } catch (Exception e) {
                // Any failure during the swap is dropped; the indices may then be left partly
                // reset.
                if (debugEnabled)
                    Log.d("MultiShowProvider", "PhotoData set null ! " + e.toString());
            }
        }
    }

    /**
     * The nested ".photowidget" folder is emptied and removed first, because deleteFolder deletes
     * only the files directly inside a folder, and File.delete fails on a folder that is not
     * empty.
     */
    public void deleteCacheFiles() {
        /* delete the ".photowidget" folder and files */
        deleteFolder(Environment.getExternalStorageDirectory() + "/.PhotoFrameWidget/" + ".photowidget/", true);
        deleteFolder(photoDir, true);
    }

    /**
     * Deletes the files directly inside the folder, then the folder itself when asked; subfolders
     * are not entered, and a missing folder is a no-op.
     */
    private void deleteFolder(String dirPath, boolean deleteParentFolder) {
        File d = new File(dirPath);
        if (debugEnabled)
            Log.d("MultiShowProvider",
                    "delete folder:" + d.getAbsolutePath());
        if (!d.exists()) {
            return;
        }
        File files[] = d.listFiles();
        for (File f : files) {
            f.delete();
        }
        if (deleteParentFolder) {
            d.delete();
        }
    }

    /**
     * Arms or cancels each widget's NEXTPHOTO alarm from its stored slideshow flag and interval.
     * It also posts a SET_ENVIRONMENT redraw and, in most cases, an immediate NEXTPHOTO through
     * the singleton.
     */
    public static void rescheduleWidgetAlarms(Context ctx, int[] widgetIds) {

        if (widgetIds == null || widgetIds.length == 0) return;

        for (int i = 0; i < widgetIds.length; i++) {
            if (debugEnabled)
                Log.d("MultiShowProvider", "checkWidgetServiceWithPhotoAction = " + widgetIds[i]);
            slideshowPlaying = getDataUtils(
                    ctx).getPicker().isSlideshow(widgetIds[i]);
            Bundle slideshowExtras = new Bundle();
            slideshowExtras.putInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, widgetIds[i]);
            Intent intentAlarm = new Intent(
                    "com.alvotra.photowidget.multishow.NEXTPHOTO_ACTION");
            intentAlarm.putExtras(slideshowExtras);
            intentAlarm.setClass(ctx, MultiShowProvider.class);
            if (android.os.Build.VERSION.SDK_INT >= 16)
                intentAlarm.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
            // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent for this
            // widget, so the alarm always carries the current widget id.
            PendingIntent pi = PendingIntent.getBroadcast(ctx,
                    widgetIds[i], intentAlarm,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            int delay = getDataUtils(ctx).getPicker()
                    .getInterval(widgetIds[i]);
            if (slideshowPlaying) {
                scheduleService(ctx, pi, delay);
            } else {
                cancelService(ctx, pi);
            }
            getInstance().postAction(ctx, "com.alvotra.photowidget.multishow.SET_ENVIRONMENT", widgetIds[i]);
            // A playing slideshow with an interval of at most 9000 ms skips the immediate step,
            // since the alarm fires soon. With 5000 ms there is no extra step; with 30000 ms or
            // when paused, one NEXTPHOTO is posted now.
            if (delay <= 9 * 1000 && slideshowPlaying)
                continue;
            getInstance().postAction(ctx, "com.alvotra.photowidget.multishow.NEXTPHOTO_ACTION", widgetIds[i]);
        }

    }

    /**
     * Queues command 3 for each widget with a 2000 ms value, then re-arms the alarms. It reads the
     * dataUtils field directly, so getDataUtils must have run first.
     */
    public static void notifyWidgetsDataChanged(Context context, int[] widgetIds) {
        if (debugEnabled)
            Log.d("MultiShowProvider",
                    "notifyRemoteViews notifyAppWidgetViewDataChanged is called");
        for (int i = 0; i < widgetIds.length; i++) {
            if (debugEnabled)
                Log.d("MultiShowProvider",
                        "notifyAppWidgetViewDataChanged is called "
                                + widgetIds[i]);
            dataUtils.addCommand(3, widgetIds[i], 2000L);
            try {
                // Sleeps 500 ms on the calling thread between widgets; three widgets hold it for
                // 1.5 s before the alarms are re-armed.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        updateWidgetServices(context, widgetIds);
    }

    /**
     * Arms or cancels each widget's NEXTPHOTO alarm from its stored slideshow flag, skipping id 0.
     * Unlike rescheduleWidgetAlarms, it posts no redraw.
     */
    public static void updateWidgetServices(Context context, int[] widgetIds) {
        for (int i = 0; widgetIds != null && i < widgetIds.length; i++) {
            if (widgetIds[i] != 0) {
                slideshowPlaying = getDataUtils(context)
                        .getPicker().isSlideshow(widgetIds[i]);
                Bundle slideshowExtras = new Bundle();
                slideshowExtras.putInt(
                        AppWidgetManager.EXTRA_APPWIDGET_ID, widgetIds[i]);
                Intent intentAlarm = new Intent(
                        "com.alvotra.photowidget.multishow.NEXTPHOTO_ACTION");
                intentAlarm.putExtras(slideshowExtras);
                intentAlarm.setClass(context, MultiShowProvider.class);
                if (android.os.Build.VERSION.SDK_INT >= 16)
                    intentAlarm
                            .addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                // Flag 0 returns the existing PendingIntent if one matches; its extras already
                // hold this widget id, so the alarm still targets the right widget.
                PendingIntent pi = PendingIntent
                        .getBroadcast(context, widgetIds[i], intentAlarm, 0);
                int delay = getDataUtils(context)
                        .getPicker().getInterval(widgetIds[i]);
                if (slideshowPlaying) {
                    if (debugEnabled)
                        Log.d("MultiShowProvider",
                                "((registerService)) widgetIds[i] = "
                                        + widgetIds[i]);
                    scheduleService(context, pi, delay);
                } else {
                    if (debugEnabled)
                        Log.d("MultiShowProvider",
                                "((removeService)) widgetIds[i] = "
                                        + widgetIds[i]);
                    cancelService(context, pi);
                }

            }
        }
    }

    /**
     * Cancels each widget's NEXTPHOTO alarm but leaves its stored slideshow flag alone.
     * updateWidgetServices can therefore restart the slideshow later, as the screen-on path does.
     */
    public static void cancelWidgetServices(Context context, int[] widgetIds) {
        for (int i = 0; i < widgetIds.length; i++) {

            Bundle slideshowExtras = new Bundle();
            slideshowExtras.putInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, widgetIds[i]);
            Intent intentAlarm = new Intent(
                    "com.alvotra.photowidget.multishow.NEXTPHOTO_ACTION");
            intentAlarm.putExtras(slideshowExtras);
            intentAlarm.setClass(context, MultiShowProvider.class);
            if (android.os.Build.VERSION.SDK_INT >= 16)
                intentAlarm.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
            PendingIntent pi = PendingIntent.getBroadcast(context,
                    widgetIds[i], intentAlarm, 0);
            // The rebuilt PendingIntent matches the armed one, so cancel finds it.
            cancelService(context, pi);
        }
    }

    /**
     * Arms the NEXTPHOTO alarm delay milliseconds ahead on the wall clock (RTC, which does not
     * wake a sleeping device). Any earlier alarm for the same PendingIntent is cancelled first.
     */
    public static void scheduleService(Context context,
                                       PendingIntent pendingAlarm, int delay) {
        if (debugEnabled)
            Log.d("MultiShowProvider", "((registerService))");

        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        if (pendingAlarm != null) {
            alarmManager.cancel(pendingAlarm);
        }

        // Below API 22 the alarm repeats every delay ms by itself; from API 22 it fires only once.
        // With delay 10000, the first firing is at now + 10 s on every level.
        if (android.os.Build.VERSION.SDK_INT < 22) {
            alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + delay, delay, pendingAlarm);
        } else if (android.os.Build.VERSION.SDK_INT < 23) {
            alarmManager.setExact(AlarmManager.RTC, System.currentTimeMillis() + delay, pendingAlarm);
        } else {
            // From API 23 the one-shot alarm may fire even while the device is idle in Doze.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC, System.currentTimeMillis() + delay, pendingAlarm);
        }
    }

    /**
     * Arms a one-shot SET_ENVIRONMENT broadcast 100 ms ahead for one widget, so the redraw happens
     * in a later broadcast rather than inside the current one.
     */
    public static void registerScheduleSetEnviromentService(Context context,
                                                            int widgetId) {
        if (debugEnabled)
            Log.d("MultiShowProvider",
                    "((registerSetEnviromentService))   widgetId = " + widgetId);
        Bundle extras = new Bundle();
        extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        Intent alarmIntent = new Intent(
                "com.alvotra.photowidget.multishow.SET_ENVIRONMENT");
        alarmIntent.putExtras(extras);
        alarmIntent.setClass(context, MultiShowProvider.class);
        // Request code is the widget id, so each widget's SET_ENVIRONMENT alarm is separate.
        PendingIntent pendingAlarm = PendingIntent.getBroadcast(context,
                widgetId, alarmIntent, 0);

        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        if (pendingAlarm != null) {
            alarmManager.cancel(pendingAlarm);
        }
        // Cancelling first means repeated calls, for example from several broadcasts in a row,
        // leave one pending alarm per widget.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100,
                pendingAlarm);

    }

    /**
     * A null PendingIntent is ignored; otherwise the matching alarm is removed.
     */
    public static void cancelService(Context context, PendingIntent pendingAlarm) {
        if (pendingAlarm != null) {
            if (debugEnabled)
                Log.d("MultiShowProvider", "((removeService))");
            AlarmManager alarmManager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingAlarm);
        }
    }

    /**
     * Picks icons and visibility for the four control buttons and the panel behind them. It reads
     * the dataUtils field directly, so getDataUtils must have run first.
     */
    public static void updateControlVisibility(RemoteViews views,
                                               boolean showControls, int thisWidgetId, Context context) {
        int backgroundId = dataUtils.getPicker().getBackground(thisWidgetId);
        // Background id 3 selects the dim icon set; every other id uses the normal set.
        if (backgroundId == 3) {
            views.setInt(R.id.photo_settings, "setImageResource", R.drawable.setting_selector_dim);
            views.setInt(R.id.photo_last, "setImageResource", R.drawable.arrow_left_selector_dim);
            views.setInt(R.id.photo_next, "setImageResource", R.drawable.arrow_right_selector_dim);
        } else {
            views.setInt(R.id.photo_settings, "setImageResource", R.drawable.setting_selector);
            views.setInt(R.id.photo_last, "setImageResource", R.drawable.arrow_left_selector);
            views.setInt(R.id.photo_next, "setImageResource", R.drawable.arrow_right_selector);
        }
        // With more than four photos there are pages to move between, so the arrows and play
        // button can appear; with four or fewer only the settings button can.
        if (dataUtils.getPicker()
                .getCount(thisWidgetId) > 4) {
            if (showControls) {
                // While playing, the arrows are hidden so manual paging cannot compete with the
                // alarm; settings and the play/pause button stay visible.
                if (dataUtils.getPicker().isSlideshow(thisWidgetId)) {
                    views.setInt(R.id.photo_settings, "setVisibility",
                            View.VISIBLE);
                    views.setInt(R.id.photo_start, "setVisibility",
                            View.VISIBLE);
                    views.setInt(R.id.photo_last, "setVisibility",
                            View.INVISIBLE);
                    views.setInt(R.id.photo_next, "setVisibility",
                            View.INVISIBLE);
                } else {
                    views.setInt(R.id.photo_settings, "setVisibility",
                            View.VISIBLE);
                    views.setInt(R.id.photo_start, "setVisibility",
                            View.VISIBLE);
                    views.setInt(R.id.photo_last, "setVisibility",
                            View.VISIBLE);
                    views.setInt(R.id.photo_next, "setVisibility",
                            View.VISIBLE);
                }
                // The panel gets the panel_mask drawable behind the buttons, except for background
                // 3, which uses no_frame.
                if (backgroundId != 3) {
                    views.setInt(R.id.control_panel, "setBackgroundResource",
                            R.drawable.panel_mask);
                } else {
                    views.setInt(R.id.control_panel, "setBackgroundResource",
                            R.drawable.no_frame);
                }
            } else {
                // With controls off, all four buttons are hidden and the panel background is set
                // to no_frame.
                views.setInt(R.id.photo_settings, "setVisibility",
                        View.INVISIBLE);
                views.setInt(R.id.photo_start, "setVisibility", View.INVISIBLE);
                views.setInt(R.id.photo_last, "setVisibility", View.INVISIBLE);
                views.setInt(R.id.photo_next, "setVisibility", View.INVISIBLE);
                views.setInt(R.id.control_panel, "setBackgroundResource",
                        R.drawable.no_frame);
            }
        } else {
            // Four or fewer photos: only settings is offered, and the panel background follows the
            // same rule as above.
            if (showControls) {
                views.setInt(R.id.photo_settings, "setVisibility",
                        View.VISIBLE);
                views.setInt(R.id.photo_start, "setVisibility",
                        View.INVISIBLE);
                views.setInt(R.id.photo_last, "setVisibility",
                        View.INVISIBLE);
                views.setInt(R.id.photo_next, "setVisibility",
                        View.INVISIBLE);
                if (backgroundId != 3) {
                    views.setInt(R.id.control_panel, "setBackgroundResource",
                            R.drawable.panel_mask);
                } else {
                    views.setInt(R.id.control_panel, "setBackgroundResource",
                            R.drawable.no_frame);
                }
            } else {
                views.setInt(R.id.photo_settings, "setVisibility",
                        View.INVISIBLE);
                views.setInt(R.id.photo_start, "setVisibility", View.INVISIBLE);
                views.setInt(R.id.photo_last, "setVisibility", View.INVISIBLE);
                views.setInt(R.id.photo_next, "setVisibility", View.INVISIBLE);
                views.setInt(R.id.control_panel, "setBackgroundResource",
                        R.drawable.no_frame);
            }
        }
    }

    /**
     * Applies frameResIds[id] as the frame background for ids above 0. Id 0 sets nothing, and an
     * id of 48 or more is caught below and leaves the background as it was.
     */
    static void setBackground(RemoteViews widgetView,
                              int thisWidgetId, Context context) {
        int backgroundId = getDataUtils(context)
                .getPicker().getBackground(thisWidgetId);
        try {
            if (backgroundId > 0)
                widgetView.setInt(R.id.background_image,
                        "setBackgroundResource", frameResIds[backgroundId]);
        } catch (ArrayIndexOutOfBoundsException e) {
            // Unknown frame style: the background stays as it is.
        }

    }

    /**
     * Chooses the background behind each of the four images from the widget's photo-click setting.
     */
    private static void updateImageBackgrounds(RemoteViews views, int widgetId, Context context) {
        // When photo clicks are on, the four image backs get transparent_frame; otherwise they get
        // white_frame.
        if (MultiShowProvider.getDataUtils(context)
                .getPicker()
                .isPhotoClick(widgetId)) {

            views.setInt(R.id.image1_back,
                    "setBackgroundResource",
                    R.drawable.transparent_frame);
            views.setInt(R.id.image2_back,
                    "setBackgroundResource",
                    R.drawable.transparent_frame);
            views.setInt(R.id.image3_back,
                    "setBackgroundResource",
                    R.drawable.transparent_frame);
            views.setInt(R.id.image4_back,
                    "setBackgroundResource",
                    R.drawable.transparent_frame);
        } else {

            views.setInt(R.id.image1_back,
                    "setBackgroundResource",
                    R.drawable.white_frame);
            views.setInt(R.id.image2_back,
                    "setBackgroundResource",
                    R.drawable.white_frame);
            views.setInt(R.id.image3_back,
                    "setBackgroundResource",
                    R.drawable.white_frame);
            views.setInt(R.id.image4_back,
                    "setBackgroundResource",
                    R.drawable.white_frame);
        }
    }

    /**
     * Receives screen, configuration and locale changes for the four-photo widgets: screen off
     * stops their alarms, the others re-arm them and redraw the widgets.
     */
    public static class smReceiverScreen extends BroadcastReceiver {
        /**
         * Reads the current widget ids on every broadcast, since widgets may have been added or
         * removed since registration.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            int[] ids = AppWidgetManager.getInstance(context)
                    .getAppWidgetIds(new ComponentName(context, MultiShowProvider.class));
            // Screen off cancels the slideshow alarms but keeps the stored flags, so the slideshow
            // does not advance while nobody is looking.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                cancelWidgetServices(context, ids);
            } else {
                // On screen on and the other actions, the alarms are re-armed from now. With a
                // 10000 ms interval the first change comes about 10 s after the screen turns on,
                // followed by a redraw of all widgets.
                updateWidgetServices(context, ids);
                getInstance().updateRemoteViews(context,
                        "com.alvotra.photowidget.multishow.SET_ENVIRONMENT");
            }
        }
    }
}
