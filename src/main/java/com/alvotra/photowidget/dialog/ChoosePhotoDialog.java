/*
 * Shows a list dialog for choosing the photos that a home-screen widget displays, and hands the
 * choice back to the caller as this activity's result intent. onCreate reads the widget id and the
 * fullscreen and multi flags from the launching intent, locks the screen to its current
 * orientation, and shows the chooser only once the storage permissions are granted. Until then,
 * onRequestPermissionsResult takes over and either shows the chooser or a settings prompt. Items 0
 * and 1 start a picker activity whose reply onActivityResult tags and forwards. Item 2 builds a
 * shuffled list of gallery bucket ids on the spot.
 */
package com.alvotra.photowidget.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.toast.MessageBuilder;
import com.alvotra.photowidget.multishow.MultiShowProvider;
import com.alvotra.photowidget.picker.AlbumBucketLoader;
import com.alvotra.photowidget.widgets.PhotoFrameWidgetProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Both the chooser dialog's list items and its Cancel button report to onClick, because the
 * activity passes itself as their listener.
 */
public class ChoosePhotoDialog extends AppCompatActivity implements DialogInterface.OnClickListener {
    /**
     * Holds the most recently created instance; onCreate sets it before doing anything else.
     */
    static Activity sActivity;
    private boolean multiMode = false;
    /**
     * Put, as it stands, into the sdcard-path extra of every successful result; this class never
     * reassigns it.
     */
    private static String sdcardPath = "";
    private DisplayMetrics displayMetrics;
    private int appWidgetId;
    private WindowManager windowManager;
    private boolean fullscreenMode = false;

    /**
     * Checked together in ensureStoragePermission, and again by hasPermissions when request code
     * 16 returns.
     */
    String[] requiredPermissions = {
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Starts the picker with request code 0 for album mode and 1 otherwise; onActivityResult uses
     * that code to tell the two replies apart. multiMode, appWidgetId and fullscreenMode are
     * forwarded unchanged. Any exception thrown while building or starting the intent is caught
     * and dropped, so the activity stays open with no picker running.
     */
    private void launchPicker(boolean albumMode) {
        try {
            // The picker is addressed by explicit package and class name, so no intent resolution
            // against other apps takes place.
            ComponentName componentName = new ComponentName("com.alvotra.photowidget", "com.alvotra.photowidget.picker.AlbumPicker");
            Intent intent = new Intent();
            intent.setComponent(componentName);
            intent.setAction("android.intent.action.VIEW");
            intent.putExtra("multi", multiMode);
            intent.putExtra("album-mode", albumMode);
            intent.putExtra("appWidgetId", appWidgetId);
            intent.putExtra("fullscreen-mode", fullscreenMode);
            startActivityForResult(intent, albumMode ? 0 : 1);
        } catch (Exception e) {
        }
    }

    /**
     * Returns true when every required permission is granted, or on API levels below 23, where
     * permissions are granted at install time. A false return means a rationale dialog or a system
     * request with code 15 is now pending, and the caller must not show the chooser yet. The
     * rationale check looks only at WRITE_EXTERNAL_STORAGE, even if READ is the permission that is
     * missing.
     */
    private boolean ensureStoragePermission(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            List<String> missingPermissions = new ArrayList<>();
            for (String p : requiredPermissions) {
                if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(p);
                }
            }
            if (!missingPermissions.isEmpty()) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setTitle(R.string.permission_title).setCancelable(false).setIcon(R.drawable.icon_tree).setMessage(getString(R.string.ask_for_permission))
                            .setPositiveButton("OK", new PermissionRequestListener(this))
                            .setNegativeButton("No", new ChoosePhotoFinishListener(this)).show();
                } else {
                    String[] missingPermissionArray = new String[missingPermissions.size()];
                    missingPermissionArray = missingPermissions.toArray(missingPermissionArray);
                    // Code 15 is the case that onRequestPermissionsResult handles. Only the
                    // missing permissions are requested, so its arrays may hold fewer than two
                    // entries.
                    ActivityCompat.requestPermissions(this, missingPermissionArray, 15);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Works out the device's natural orientation from the rotation and the current size, then
     * turns the rotation into a fixed ActivityInfo orientation. Example: a phone at ROTATION_90
     * with a width of 2000 and a height of 1000 counts as naturally portrait, giving LANDSCAPE. A
     * tablet at ROTATION_90 that measures taller than wide counts as naturally landscape, giving
     * REVERSE_PORTRAIT. windowManager must already be set, which onCreate does first.
     */
    public int getScreenOrientation() {
        int rotation = windowManager.getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height > width ||
                (rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270) && width > height) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    Log.e("ChoosePhotoDialog", "Unknown screen orientation. Defaulting to " +
                            "portrait.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        }
        // if the device's natural orientation is landscape or if the device
        // is square:
        else {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                default:
                    Log.e("ChoosePhotoDialog", "Unknown screen orientation. Defaulting to " +
                            "landscape.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }
        return orientation;
    }

    /**
     * Stops at the first permission that is not granted. It returns true when called with no
     * arguments.
     */
    public boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                return false;
            }
        }
        return true;
    }

    /**
     * Makes a hidden .PhotoFrameWidget directory at the root of external storage and puts an empty
     * .nomedia file in it, which tells the media scanner to skip that directory. The result of
     * mkdir is ignored; if the directory is missing, createNewFile throws an IOException, and that
     * is only printed. Both callers run this only after storage permission is granted.
     */
    public void createNoMediaFolder() {
        String dirName = Environment.getExternalStorageDirectory() + "/.PhotoFrameWidget/";
        File file = new File(dirName);
        File nomediafile=new File(dirName,".nomedia");
        if(!file.exists()){
            file.mkdir();
        }
        if(!nomediafile.exists()){
            try {
                nomediafile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cannot be cancelled, so the user has to pick one of the two buttons; each button's listener
     * gets this activity.
     */
    public void showPermissionSettingsDialog() {
        AlertDialog.Builder settingsDialogBuilder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        settingsDialogBuilder.setMessage(getString(R.string.permission_message))
                .setTitle(R.string.permission_title)
                .setCancelable(false)
                .setIcon(R.drawable.icon_tree)
                .setNegativeButton(getString(R.string.permission_deny), new ChoosePhotoDismissListener(this));
        settingsDialogBuilder.setPositiveButton(getString(R.string.permission_setting), new AppSettingsListener(this));
        settingsDialogBuilder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            finish();
        } else if (requestCode == 0) {
            if (data != null) {
                data.putExtra("album-mode", true);
                data.putExtra("studio-mode", false);
                data.putExtra("sdcard-path", sdcardPath);
                setResult(RESULT_OK, data);
                finish();
            } else {
                finish();
            }
        } else if (requestCode == 1) {
            if (data != null) {
                data.putExtra("album-mode", false);
                data.putExtra("studio-mode", false);
                data.putExtra("album-name", "Many photos");
                data.putExtra("sdcard-path", sdcardPath);
                setResult(RESULT_OK, data);
                finish();
            } else {
                finish();
            }
        } else {
            // This class never starts request code 16. On its return, a message is shown if a
            // required permission is still missing, and the activity stays open.
            if (requestCode == 16) {
                if (!hasPermissions(requiredPermissions)) {
                    MessageBuilder msg = new MessageBuilder(getApplicationContext());
                    msg.setText(getString(R.string.permission_resp_deny))
                            .setDuration(-1)
                            .setPosition(1)
                            .setTextSize(15.0F)
                            .setColor(ContextCompat.getColor(getApplicationContext(), R.color.wait_for_lisense_color))
                            .show();
                }
            }
        }

    }

    /**
     * BUTTON_NEGATIVE is a negative constant, so it cannot clash with the item indexes 0 to 2.
     * setResult(0) is RESULT_CANCELED.
     */
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                setResult(0);
                finish();
                break;
            case 0:
                launchPicker(true);
                break;
            case 1:
                launchPicker(false);
                break;
            case 2:
                // Item 2 needs no picker. It collects the distinct values of column 1 of
                // AlbumBucketLoader.projection, in query order, and contains() skips any value
                // already seen.
                ArrayList<String> bucketIds = new ArrayList<>();
                Cursor galleryCursor = getApplicationContext().getContentResolver().query(AlbumBucketLoader.getImageUri(), AlbumBucketLoader.projection,
                        null, null, AlbumBucketLoader.sortOrder);
                String lastBucketId = "";
                // If the query returns null or no rows, the list stays empty, and an OK result is
                // still returned with it.
                if (galleryCursor != null && galleryCursor.getCount() > 0) {
                    galleryCursor.moveToFirst();
                    do {
                        lastBucketId = Long.toString(galleryCursor.getInt(1));
                        if (!bucketIds.contains(lastBucketId)) {
                            bucketIds.add(lastBucketId);
                        }
                    } while (galleryCursor.moveToNext());
                }
                if (galleryCursor != null) galleryCursor.close();

                // The seed ranges from 0 to 9999. It is stored as random_seed, so the same
                // permutation can be rebuilt from the same seed and list; for example, seed 4821
                // always shuffles the same three ids into the same order.
                int randomSeed = (int) (Math.random() * 10000.0D);
                Collections.shuffle(bucketIds, new Random(randomSeed));

                Intent resultIntent = new Intent();
                resultIntent.putExtra("album-name", "All photos");
                resultIntent.putStringArrayListExtra(Intent.EXTRA_STREAM, bucketIds);
                resultIntent.putExtra("album-mode", false);
                resultIntent.putExtra("studio-mode", false);
                resultIntent.putExtra("random_seed",randomSeed);
                resultIntent.putExtra("sdcard-path", sdcardPath);
                setResult(RESULT_OK, resultIntent);
                finish();

        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivity = this;

        // If the caller did not send an id, it becomes INVALID_APPWIDGET_ID and is still forwarded
        // everywhere.
        appWidgetId = getIntent().getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);

        fullscreenMode = getIntent().getBooleanExtra("fullscreen-mode", false);
        // requestWindowFeature has to run before any content is added, so this stays ahead of
        // every dialog and view setup.
        if (fullscreenMode) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }


        displayMetrics = new DisplayMetrics();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Locks the current orientation so the chooser is not rebuilt by a rotation; a failure
        // here is ignored.
        try {
            int orientation = getScreenOrientation();
            setRequestedOrientation(orientation);
        } catch (Exception e) {
        }

        multiMode = getIntent().getBooleanExtra("multi", false);
        // Only a fresh start shows the dialog, because managed dialogs created with showDialog are
        // restored on recreation by themselves. Thanks to short-circuiting, a recreation does not
        // ask for permissions again.
        if (savedInstanceState == null && ensureStoragePermission(getApplicationContext())) {
            showDialog(0x1000);
            try{
                createNoMediaFolder();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Multi mode cancels the multi-show services; single mode removes the widget services only
        // when the stored interval is at most 10000. The DB helper reads the table directly, so the
        // other data layer's settings reload before that read needs no call here.
        if (multiMode) {
            // This block runs on every creation, recreation included, before any choice is made
            // and whatever the permission outcome.
            MultiShowProvider.cancelWidgetServices(getApplicationContext(), new int[]{appWidgetId});
        } else {
            if (PhotoFrameWidgetProvider.initDataUtils(getApplicationContext()).getPicker().getInterval(appWidgetId) <= 10000) {
                PhotoFrameWidgetProvider.removeWidgetServices(getApplicationContext(), new int[]{appWidgetId}, false);
            }
        }
    }

    /**
     * Ignores id and builds the same dialog each time. If the gallery has images, the item list is
     * R.array.select_photo_entries. If it is empty, the query returns null or an exception is
     * thrown, the list is R.array.select_photo_entries_2.
     */
    public Dialog onCreateDialog(int id) {


        AlertDialog.Builder builder = new AlertDialog.Builder(ChoosePhotoDialog.this, R.style.MyAppCompatDialogTheme);
        builder.setTitle(R.string.select_action);
        builder.setNegativeButton(R.string.cancel, this);
        Cursor galleryCursor = getApplicationContext().getContentResolver().query(AlbumBucketLoader.getImageUri(),AlbumBucketLoader.projection,
                null, null, AlbumBucketLoader.sortOrder);
        try {
            if (galleryCursor != null && galleryCursor.getCount() > 0) {
                builder.setItems(R.array.select_photo_entries, this);
            } else {
                builder.setItems(R.array.select_photo_entries_2, this);
            }
            if (galleryCursor != null) galleryCursor.close();
        }catch (Exception e){
            builder.setItems(R.array.select_photo_entries_2, this);
        }
        AlertDialog chooserDialog = builder.create();
        // Sets the animation on the activity's own window, not on the dialog being built.
        getWindow().setWindowAnimations(R.style.DialogAnimation);
        // A touch outside the dialog cannot dismiss it, so the only ways out are the items, Cancel
        // and the key listener.
        chooserDialog.setCanceledOnTouchOutside(false);
        chooserDialog.setOnKeyListener(new ChoosePhotoKeyListener(ChoosePhotoDialog.this));
        return chooserDialog;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the window references so nothing uses them after destruction;
        // getScreenOrientation would fail if called now.
        displayMetrics = null;
        windowManager = null;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 15:
                // Starts with the current status of both permissions, so each key exists even when
                // only one was requested or the arrays come back empty after an interrupted
                // request. grantResults then overwrites the entries it covers. Example: if READ
                // was already granted and only WRITE was asked for, READ's value comes from
                // checkSelfPermission.
                Map<String, Integer> results = new HashMap<>();
                results.put(Manifest.permission.READ_EXTERNAL_STORAGE, ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE));
                results.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE));

                for (int i = 0; i < permissions.length; i++) {
                    results.put(permissions[i], grantResults[i]);
                }
                // Both keys are always in the map, so the unboxing cannot meet null. A grant shows
                // the chooser and makes the folder; anything else opens the settings prompt.
                if (results.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && results.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    showDialog(0x1000);
                    try{
                        createNoMediaFolder();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showPermissionSettingsDialog();
                }
                break;
            default:
                // Other request codes go to the superclass, so fragments' permission requests
                // still reach them.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
