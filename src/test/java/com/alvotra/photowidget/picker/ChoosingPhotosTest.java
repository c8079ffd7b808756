/*
 * Robolectric tests follow photo selection from ChoosePhotoDialog through AlbumPicker and
 * PhotoPicker, and check the extras each activity hands back up the chain. setUp writes two
 * temporary folders, Camera with two images and Trips with three, and places a photo widget.
 * Pickers load their folders or photos asynchronously, so the tests wait with TestSupport.await
 * before clicking list rows obtained from the adapter. Results travel back by calling
 * receiveResult on each parent with the child's result intent, ending at the chooser's own result.
 */
package com.alvotra.photowidget.picker;

import static com.alvotra.photowidget.TestSupport.await;
import static com.alvotra.photowidget.TestSupport.grantStorage;
import static com.alvotra.photowidget.TestSupport.nextStarted;
import static com.alvotra.photowidget.TestSupport.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.TestSupport;
import com.alvotra.photowidget.dialog.ChoosePhotoDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChoosingPhotosTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File camera;
    private File trips;
    private int widgetId;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // The folders differ in image count, so tests can tell them apart, and bucketId of each
        // gives the ids the results must carry.
        camera = TestSupport.images(new File(temp.getRoot(), "Camera"), 2);
        trips = TestSupport.images(new File(temp.getRoot(), "Trips"), 3);
        widgetId = TestSupport.placePhotoWidget();
    }

    /** ChoosePhotoDialog as OptionDialog starts it (request 10), showing its chooser. */
    private ChoosePhotoDialog chooser() {
        // Storage is granted first so that the chooser shows its list instead of asking for
        // permission.
        grantStorage();
        ChoosePhotoDialog chooser = Robolectric.buildActivity(ChoosePhotoDialog.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
        TestSupport.idle();
        return chooser;
    }

    /** The picker started by the chooser, its folders loaded. */
    private AlbumPicker albumPicker(Intent started) throws Exception {
        AlbumPicker picker = Robolectric.buildActivity(AlbumPicker.class, started).setup().get();
        // The picker is returned only once its album list exists and the adapter has at least one
        // row.
        assertTrue(await(() -> picker.getLoadedAlbums() != null && picker.getAlbumAdapter().getCount() > 0));
        return picker;
    }

    private static AdapterView<?> list() {
        // Album, photo and folder lists all use this same view id inside the latest dialog.
        return (AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.photo_selecton_list);
    }

    @Test
    public void allPhotosReturnsEveryFolderShuffledWithItsSeed() {
        ChoosePhotoDialog chooser = chooser();
        // The chooser's list has three entries, and the third, picked next, returns every folder.
        assertEquals(3, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
        pick(2);
        Intent result = shadowOf(chooser).getResultIntent();
        assertEquals("All photos", result.getStringExtra("album-name"));
        assertFalse(result.getBooleanExtra("album-mode", true));
        // Both sides are turned into sets because the list is shuffled, so only membership can be
        // compared.
        assertEquals(new HashSet<>(Arrays.asList(TestSupport.bucketId(camera), TestSupport.bucketId(trips))),
                new HashSet<>(result.getStringArrayListExtra(Intent.EXTRA_STREAM)));
        assertTrue(result.hasExtra("random_seed"));
    }

    @Test
    public void tickedFoldersComeBackAsSeveralAlbums() throws Exception {
        ChoosePhotoDialog chooser = chooser();
        // The first entry starts the album picker in album mode.
        pick(0);
        Intent started = nextStarted();
        assertTrue(started.getBooleanExtra("album-mode", false));
        AlbumPicker picker = albumPicker(started);
        AlbumEntry[] albums = picker.getLoadedAlbums();
        AdapterView<?> folders = list();
        // Folder order comes from the loaded albums, so Trips is found by name and clicked with
        // the adapter's own view for that row.
        for (int i = 0; i < albums.length; i++) {
            if (albums[i].bucketName.equals("Trips")) {
                folders.performItemClick(folders.getAdapter().getView(i, null, folders), i, i);
            }
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Intent picked = shadowOf(picker).getResultIntent();
        // Ticked folders come back flagged many_album, with only the bucket id of Trips.
        assertTrue(picked.getBooleanExtra("many_album", false));
        assertEquals(Arrays.asList(TestSupport.bucketId(trips)), picked.getStringArrayListExtra(Intent.EXTRA_STREAM));

        // The chooser relays the picker's result and keeps album mode on.
        shadowOf(chooser).receiveResult(started, Activity.RESULT_OK, picked);
        assertTrue(shadowOf(chooser).getResultIntent().getBooleanExtra("album-mode", false));
    }

    @Test
    public void photosTickedInAFolderComeBackAsAPhotoList() throws Exception {
        ChoosePhotoDialog chooser = chooser();
        pick(1);
        Intent started = nextStarted();
        AlbumPicker albums = albumPicker(started);
        int index = 0;
        // The loop finds the row of Camera by name; it relies on Camera being among the loaded
        // albums.
        while (!albums.getLoadedAlbums()[index].bucketName.equals("Camera")) {
            index++;
        }
        AdapterView<?> folders = list();
        folders.performItemClick(folders.getAdapter().getView(index, null, folders), index, index);
        // Clicking a folder in photo mode starts PhotoPicker with that folder's bucket id.
        Intent photoPicking = nextStarted();
        assertEquals(TestSupport.bucketId(camera), photoPicking.getStringExtra("album-bucket-id"));

        PhotoPicker photos = Robolectric.buildActivity(PhotoPicker.class, photoPicking).setup().get();
        // Camera holds exactly two images, so the grid must reach two items before a tick is made.
        assertTrue(await(() -> photos.items != null && photos.getAdapter().getCount() == 2));
        AdapterView<?> grid = list();
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // After the second photo is ticked, the positive button must be enabled.
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        ArrayList<String> paths = shadowOf(photos).getResultIntent().getStringArrayListExtra(Intent.EXTRA_STREAM);
        // The returned paths are the data of the ticked item only.
        assertEquals(Arrays.asList(photos.items[1].data), paths);

        // Results are passed up in order, photo picker to album picker and then to the chooser,
        // which must return the same paths with album mode off.
        shadowOf(albums).receiveResult(photoPicking, Activity.RESULT_OK, shadowOf(photos).getResultIntent());
        shadowOf(chooser).receiveResult(started, Activity.RESULT_OK, shadowOf(albums).getResultIntent());
        Intent result = shadowOf(chooser).getResultIntent();
        assertFalse(result.getBooleanExtra("album-mode", true));
        assertEquals(paths, result.getStringArrayListExtra(Intent.EXTRA_STREAM));
        // An album emptied since it was listed opens with no photos.
        PhotoPicker emptied = Robolectric.buildActivity(PhotoPicker.class,
                new Intent(photoPicking).putExtra("album-bucket-id", "1")).setup().get();
        // The emptied album must give an empty items array, not null.
        assertTrue(await(() -> emptied.items != null && emptied.items.length == 0));
    }

    @Test
    public void aRefusedStoragePermissionIsExplainedAndLeadsToTheAppSettings() {
        ChoosePhotoDialog chooser = Robolectric.buildActivity(ChoosePhotoDialog.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
        // Both storage permissions are denied under request code 15; the explanation dialog's
        // positive button must open this app's details settings.
        chooser.onRequestPermissionsResult(15, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED});
        TestSupport.idle();
        AlertDialog explained = (AlertDialog) ShadowDialog.getLatestDialog();
        explained.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());
    }
}
