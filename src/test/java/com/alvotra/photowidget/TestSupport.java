package com.alvotra.photowidget;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.alvotra.photowidget.picker.PhotoWidgetDbHelper;
import com.alvotra.photowidget.widgets.PhotoFrameWidgetProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import mediastore.FolderMediaStore;

/** What the tests share: a fresh app, real image files behind the media store, a placed widget. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Drops the app's process-wide singletons, which outlive Robolectric's per-test app. */
    public static void reset() throws Exception {
        String p = "com.alvotra.photowidget.";
        clear(p + "picker.PhotoFrameProvider", "databaseHelper");
        clear(p + "widgets.PhotoFrameCommander", "instance");
        clear(p + "widgets.PhotoFrameController", "instance");
        clear(p + "widgets.PhotoFrameWidgetProvider", "dataUtils", "screenReceiver");
        clear(p + "multishow.MultiShowDataUtils", "sInstance");
        clear(p + "multishow.MultiShowController", "instance");
        clear(p + "multishow.MultiShowProvider", "instance", "dataUtils", "screenReceiver");
    }

    /**
     * The app keeps its snapshot folder in statics, as a device's storage never moves: one storage
     * folder for the whole run, set by the test application before the app's classes load.
     */
    static void useStorage() {
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        STORAGE.mkdirs();
    }

    private static final File STORAGE = new File(System.getProperty("java.io.tmpdir"),
            "photowidget-storage-" + ProcessHandle.current().pid());

    private static void clear(String className, String... fields) throws Exception {
        for (String name : fields) {
            Field field = Class.forName(className).getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, the app's worker threads doing their part. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Taps an item of the list in the dialog shown last. */
    public static void pick(int item) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getChildAt(item), item, item);
        idle();
    }

    /** The activity the app started next, taken off Robolectric's list. */
    public static Intent nextStarted() {
        return shadowOf(application()).getNextStartedActivity();
    }

    /** Grants the storage permissions, as the user does when the app asks. */
    public static void grantStorage() {
        shadowOf(application()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The drawable resource a view's background was last set from. */
    public static int backgroundResource(View view) {
        return org.robolectric.util.ReflectionHelpers.getField(view, "mBackgroundResource");
    }

    /** The first view of the type in the tree, depth first. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Waits for the app's worker threads without moving Robolectric's clock, which would also
     * fire the alarms the app sets.
     */
    public static boolean awaitAlarms(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Writes count JPEG files of distinct colours into folder and serves them as the media store. */
    public static File images(File folder, int count) throws IOException {
        folder.mkdirs();
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(40 * i, 100, 200 - 40 * i));
            try (FileOutputStream out = new FileOutputStream(new File(folder, "photo" + i + ".jpg"))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        FolderMediaStore.root = folder.getParentFile();
        Robolectric.buildContentProvider(FolderMediaStore.class).create("media");
        return folder;
    }

    /** The media store's bucket id of a folder. */
    public static String bucketId(File folder) {
        return String.valueOf(folder.getAbsolutePath().toLowerCase().hashCode());
    }

    /** Places a photo-frame widget as the home screen does and returns its id. */
    public static int placePhotoWidget() {
        int id = shadowOf(AppWidgetManager.getInstance(context()))
                .createWidget(PhotoFrameWidgetProvider.class, R.layout.photoframe_widget);
        idle();
        return id;
    }

    /** Seeds the app's own licence cache (row 56840 = this device's ANDROID_ID), in test code only. */
    public static void seedLicence() {
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0a77c0ffee42");
        PhotoWidgetDbHelper db = PhotoWidgetDbHelper.getInstance(context());
        db.ensureWidgetRows(new int[] {56840});
        db.setAlbumTitle(56840, Settings.Secure.getString(context().getContentResolver(),
                Settings.Secure.ANDROID_ID));
    }
}
