/*
 * Activity that scans storage for images through a loader, shows them in a selection dialog and
 * returns the chosen file paths to its caller. onCreate reads mode flags from the intent, locks
 * the current orientation, builds the thumbnail loader and adapter, starts a scan and shows the
 * dialog. scanMedia restarts loader 1, and onLoadFinished passes the result to onItemsLoaded,
 * which resets the selection flags and refreshes the adapter. While the activity is resumed,
 * MediaStateReceiver repeats the scan on storage broadcasts.
 */
package com.alvotra.photowidget.picker;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.alvotra.photowidget.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PhotoPicker extends AppCompatActivity implements LoaderManager.LoaderCallbacks {


PhotoSelectDialog selectDialog;
/**
 * Latest loader result; selected holds one flag per entry at the same index.
 */
AlbumEntry[] items;

private boolean fullscreenMode;
private boolean picasaMode;
private boolean asusWebStorageMode;
/**
 * Starts as true, but onCreate overwrites it from the album-mode extra, which defaults to false.
 */
private boolean albumMode = true;
private String albumBucketId;
private StorageManager storageManager;
private PhotoAdapter adapter;
ThumbnailLoader thumbnailCache;
private WindowManager windowManager;
private DisplayMetrics displayMetrics;
/**
 * Stays null until a non-empty load arrives.
 */
Boolean[] selected = null;
static boolean DEBUG;

/**
 * One flag per STORAGE_PATHS entry, by index; all five start false.
 */
private boolean[] scanMount;
/**
 * When it has entries, finishWithSelection returns these paths instead of the ones flagged in
 * selected.
 */
ArrayList selectedPaths;
public BroadcastReceiver mediaReceiver;

public PhotoPicker() {
    scanMount = new boolean[]{false, false, false, false, false};
    selectedPaths = new ArrayList();

    mediaReceiver = new MediaStateReceiver(this);
}



/**
 * Sets every mount slot to true before loading. The loop bound comes from STORAGE_PATHS, which has
 * the same five entries as scanMount.
 */
final void scanMedia() {
    if(this.storageManager == null) {
        this.storageManager = (StorageManager)this.getSystemService(Context.STORAGE_SERVICE);
    }

    for(int i = 0; i < STORAGE_PATHS.length; ++i) {
          this.scanMount[i] = true;
      }

      this.loadMedia();
}

/**
 * Packs the mount flags and album mode into the Bundle that onCreateLoader reads back under the
 * same keys. initLoader reuses loader 1 once it exists, so forceLoad is what starts a fresh load
 * each time. The progress indicator, shown only if the dialog exists, stays up until onItemsLoaded
 * hides it.
 */
private void loadMedia() {
    Bundle params = new Bundle();
    params.putBooleanArray("scan_mount", this.scanMount);
    params.putBoolean("scan_mode", this.albumMode);
    if(this.selectDialog!=null) this.selectDialog.setProgressVisible(true);

    this.getLoaderManager().initLoader(1, params, this).forceLoad();
}


final PhotoAdapter getAdapter() {
    return this.adapter;
}



/**
 * Returns the ActivityInfo orientation constant that pins the screen as it is held now; the size
 * check decides whether the display is naturally landscape. Example: an upright phone at rotation
 * 0 with 1080x1920 pixels is not naturally landscape, so it gets 1, portrait. The same phone at
 * rotation 1 reports 1920x1080 and gets 0, landscape. Values 8 and 9 are reverse landscape and
 * reverse portrait.
 */
public int getLockedOrientation() {
    int rotation = this.windowManager.getDefaultDisplay().getRotation();
    DisplayMetrics displayMetrics = new DisplayMetrics();
    this.windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    int width = displayMetrics.widthPixels;
    int height = displayMetrics.heightPixels;
    byte orientation = 0;
    boolean defaultLandscape = true;

if((rotation == 0 || rotation == 2) && height > width
        || (rotation == 1 || rotation == 3) && width > height) {
    defaultLandscape = false;
}

    switch(rotation) {
        case 0:
            if(defaultLandscape) {
                orientation = 0;
            } else {
                orientation = 1;
            }
            break;
        case 1:
            if(defaultLandscape) {
                orientation = 9;
            } else {
                orientation = 0;
            }
            break;
        case 2:
            if(defaultLandscape) {
                orientation = 8;
            } else {
                orientation = 9;
            }
            break;
        case 3:
            if(defaultLandscape) {
                orientation = 1;
            } else {
                orientation = 8;
            }
            break;
        default:
            Log.e("PhotoPicker", "Unknown screen orientation. Defaulting to " + (defaultLandscape?"landscape.":"portrait."));
            orientation = defaultLandscape?(byte)0:(byte)1;
    }

    return orientation;
}

    /**
     * Decodes as RGB_565, which uses two bytes per pixel rather than four for ARGB_8888. A failure
     * to close the stream is ignored.
     */
    public Bitmap decodeRawResource(Context context, int id) {
        android.graphics.BitmapFactory.Options options = new  android.graphics.BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(id);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
        try {
            is.close();
        } catch (IOException e) {
        }
        return bitmap;
    }

 

/**
 * A null or empty result finishes the activity with result code 1 and an unmount extra; otherwise
 * every flag starts false. The adapter refresh runs whenever items is non-null, empty arrays
 * included.
 */
public void onItemsLoaded(Loader loader, AlbumEntry[] items) {
    AlbumEntry[] selItems = items;
    
    this.items = selItems;
  	if(this.selectDialog!=null) this.selectDialog.setProgressVisible(false);

    if(selItems != null && selItems.length > 0) {
        this.selected = new Boolean[selItems.length];

        for(int i = 0; i < this.selected.length; ++i) {
            this.selected[i] = Boolean.valueOf(false);
        }
    } else {
        Intent intent = new Intent();
        intent.putExtra("unmount", true);
        setResult(1, intent);
     
        this.finish();
    }

    if(this.items != null) {
        this.refreshAdapter();
    }
}


    void showSelectDialog() {
        selectDialog = PhotoSelectDialog.newInstance(getResources().getString(R.string.select_images));

        selectDialog.show(getFragmentManager(), "select_photo_dialog");

    }


/**
 * Uses selectedPaths when it has entries. Otherwise it collects the data path of each item whose
 * flag is true. Either way the list is returned under the stream extra with result code -1,
 * RESULT_OK.
 */
public void finishWithSelection() {
    if(this.selectedPaths != null && this.selectedPaths.size() > 0) {
        Intent x = new Intent();
        x.putStringArrayListExtra("android.intent.extra.STREAM", this.selectedPaths);
        this.setResult(-1, x);
        this.finish();
    } else {
        ArrayList paths = new ArrayList();

        for(int i = 0; i < this.selected.length; ++i) {
            if(this.selected[i].booleanValue()) {
                paths.add(this.items[i].data);
            }
        }

        Intent intent = new Intent();
        intent.putStringArrayListExtra("android.intent.extra.STREAM", paths);
        this.setResult(-1, intent);
        this.finish();
    }

}

public void cancelSelection() {
    // Result code 0 is RESULT_CANCELED.
    setResult(0);
    finish();
}

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.albumMode = this.getIntent().getBooleanExtra("album-mode", false);
    this.albumBucketId = this.getIntent().getStringExtra("album-bucket-id");
    this.picasaMode = this.getIntent().getBooleanExtra("picasa-mode", false);
    this.asusWebStorageMode = this.getIntent().getBooleanExtra("asuswebstorage-mode", false);
    this.fullscreenMode = this.getIntent().getBooleanExtra("fullscreen-mode", false);
    // Window features must be requested before setContentView, which runs later in this method.
    if(fullscreenMode) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    this.getWindow().setWindowAnimations(R.style.DialogAnimation_fade); //添加窗口动画

    this.displayMetrics = new DisplayMetrics();
    this.windowManager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
    this.windowManager.getDefaultDisplay().getMetrics(this.displayMetrics);
    // If locking the orientation fails, the exception is ignored and the orientation is left
    // unchanged.
    try {
        this.setRequestedOrientation(this.getLockedOrientation());
    } catch (Exception e) {
    }


    this.setContentView(R.layout.photo_select_base);

    this.thumbnailCache = new ThumbnailLoader(this.getApplicationContext());
    this.adapter = new PhotoAdapter(this, this);

        this.scanMedia();
   
        this.showSelectDialog();
}

@Override
public Loader onCreateLoader(int id, Bundle args) {
    boolean scanMode = args.getBoolean("scan_mode");
    boolean[] scanMount = args.getBooleanArray("scan_mount");
    AlbumBucketLoader loader;
 
    if(this.picasaMode) {
    	loader = new AlbumBucketLoader(this, scanMount, scanMode, this.albumBucketId, 3); //扫描picasa相册
    } else if(this.asusWebStorageMode) {
    	loader = new AlbumBucketLoader(this, scanMount, scanMode, this.albumBucketId, 4); //扫描Asus Web Storage(AWS)相册
    } else {
    	loader = new AlbumBucketLoader(this, scanMount, scanMode, this.albumBucketId, 2); //扫描Sdcard相册
    }


    return loader;
}

@Override
protected void onDestroy() {
    super.onDestroy();

    
    // With adapter null, any later refreshAdapter call does nothing.
    this.adapter = null;
}

@Override
public void onLoadFinished(Loader loader, Object data) {
    this.onItemsLoaded(loader, (AlbumEntry[])((AlbumEntry[])data));
}

@Override
public void onLoaderReset(Loader arg0) {

}
public void refreshAdapter() {
    if(this.adapter != null) {
        this.adapter.notifyDataSetChanged();
    }
}

@Override
protected void onPause() {
	  super.onPause();
	  // Pairs with the registration in onResume, so the receiver is registered only between these
	  // two calls.
	  unregisterReceiver(this.mediaReceiver);
}

@Override
protected void onResume() {
	  super.onResume();
    // Listens for the same four actions MediaStateReceiver handles.
    IntentFilter filter = new IntentFilter("android.intent.action.MEDIA_UNMOUNTED");

    filter.addAction("android.intent.action.MEDIA_MOUNTED");
    filter.addAction("android.intent.action.MEDIA_SCANNER_FINISHED");
    filter.addAction("android.photoframe.action.MEDIA_SCANNER_FINISHED");
    registerReceiver(this.mediaReceiver, filter);
}

@Override
protected void onStop() {
	  super.onStop();
}



	/**
	 * Its length bounds the loop in scanMedia and must not exceed the five entries of scanMount.
	 */
	static final String[] STORAGE_PATHS = new String[] {"/Removable", "/storage", "/mnt", "/sdcard", "/ext_sdcard"};
	static final String[] IMAGE_PROJECTION = new String[] {"_data", "bucket_id", "bucket_display_name"};

}
