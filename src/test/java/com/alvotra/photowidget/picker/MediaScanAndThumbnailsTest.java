/*
 * Robolectric tests cover the picker package's background pieces: the media scan timestamp,
 * thumbnail loading and the database upgrade path. The scan test opens AlbumPicker on one folder,
 * checks that the "last_save" preference in "PhotoWidget" limits how often a scan starts, and then
 * makes a finished scan reload the folder list. The thumbnail test checks that a first display
 * loads asynchronously and records the photo's modification time, while a second display of the
 * same file shows at once. The upgrade test writes a version-1 database by hand and lets
 * PhotoWidgetDbHelper open it.
 */
package com.alvotra.photowidget.picker;

import static com.alvotra.photowidget.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ImageView;

import com.alvotra.photowidget.TestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaScanAndThumbnailsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private Context context;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        context = TestSupport.context();
    }

    @Test
    public void theScanRunsAtMostOnceADayAndItsEndReloadsTheFolders() throws Exception {
        TestSupport.images(new File(temp.getRoot(), "Camera"), 1);
        TestSupport.grantStorage();
        AlbumPicker picker = Robolectric.buildActivity(AlbumPicker.class,
                new Intent().putExtra("album-mode", true)).setup().get();
        assertTrue(await(() -> picker.getLoadedAlbums() != null && picker.getLoadedAlbums().length == 1));

        SingleMediaScanner scanner = new SingleMediaScanner(context);
        // A scan has already recorded its time by now, so the stored value must be above 0.
        long scanned = context.getSharedPreferences("PhotoWidget", 0).getLong("last_save", 0);
        assertTrue(scanned > 0);
        // Moving the stamp back only 1000 ms keeps it well within a day, so the next scanner must
        // leave the value untouched.
        context.getSharedPreferences("PhotoWidget", 0).edit().putLong("last_save", scanned - 1000).commit();
        new SingleMediaScanner(context);
        assertEquals(scanned - 1000, context.getSharedPreferences("PhotoWidget", 0).getLong("last_save", 0));

        TestSupport.images(new File(temp.getRoot(), "Trips"), 2);
        // Calling the connection callback by hand stands in for a finished scan; the picker must
        // reload and find the new Trips folder as a second album.
        scanner.onMediaScannerConnected();
        assertTrue(await(() -> picker.getLoadedAlbums().length == 2));
    }

    @Test
    public void thumbnailsAreMadeOnceAndTheirPhotoTimeIsRecorded() throws Exception {
        File photo = new File(TestSupport.images(new File(temp.getRoot(), "Camera"), 1), "photo0.jpg");
        ThumbnailLoader loader = new ThumbnailLoader(context);
        ImageView view = new ImageView(context);
        // The view is tagged with the photo's path before display.
        view.setTag(photo.getAbsolutePath());
        loader.display(photo, view);
        assertTrue(await(() -> view.getDrawable() != null));
        // The recorded time equals the file's lastModified.
        assertEquals(photo.lastModified(), PhotoWidgetDbHelper.getInstance(context).getThumbnailModifyTime(photo.getAbsolutePath()));

        ImageView again = new ImageView(context);
        again.setTag(photo.getAbsolutePath());
        loader.display(photo, again);
        // No await here: the second display must set the drawable at once from the thumbnail
        // already made.
        assertTrue(again.getDrawable() != null);
    }

    @Test
    public void aVersionOneDatabaseUpgradesThroughEveryStep() {
        File file = context.getDatabasePath("photowidget.db");
        file.getParentFile().mkdirs();
        // The file is created by hand at version 1 with only a widgetId column, before the helper
        // ever opens it.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("create table photowidget2 (widgetId INTEGER)");
        old.setVersion(1);
        old.close();
        // Opening through the helper upgrades the file; column 1 of table_info rows is the column
        // name.
        Cursor info = PhotoWidgetDbHelper.getInstance(context).getDatabase().rawQuery("pragma table_info(photowidget2)", null);
        List<String> columns = new ArrayList<>();
        while (info.moveToNext()) {
            columns.add(info.getString(1));
        }
        info.close();
        // The three columns must all exist after the upgrade, and the full column list is shown if
        // the check fails.
        assertTrue(columns.toString(), columns.containsAll(List.of("timeview", "photoclick", "background_alpha")));
    }
}
