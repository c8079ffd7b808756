/*
 * Activity that lets the user choose photo folders or images for one widget and returns the choice
 * to its caller. onCreate reads the mode extras, locks the orientation, shows the selection dialog
 * and schedules ScanStartTask. checkStoragePermission asks for storage access, and prepareScan
 * starts AlbumBucketLoader, whose AlbumEntry[] result reaches onAlbumsLoaded and resets the shared
 * static selection state. The choice leaves through PhotoPicker's result in onActivityResult or
 * through returnSelectedAlbums, and both finish the activity. multiMode decides whether per-widget
 * settings go to PhotoFrameController or to MultiShowDataUtils.
 */
package com.alvotra.photowidget.picker;

import android.Manifest;
import android.app.LoaderManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.storage.StorageManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.multishow.MultiShowDataUtils;
import com.alvotra.photowidget.multishow.MultiShowProvider;
import com.alvotra.photowidget.widgets.PhotoFrameController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumPicker extends AppCompatActivity implements LoaderManager.LoaderCallbacks {

    /**
     * Static, so every AlbumPicker instance shares it; onAlbumsLoaded clears it on each load and
     * returnSelectedAlbums sends it back as EXTRA_STREAM.
     */
    static ArrayList selectedPaths = new ArrayList();
    static int manyAlbumCount;
    /**
     * Overwritten in onCreate from the album-mode extra, which defaults to false; true picks the
     * folder title and the folder scan mode.
     */
    static boolean albumMode = true;
    /**
     * Holds the widget's shuffle mode as read in onCreate, and is written back as 1 or 0 before
     * PhotoPicker opens or the picker returns.
     */
    static boolean thumbnailsEnabled;
    static boolean debugMode;
    static AlbumSelectDialog selectDialog;
    /**
     * One flag per loaded album, rebuilt all false by onAlbumsLoaded; index i matches
     * loadedAlbums[i].
     */
    static Boolean[] albumChecked;
    AlbumAdapter albumAdapter;
    ThumbnailLoader thumbnailCache;
    AlbumEntry[] loadedAlbums;
    private String albumName;
    private boolean multiMode;
    private boolean fullscreenMode;
    private DisplayMetrics displayMetrics;
    private WindowManager windowManager;
    private StorageManager storageManager;
    /**
     * One flag per entry of storagePaths; prepareScan indexes this array by storagePaths.length,
     * so the two arrays must keep the same length.
     */
    private boolean[] mountScanFlags = new boolean[]{false,false,false,false,false};
    private int scanIndex = 0;
    private int widgetId;
    final String[] storagePaths = {"/Removable", "/storage", "/mnt", "/sdcard", "/ext_sdcard"};
    private PhotoFrameController widgetProvider = null;
    private MultiShowDataUtils multiShowProvider = null;
    private Handler handler =  new Handler();
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * The receiver is built here so it already exists when the first onResume registers it.
     */
    public AlbumPicker() {
        this.mediaReceiver =  new AlbumMediaStateReceiver(this);
    }

    /**
     * Below Android M permissions are granted at install, so it returns true at once. Otherwise it
     * collects each missing permission; if any is missing it shows a rationale dialog when the
     * system says one is due for write access, or else requests them with code 0x000f, which
     * onRequestPermissionsResult answers. In both cases it returns false so the caller waits for
     * that answer.
     */
    boolean checkStoragePermission(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> unauthorizedPermissions = new ArrayList<>();
            for (String permission: permissions) {
                int state = ContextCompat.checkSelfPermission(context, permission);
                if (state != PackageManager.PERMISSION_GRANTED) {
                    unauthorizedPermissions.add(permission);
                }
            }
            if (!unauthorizedPermissions.isEmpty()) {
                if(ActivityCompat.shouldShowRequestPermissionRationale(AlbumPicker.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    new AlertDialog.Builder(AlbumPicker.this)
                            .setTitle(R.string.permission_title)
                            .setCancelable(false)
                            .setIcon(R.drawable.icon_tree)
                            .setMessage(getString(R.string.ask_for_permission))
                            .setPositiveButton("OK", new StoragePermissionListener(this))
                            .setNegativeButton("No", new ClearSelectionListener(this))
                            .show();
                }else {
                    ActivityCompat.requestPermissions(AlbumPicker.this, unauthorizedPermissions.toArray(new String[unauthorizedPermissions.size()]), 0x000f);
                }
                return false;
            }
        }
        return true;
    }
    /**
     * Marks all five storage roots for scanning and starts the loader; it runs after permission is
     * granted, after a PhotoPicker result that reports an unmount, and after a 0x0010 result once
     * permissions are confirmed.
     */
    final void prepareScan() {
        if (storageManager == null) {
            storageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
        }
        for (int i = 0; i < storagePaths.length; i++) {
            this.mountScanFlags[i] = true;
        }
        startLoader();
    }

    private void startLoader() {
        Bundle bundle = new Bundle();
        bundle.putBooleanArray("scan_mount", this.mountScanFlags);
        bundle.putBoolean("scan_mode", albumMode);
        if (selectDialog != null) {
            selectDialog.setProgressVisible(true);
        }
        // If loader 0 already exists, initLoader returns it without calling onCreateLoader, so
        // this new bundle is not read; forceLoad then makes that loader load again.
        getLoaderManager().initLoader(0, bundle, AlbumPicker.this).forceLoad();
    }

    final boolean isAlbumMode() {
        return albumMode;
    }

    final AlbumAdapter getAlbumAdapter() {
        return albumAdapter;
    }

    final AlbumEntry[] getLoadedAlbums() {
        return loadedAlbums;
    }

    /**
     * Returns the orientation the screen has now so onCreate can lock it. For example, rotation 90
     * with 1920 by 1080 pixels passes the first test (width > height) and yields LANDSCAPE; a
     * device that is landscape at rotation 0 shows 1080 by 1920 at rotation 90, takes the else
     * branch and yields REVERSE_PORTRAIT. A square screen always takes the else branch.
     */
    public int getPreferredOrientation() {
        int result;
        int rotation = windowManager.getDefaultDisplay().getRotation();

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Device whose natural orientation is portrait
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width) || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height)) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    result = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    result = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    result = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    result = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    Log.e("AlbumPicker", "Unknown screen orientation. Defaulting to portrait.");
                    result = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        } else {
            switch (rotation) {
                case Surface.ROTATION_0:
                    result = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    result = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    result = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    result = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                default:
                    Log.e("AlbumPicker", "Unknown screen orientation. Defaulting to landscape.");
                    result = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }

        return result;
    }

    /**
     * RGB_565 stores 2 bytes per pixel with no alpha, half of ARGB_8888. A failed close is ignored
     * because the bitmap is already decoded; the result is null when the stream cannot be decoded.
     */
    public Bitmap decodeRawResource(Context context, int resId) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
        try {
            is.close();
        } catch (IOException e) {
        }
        return bitmap;
    }

    /**
     * Hides the progress view and shows the empty view only for a non-null zero-length array,
     * since null counts as not empty. For a non-null array it schedules an adapter refresh and
     * gives every album an unchecked flag; any earlier selection is dropped, so a rescan starts
     * with nothing selected.
     */
    public void onAlbumsLoaded(Loader loader, AlbumEntry[] entries) {
        loadedAlbums = entries;

        if(selectDialog != null)
            selectDialog.setProgressVisible(false);
        if (loadedAlbums != null && loadedAlbums.length <= 0 ) {
            if(selectDialog != null)
                selectDialog.setEmptyVisible(true);
        } else {
            if(selectDialog != null)
                selectDialog.setEmptyVisible(false);
        }

        if (loadedAlbums != null) {
            this.postDelayedLoad();
        }

        if (loadedAlbums != null) {
            this.albumChecked = new Boolean[loadedAlbums.length];
            for (int i = 0;i <  albumChecked.length; i++) {
                albumChecked[i] = false;
            }
        }

        if (this.selectedPaths != null) {
            this.selectedPaths.clear();
        }
    }

    /**
     * Saves the settings for this widget in the store multiMode selects, then starts PhotoPicker
     * with request code 1, which the first branch of onActivityResult handles. The seed is
     * Math.random() * 10000 truncated, so 0 to 9999; for example 0.12345 gives 1234.
     */
    public void openPhotoPicker(String albumBucketId, boolean picasaMode, boolean asusWebStorageMode) {
        if(!multiMode) {
            widgetProvider.getPicker().setPhotoAlpha(widgetId, scanIndex);
            widgetProvider.getPicker().setShuffleMode(widgetId, thumbnailsEnabled ? 1 : 0);
            widgetProvider.getPicker().setRandomSeed(widgetId, (int)(Math.random() * 10000));
        }else{
            multiShowProvider.getPicker().setPhotoAlpha(widgetId, scanIndex);
            multiShowProvider.getPicker().setShuffleMode(widgetId, thumbnailsEnabled ? 1 : 0);
            multiShowProvider.getPicker().setRandomSeed(widgetId, (int)(Math.random() * 10000));
        }
        ComponentName cn = new ComponentName("com.alvotra.photowidget",
                "com.alvotra.photowidget.picker.PhotoPicker");
        Intent intent  = new Intent();
        intent.setComponent(cn);
        intent.putExtra("album-bucket-id", albumBucketId);
        intent.putExtra("picasa-mode", picasaMode);
        intent.putExtra("asuswebstorage-mode", asusWebStorageMode);
        intent.putExtra("fullscreen-mode", fullscreenMode);
        startActivityForResult(intent, 1);
    }

    /**
     * Stops at the first permission not granted and returns false; an empty argument list returns
     * true.
     */
    public boolean hasPermissions(String... permissions) {
        for (String permission: permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stores the dialog in the static selectDialog, which startLoader, onAlbumsLoaded and
     * onActivityResult use to switch the progress and empty views.
     */
    void showSelectDialog() {
        String title;
        if(albumMode) {
            title = getResources().getString(R.string.select_folder);
        } else {
            title = getResources().getString(R.string.select_images);
        }
        selectDialog = AlbumSelectDialog.newInstance(title);
        selectDialog.show(getFragmentManager(), "select_album_dialog");
    }

    /**
     * Saves shuffle mode and a new seed as openPhotoPicker does, then finishes with RESULT_OK,
     * sending the static selectedPaths as EXTRA_STREAM under the many_album flag and resetting
     * manyAlbumCount to 0.
     */
    public void returnSelectedAlbums() {
        if(!multiMode) {
            widgetProvider.getPicker().setShuffleMode(widgetId, thumbnailsEnabled ? 1 : 0);
            widgetProvider.getPicker().setRandomSeed(widgetId, (int)(Math.random() * 10000));
        } else{
            multiShowProvider.getPicker().setShuffleMode(widgetId, thumbnailsEnabled ? 1 : 0);
            multiShowProvider.getPicker().setRandomSeed(widgetId, (int)(Math.random() * 10000));
        }
        Intent res = new Intent();

        if (this.selectedPaths != null) {
            res.putExtra("many_album", true);
            res.putExtra(Intent.EXTRA_STREAM, this.selectedPaths);
            res.putExtra("album-name", "Many photos");
            manyAlbumCount = 0;
        }

        setResult(RESULT_OK, res);
        finish();
    }

    public void cancelAndFinish() {
        setResult(RESULT_CANCELED);
        finish();
    }
    /**
     * Refreshes the adapter 500 ms later through AdapterRefreshTask on the handler's thread.
     */
    public void postDelayedLoad() {
        handler.postDelayed(new AdapterRefreshTask(this), 500);
    }

    /**
     * Builds .PhotoFrameWidget in external storage with an empty .nomedia file; by Android
     * convention the media scanner skips a folder that holds .nomedia. mkdir creates only the last
     * level, and a failed file creation is printed only in debugMode.
     */
    public void createNoMediaDir() {
        String noMediaPath = Environment.getExternalStorageDirectory() + "/.PhotoFrameWidget/";
        File noMediaDir = new File(noMediaPath);
        File noMediaFile = new File(noMediaPath, ".nomedia");
        if(!noMediaDir.exists()) {
            noMediaDir.mkdir();
        }
        if(!noMediaFile.exists()) {
            try {
                noMediaFile.createNewFile();
            } catch (IOException e) {
                if(debugMode) e.printStackTrace();
            }
        }
    }

    /**
     * Shown when storage access is still refused after a request; the negative button uses
     * ResetSelectionListener and the positive one AppSettingsListener.
     */
    public void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setMessage(getString(R.string.permission_message))
                .setTitle(R.string.permission_title)
                .setCancelable(false)
                .setIcon(R.drawable.icon_tree)
                .setNegativeButton(getString(R.string.permission_deny), new ResetSelectionListener(this));
        builder.setPositiveButton(getString(R.string.permission_setting), new AppSettingsListener(this));
        builder.show();
    }

    /**
     * Branches are tested in order. Request 1 with RESULT_OK sets the result from PhotoPicker's
     * path list, but finishes only when that list is non-null. Result code 1 (RESULT_FIRST_USER)
     * with the unmount extra triggers a rescan for any request, even 0x0010, which otherwise
     * rechecks permissions and either rescans or shows the empty view.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if(resultCode == RESULT_OK && requestCode == 0x0001){
            if(resultData != null) {
                ArrayList<String> pathList = resultData.getStringArrayListExtra(Intent.EXTRA_STREAM);
                Intent res = new Intent();
                if (albumName != null) res.putExtra("album-name", albumName);
                res.putStringArrayListExtra(Intent.EXTRA_STREAM,pathList);
                setResult(RESULT_OK, res);
                if(pathList != null) {
                    finish();
                } else {
                    Log.d("AlbumPicker", "onActivityResult get path is null");
                }
            }
        }else if (resultCode == 1){
            boolean unmounted = false;
            if(resultData != null)
                unmounted = resultData.getBooleanExtra("unmount", false);
            if(unmounted)
                prepareScan();
        } else if(requestCode == 0x0010) {
            if(hasPermissions(permissions)) {
                prepareScan();
            } else {
                Toast.makeText(this, getString(R.string.permission_resp_deny), Toast.LENGTH_LONG).show();
                if(selectDialog != null)
                    selectDialog.setProgressVisible(false);
                if(selectDialog != null)
                    selectDialog.setEmptyVisible(true);
            }
        }
    }

    /**
     * The title feature must be requested before setContentView, so the fullscreen setup runs
     * first. Any failure to lock the orientation is ignored. The dialog is shown before
     * ScanStartTask runs 700 ms later, so selectDialog is already set when a scan starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        albumMode = getIntent().getBooleanExtra("album-mode", false);
        multiMode = getIntent().getBooleanExtra("multi", false);
        // Defaults to INVALID_APPWIDGET_ID when the caller sends no id, and that value then keys
        // every per-widget setting this class writes.
        widgetId = getIntent().getIntExtra("appWidgetId",  AppWidgetManager.INVALID_APPWIDGET_ID);
        fullscreenMode = getIntent().getBooleanExtra("fullscreen-mode", false);

        if (fullscreenMode) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getWindow().setWindowAnimations(R.style.DialogAnimation);


        displayMetrics = new DisplayMetrics();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        try {
            setRequestedOrientation(this.getPreferredOrientation());
        }catch(Exception e){
        }



        setContentView(R.layout.photo_select_base);

        if(!multiMode){
            widgetProvider =  PhotoFrameController.getInstance(getApplicationContext());
            thumbnailsEnabled = widgetProvider.getPicker().isShuffleMode(widgetId);
        }else{
            multiShowProvider = MultiShowProvider.getDataUtils(getApplicationContext());
            thumbnailsEnabled = multiShowProvider.getPicker().isShuffleMode(widgetId);
        }
        thumbnailCache = new ThumbnailLoader(getApplicationContext());
        albumAdapter = new AlbumAdapter(this, this);

        showSelectDialog();

        this.handler.postDelayed(new ScanStartTask(this), 700);
    }

    /**
     * Ignores the loader id and builds the loader from the scan_mode flag and scan_mount array
     * that startLoader puts in the bundle.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        boolean scanMode = bundle.getBoolean("scan_mode");
        boolean[] scanMount = bundle.getBooleanArray("scan_mount");
        return new AlbumBucketLoader(this, scanMount, scanMode, "",1);
    }


    /**
     * Each release is null-checked because only one of the two providers is created, depending on
     * multiMode.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (multiShowProvider != null)
            multiShowProvider.disabled();
        if (widgetProvider != null)
            widgetProvider.cancelPending();
        if (thumbnailCache != null)
            thumbnailCache.cancel();
    }

    @Override
    public void onLoadFinished(Loader loader, Object obj) {
        onAlbumsLoaded(loader, (AlbumEntry[]) obj);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * Registered in onResume and unregistered in onPause, so broadcasts reach it only while the
     * activity is in the foreground; the two calls must stay paired, since unregisterReceiver
     * throws for a receiver that is not registered.
     */
    public BroadcastReceiver mediaReceiver;

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(this.mediaReceiver);
    }

    /**
     * Handles only request 0x000f from checkStoragePermission. When both permissions end up
     * granted it starts the scan, starts MediaScanService and creates the .nomedia folder,
     * catching any failure of that last step; otherwise it shows the settings dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == 0x000f) {
            // Both permissions start as their current state, so a permission missing from the
            // results, or an interrupted request's empty result, counts as it stands now.
            Map<String, Integer> permissionMap = new HashMap<>();
            // Initial
            permissionMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE));
            permissionMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE));
            // Fill with actual results from user
            for (int i = 0; i < permissions.length; i++)
                permissionMap.put(permissions[i], grantResults[i]);
            // Both keys are present because of the initial puts, so the Integer values unbox
            // without null.
            if( permissionMap.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    permissionMap.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                prepareScan();
                startService(new Intent(getApplicationContext(), MediaScanService.class));
                try {
                    createNoMediaDir();
                }catch(Exception e){
                    e.printStackTrace();
                }
            } else {
                showPermissionDialog();
            }
        }else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers storage unmount, mount and scan-finished broadcasts, plus the app's own
        // photoframe scan-finished action.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.MEDIA_UNMOUNTED");
        intentFilter.addAction("android.intent.action.MEDIA_MOUNTED");
        intentFilter.addAction("android.intent.action.MEDIA_SCANNER_FINISHED");
        intentFilter.addAction("android.photoframe.action.MEDIA_SCANNER_FINISHED");
        registerReceiver(this.mediaReceiver, intentFilter);
    }
}
