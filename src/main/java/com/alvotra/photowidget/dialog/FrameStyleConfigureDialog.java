/*
 * Configures a newly added photo frame widget. onCreate checks the widget id and shows a dialog
 * whose TabHost embeds FrameTabActivity and StyleTabActivity through localActivityManager, and
 * each lifecycle callback is forwarded to that manager. launchPhotoPicker starts the photo chooser
 * with request code 10. onActivityResult stores the returned album or image list and a slideshow
 * flag for the widget, then applyAndFinish returns RESULT_OK. widgetConfigured is the shared flag:
 * if the activity stops before it is set, onStop deletes the widget id.
 */
package com.alvotra.photowidget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.Toast;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.tab.FrameTabActivity;
import com.alvotra.photowidget.tab.StyleTabActivity;
import com.alvotra.photowidget.widgets.PhotoFrameWidgetProvider;

import java.util.ArrayList;

/**
 * Main configuration dialog activity for the photo frame widget.
 * Hosts a TabHost with two tabs, "Frame" and "Animation", and handles
 * the result from ChoosePhotoDialog.
 */
public class FrameStyleConfigureDialog extends Activity implements DialogInterface.OnKeyListener {
    /** Context for data operations. */
    private Context context;
    /** The widget ID being configured. */
    private int appWidgetId = 0;
    /** Local activity manager for hosting TabHost sub-activities. */
    LocalActivityManager localActivityManager;
    /** Whether the widget has been fully configured. */
    private boolean widgetConfigured = false;

    /** Mark the widget as configured and return RESULT_OK. */
    private void applyAndFinish() {
        // Set before finish so that the following onStop keeps the widget id instead of deleting
        // it. Photo alpha 0 and background alpha 255 are the stored starting values.
        widgetConfigured = true;
        PhotoFrameWidgetProvider.getDataUtils().getPicker().setPhotoAlpha(appWidgetId, 0);
        PhotoFrameWidgetProvider.getDataUtils().getPicker().setBackgroundAlpha(appWidgetId, 255);
        Intent result = new Intent();
        result.putExtra("appWidgetId", appWidgetId);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Launch ChoosePhotoDialog to pick photos.
     */
    public void launchPhotoPicker() {
        // Started for result with request code 10, the only code onActivityResult handles.
        ComponentName componentName = new ComponentName("com.alvotra.photowidget", "com.alvotra.photowidget.dialog.ChoosePhotoDialog");
        Intent intent = new Intent();
        intent.setComponent(componentName);
        startActivityForResult(intent, 10);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /** Cancel configuration and return RESULT_CANCELED. */
    public void cancelAndFinish() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Receive results from sub-dialogs. Handles photo picker results by storing
     * the selected album or images for the widget.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        // Any result that is not OK, including a cancelled photo pick, ends the whole
        // configuration as cancelled; widgetConfigured stays false, so onStop then deletes the
        // widget id.
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        } else {
            // An OK result with another request code or with no data intent does nothing, and the
            // activity stays open.
            if (requestCode == 10 && resultCode == RESULT_OK && resultIntent != null) {
                // album-mode defaults to true when absent, so a result without flags takes the
                // album branch.
                boolean albumMode = resultIntent.getBooleanExtra("album-mode", true);
                boolean isPicasa = resultIntent.getBooleanExtra("isPicasa", false);
                boolean isAsusWebStorage = resultIntent.getBooleanExtra("isAsusWebStorage", false);
                boolean studioMode = resultIntent.getBooleanExtra("studio-mode", false);
                Log.d("FrameStyleDialog", "isAlbumMode : " + albumMode + " isPicasa : " + isPicasa);
                Log.d("FrameStyleDialog", "isAsusWebStorage : " + isAsusWebStorage + " isFromStudio : " + studioMode);
                if (albumMode && !studioMode) {
                    if (isPicasa || isAsusWebStorage) {
                        // Picasa or web storage album: list of image URIs
                        String albumName = resultIntent.getStringExtra("album-name");
                        ArrayList<String> imageUris = resultIntent.getStringArrayListExtra(Intent.EXTRA_STREAM);
                        // Zero or one image stores slideshow 0, and more images store 1; e.g.
                        // three URIs turn the slideshow on.
                        if (imageUris.size() <= 1) {
                            PhotoFrameWidgetProvider.getDataUtils().getPicker().setSlideshow(appWidgetId, 0);
                        } else {
                            PhotoFrameWidgetProvider.getDataUtils().getPicker().setSlideshow(appWidgetId, 1);
                        }
                        PhotoFrameWidgetProvider.getDataUtils().setAlbumByList(imageUris, albumName, appWidgetId);

                    } else {
                        // Album mode: single album path selection
                        String albumName = resultIntent.getStringExtra("album-name");
                        String albumPath = resultIntent.getStringExtra("album-path");
                        // A folder path always stores slideshow 1, whatever the folder contains.
                        PhotoFrameWidgetProvider.getDataUtils().setAlbumByPath(albumPath, albumName, appWidgetId);
                        PhotoFrameWidgetProvider.getDataUtils().getPicker().setSlideshow(appWidgetId, 1);
                    }
                } else if (!albumMode && !studioMode) {
                    // Individually selected images: list of image URIs
                    String albumName = resultIntent.getStringExtra("album-name");
                    ArrayList<String> imageUris = resultIntent.getStringArrayListExtra(Intent.EXTRA_STREAM);
                    if (imageUris.size() <= 1) {
                        PhotoFrameWidgetProvider.getDataUtils().getPicker().setSlideshow(appWidgetId, 0);
                    } else {
                        PhotoFrameWidgetProvider.getDataUtils().getPicker().setSlideshow(appWidgetId, 1);
                    }
                    PhotoFrameWidgetProvider.getDataUtils().setAlbumByList(imageUris, albumName, appWidgetId);
                } else if (studioMode) {
                    // Studio mode: content URIs resolved to file paths
                    String albumName = resultIntent.getStringExtra("album-name");
                    ArrayList<String> streamUris = resultIntent.getStringArrayListExtra(Intent.EXTRA_STREAM);
                    ArrayList<String> filePaths = new ArrayList<>();

                    // Each content URI is queried for its _data column to get a file path, and
                    // filePaths keeps the order of streamUris.
                    for (int index = 0; index < streamUris.size(); index++) {
                        Cursor cursor = context.getContentResolver().query(Uri.parse(streamUris.get(index)), null, null, null, null);
                        cursor.moveToFirst();
                        filePaths.add(cursor.getString(cursor.getColumnIndex("_data")));
                        cursor.close();
                    }

                    // The flag is based on the URI count, which equals the number of paths added
                    // above.
                    if (streamUris.size() <= 1) {
                        PhotoFrameWidgetProvider.getDataUtils().getPicker().setSlideshow(appWidgetId, 0);
                    } else {
                        PhotoFrameWidgetProvider.getDataUtils().getPicker().setSlideshow(appWidgetId, 1);
                    }
                    PhotoFrameWidgetProvider.getDataUtils().setAlbumByList(filePaths, albumName, appWidgetId);
                }

                applyAndFinish();
            }
        }
    }

    /** Initialize Activity: extract widget ID and show the tabbed dialog. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the dialog so that onCreateDialog can pass it to TabHost.setup;
        // dispatchCreate restores the embedded activities' state from savedInstanceState.
        localActivityManager = new LocalActivityManager(this, false);
        localActivityManager.dispatchCreate(savedInstanceState);
        context = getApplicationContext();

        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            // With no extras, appWidgetId keeps its initial 0, the same value as
            // INVALID_APPWIDGET_ID, so both cases finish below.
            appWidgetId = extras.getInt("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
            Toast.makeText(context, "mAppWidgetId = " + appWidgetId, Toast.LENGTH_LONG);
        }

        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            Log.d("FrameStyleDialog", "INVALID_APPWIDGET_ID activity finish !!");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        if (savedInstanceState == null) {
            showDialog(0x1000);
        }
    }

    /**
     * Build the tabbed AlertDialog with two tabs: "Frame" and "Animation".
     */
    @Override
    public Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The id argument is ignored, so every dialog id builds the same tabs; OK and Cancel go to
        // listener objects that are given this activity.
        builder.setNegativeButton(R.string.cancel, new FrameStyleConfigureCancelListener(this));
        builder.setPositiveButton(R.string.ok, new FrameStyleConfigureConfirmListener(this));
        builder.setOnKeyListener(this);

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.frame_style_tabs, null);
        Bundle tabArgs = new Bundle();
        // Both tab activities receive the widget id as an "appWidgetId" extra.
        tabArgs.putInt("appWidgetId", appWidgetId);
        TabHost tabHost = (TabHost) view.findViewById(R.id.tabhost);
        tabHost.setup(localActivityManager);
        tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("Frame").setContent(new Intent(this, FrameTabActivity.class).putExtras(tabArgs)));
        tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("Animation").setContent(new Intent(this, StyleTabActivity.class).putExtras(tabArgs)));

        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        localActivityManager.dispatchDestroy(isFinishing());
    }

    /** Handle back key: finish the activity. */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the key-up of BACK is consumed. Finishing without setResult leaves the default
        // cancelled result, and onStop then deletes the id.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        localActivityManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        localActivityManager.dispatchPause(isFinishing());
    }

    /** Delete the widget ID and finish if the widget was not configured. */
    @Override
    protected void onStop() {
        // AppWidgetHost id 1 is used only to release the widget id. This runs on any stop before
        // configuration finishes, including the back-key exit and the activity being moved to the
        // background.
        if (!widgetConfigured) {
            new AppWidgetHost(this, 1).deleteAppWidgetId(appWidgetId);
            finish();
        }
        super.onStop();
        localActivityManager.dispatchStop();
    }
}
