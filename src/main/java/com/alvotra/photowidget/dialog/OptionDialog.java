/*
 * Activity that shows a widget's action menu and applies what the setting screens it launches send
 * back. onCreate reads the widget id and its stored background, effect, photo-click and
 * frame-shadow settings, then either shows menu dialog 12288 or starts a license check.
 * onCreateDialog uses those settings to pick one of eight menu arrays and one of three item
 * listeners. onActivityResult stores each returned choice through the PhotoFrameController
 * instance, asks the widget provider and service to redraw or recheck, and schedules a timer task
 * that closes the activity after a delay.
 */
package com.alvotra.photowidget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.google.firebase.FirebaseApp;
import com.alvotra.photowidget.R;
import com.alvotra.photowidget.widgets.PhotoFrameController;
import com.alvotra.photowidget.widgets.PhotoFrameWidgetProvider;
import com.alvotra.photowidget.widgets.PhotoFrameWidgetService;

import java.util.ArrayList;
import java.util.Timer;

public class OptionDialog extends AppCompatActivity implements OnIntValueChangedListener {
    /**
     * Read from the intent extras in onCreate; Bundle.getInt gives 0 when the key is absent.
     */
    int widgetId = 0;
    PhotoFrameController widgetStore = null;
    ColorPickerDialog colorPicker;
    /**
     * Holds the stored background value; 0 selects the four-way menu in onCreateDialog.
     */
    private int mode = 0;
    /**
     * Effects above 7 switch onCreateDialog to the all-photo menu arrays.
     */
    private int effectIndex = 0;
    /**
     * enabled mirrors the photo-click setting and autoEnabled the frame-shadow setting, both read
     * once in onCreate to choose menu entries.
     */
    boolean enabled = false, autoEnabled = false;
    private boolean paused = false, resumed = false;
    /**
     * Built during field initialization, before onCreate runs, through a protected factory that a
     * subclass can override.
     */
    LicenseMessageHandler optionPrefsHelper = createHelper();
    private int openingEffect = 0;
    private LicenseChecker licenseChecker;
    private LicenseCheckerCallback licenseCallback;
    private static final byte[] salt = new byte[]{
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0
    };
    Activity host = this;
    /**
     * One item listener per menu family in onCreateDialog, each created with the instance and
     * holding it.
     */
    private DialogInterface.OnClickListener normalClickListener = new OptionDialogClickListener(this);
    private DialogInterface.OnClickListener typeClickListener = new OptionDialogItemClickListener(this);
    private DialogInterface.OnClickListener allPhotoClickListener = new OptionMenuClickListener(this);

    protected LicenseMessageHandler createHelper() {
        return new LicenseMessageHandler(this);
    }

    @Override
    public void onValueChanged(int newValue) {
        // Stores the new time colour, sends SET_TIMEVIEW so the provider applies it, then closes
        // through a timer task after 300 ms.
        widgetStore.getPicker().setTimeColor(widgetId, newValue);
        PhotoFrameWidgetProvider.sendWidgetAction(this, "com.alvotra.photowidget.widgets.SET_TIMEVIEW", widgetId);
        // java.util.Timer runs the task on its own thread, not the main thread.
        new Timer().schedule(new OptionDialogFinishTask7(this), 300);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int selectedColor;
        Context context = getApplicationContext();
        // Request codes: 10 album, 11 background colour, 12 effect, 13 interval, 14 time font, 15
        // transparency, 99 photo click, 16 return from another screen.
        switch (requestCode) {
            case 10:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // Defaults are album-mode true and many_album false, so a result without
                        // them is stored as one album by path.
                        boolean albumMode = data.getBooleanExtra("album-mode", true);
                        boolean repeatAll = data.getBooleanExtra("many_album", false);
                        // Registered for every accepted album result, before the new album is
                        // stored.
                        PhotoFrameWidgetService.registerSetAlbumService(context, widgetId, 0);
                        if (albumMode) {
                            if (!repeatAll) {
                                String albumName = data.getStringExtra("album-name");
                                String path = data.getStringExtra("album-path");
                                widgetStore.setAlbumByPath(path, albumName, widgetId);
                            } else {
                                ArrayList<String> files = data.getStringArrayListExtra(Intent.EXTRA_STREAM);
                                String albumName = data.getStringExtra("album-name");
                                widgetStore.setShuffledAlbum(files, albumName,widgetId);
                            }
                        } else {
                            String albumName = data.getStringExtra("album-name");
                            ArrayList<String> files = data.getStringArrayListExtra(Intent.EXTRA_STREAM);
                            int seed = data.getIntExtra("random_seed", 100);
                            // Only the exact name "All photos" gets the random seed, default 100,
                            // before shuffling; other lists go through setAlbumByList.
                            if (albumName.equals("All photos")) {
                                widgetStore.getPicker().setRandomSeed(widgetId, seed);
                                widgetStore.setShuffledAlbum(files, albumName, widgetId);
                            } else {
                                widgetStore.setAlbumByList(files, albumName,widgetId);
                            }
                        }
                        // Any album change starts again from the first photo.
                        widgetStore.getPicker().setPhotoAlpha(widgetId, 0);
                        // Intervals of 10000 ms or less pass true as the last flag, longer ones
                        // false; e.g. 5000 gives true, 30000 gives false.
                        if (widgetStore.getPicker().getInterval(widgetId) <= 10000) {
                            PhotoFrameWidgetProvider.checkWidgetServices(context, new int[]{widgetId}, false, true);
                        } else {
                            PhotoFrameWidgetProvider.checkWidgetServices(context, new int[]{widgetId}, false, false);
                        }
                        // Closing is deferred by 500 ms through a timer task.
                        new Timer().schedule(new OptionDialogFinishTask1(this), 500);

                    }
                } else if (resultCode == RESULT_CANCELED) {
                    // A cancelled album pick still rechecks the services with the same interval
                    // rule.
                    if (widgetStore.getPicker().getInterval(widgetId) <= 10000) {
                        PhotoFrameWidgetProvider.checkWidgetServices(context, new int[]{widgetId}, false, true);
                    } else {
                        PhotoFrameWidgetProvider.checkWidgetServices(context, new int[]{widgetId}, false, false);
                    }
                    new Timer().schedule(new OptionDialogFinishTask2(this), 300);
                }
                break;
            case 11:
                if (resultCode == RESULT_OK && data != null) {
                    // A missing extra reads as 0, which takes one of the two delayed paths below.
                    selectedColor = data.getIntExtra("background", 0);
                    int oldColor = widgetStore.getPicker().getBackground(widgetId);
                    widgetStore.getPicker().setBackground(widgetId, selectedColor);
                    // Only a change between two nonzero colours updates at once; a change to or
                    // from 0 waits 500 ms and, for a slideshow, re-registers the album first; e.g.
                    // 0 to a colour takes the delayed path.
                    if (selectedColor != 0 && oldColor != 0) {
                        PhotoFrameWidgetService.postDelayedUpdate(context, widgetId, 0);
                    } else if (widgetStore.getPicker().isSlideshow(widgetId)) {
                        PhotoFrameWidgetService.registerSetAlbumService(context, widgetId, 0);
                        PhotoFrameWidgetService.postDelayedUpdate(context, widgetId, 500);
                    } else {
                        PhotoFrameWidgetService.postDelayedUpdate(context, widgetId, 500);
                    }
                    PhotoFrameWidgetProvider.checkWidgetServices(context, new int[]{widgetId}, false, false);
                    // This path and the effect path wait 1500 ms before closing; the others wait
                    // 300 or 500 ms.
                    new Timer().schedule(new MediaScanExitTask(this,context), 1500);
                } else if (resultCode == RESULT_CANCELED) {
                    new Timer().schedule(new MediaScanWatchdogTask(this,context), 300);
                }
                break;
            case 12:
                if (resultCode == RESULT_OK && data != null) {
                    // A missing extra stores effect 0.
                    int effect = data.getIntExtra("effect", 0);
                    widgetStore.getPicker().setAnimation(widgetId, effect);
                    // openingEffect holds the effect read in onCreate. A switch to or from effect 8
                    // refreshes the services fully instead of posting a single update.
                    if (openingEffect == 8 || effect == 8) {
                        PhotoFrameWidgetProvider.refreshWidgetServices(context, new int[]{widgetId});
                    } else {
                        if (widgetStore.getPicker().isSlideshow(widgetId)) {
                            PhotoFrameWidgetService.registerSetAlbumService(context, widgetId, 0);
                        }
                        PhotoFrameWidgetService.postDelayedUpdate(context, widgetId, 0);
                    }
                    PhotoFrameWidgetProvider.checkWidgetServices(context, new int[]{widgetId}, false, false);
                    new Timer().schedule(new OptionDialogFinishTask(this), 1500);
                } else if (resultCode == RESULT_CANCELED) {
                    new Timer().schedule(new OptionDialogCloseTask(this), 300);
                }
                break;
            case 13:
                if (resultCode == RESULT_OK && data != null) {
                    // A missing extra stores an interval of 0.
                    int interval = data.getIntExtra("interval", 0);
                    widgetStore.getPicker().setInterval(widgetId, interval);
                    PhotoFrameWidgetService.postDelayedUpdate(context, widgetId, 0);
                    // The only case that passes true for both flags of checkWidgetServices.
                    PhotoFrameWidgetProvider.checkWidgetServices(context, new int[]{widgetId}, true, true);
                    new Timer().schedule(new OptionDialogExitTask(this), 500);
                } else if (resultCode == RESULT_CANCELED) {
                    new Timer().schedule(new OptionDialogDismissTask(this), 300);
                }
                break;
            case 14:
                if (resultCode == RESULT_OK && data != null) {
                    int timeFontIndex = data.getIntExtra("timefont", 0);
                    // A font change only redraws; the services are not rechecked.
                    widgetStore.getPicker().setTimeFont(widgetId, timeFontIndex);
                    PhotoFrameWidgetService.postDelayedUpdate(context, widgetId, 0);
                    new Timer().schedule(new OptionDialogFinishTask3(this), 500);
                } else if (resultCode == RESULT_CANCELED) {
                    new Timer().schedule(new OptionDialogFinishTask4(this), 300);
                }
                break;
            case 15:
            case 99:
                // The transparency and photo-click dialogs store their choice themselves; the
                // widget is redrawn with it.
                PhotoFrameWidgetService.postDelayedUpdate(context, widgetId, 0);
                break;
            case 16:
                // Closes after 300 ms whatever the result code.
                new Timer().schedule(new OptionDialogFinishTask5(this), 300);
                break;
            default:
                break;
        }
        // Runs after the switch, so each cancelled result also gets this task, e.g. a cancelled
        // album pick schedules OptionDialogFinishTask2 and OptionDialogFinishTask6, both after 300
        // ms.
        if (resultCode == RESULT_CANCELED) {
            new Timer().schedule(new OptionDialogFinishTask6(this), 300);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialization errors are caught and ignored; onCreate carries on.
        try {
            FirebaseApp.initializeApp(getApplicationContext());
        } catch (Exception e) {
        }
        Bundle data = getIntent().getExtras();
        widgetId = data.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
        widgetStore = PhotoFrameController.getInstance(this.getApplicationContext());
        mode = widgetStore.getPicker().getBackground(widgetId);
        effectIndex = widgetStore.getPicker().getAnimation(widgetId);
        enabled = widgetStore.getPicker().isPhotoClick(widgetId);
        autoEnabled = widgetStore.getPicker().isFrameShadow(widgetId);
        // Case 12 compares the new effect against this value.
        openingEffect = widgetStore.getPicker().getAnimation(widgetId);
        final String deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            // The title stored under 56840 decides the path: equal to the device id skips the
            // license check and shows menu 12288 on a fresh start; otherwise the check runs and
            // this method shows nothing.
            String s = widgetStore.getPicker().getAlbumTitle(56840);
            if (!s.equals(deviceId)) {
                licenseCallback = new LicenseResultListener(this);
                licenseChecker = new LicenseChecker(
                        this, new ServerManagedPolicy(this,
                        new AESObfuscator(salt, getPackageName(), deviceId)),
                        // Your public licensing key
                        "YOUR_LICENSE_PUBLIC_KEY"
                );
                // The result goes to LicenseResultListener, which holds this activity.
                licenseChecker.checkAccess(licenseCallback);
            } else if (savedInstanceState == null) {
                showDialog(12288);
            }
        } catch (NullPointerException e) {
            licenseCallback = new LicenseResultListener(this);
            licenseChecker = new LicenseChecker(
                    this, new ServerManagedPolicy(this,
                    new AESObfuscator(salt, getPackageName(), deviceId)),
                    // Your public licensing key
                    "YOUR_LICENSE_PUBLIC_KEY"
            );
            licenseChecker.checkAccess(licenseCallback);
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.MyAppCompatDialogTheme);
        builder.setTitle(R.string.select_action);
        builder.setNegativeButton(R.string.cancel, new NegativeButtonClickListener(this));
        // Example: effect 3, background 0, frame shadow on, photo click off selects
        // select_action_entries_enable_disable with the normal listener; effect 8 with photo click
        // on selects all_photo_select_action_entries_disable.
        if (effectIndex <= 7) {
            if (mode == 0) {
                if (autoEnabled == true) {
                    if (enabled == true) {
                        builder.setItems(R.array.select_action_entries_disable_disable, normalClickListener);
                    } else {
                        builder.setItems(R.array.select_action_entries_enable_disable, normalClickListener);
                    }
                } else {
                    if (enabled == true) {
                        builder.setItems(R.array.select_action_entries_disable_enable, normalClickListener);
                    } else {
                        builder.setItems(R.array.select_action_entries_enable_enable, normalClickListener);
                    }
                }
            } else {
                // A nonzero background drops the frame-shadow choice and uses typeClickListener.
                if (enabled == true) {
                    builder.setItems(R.array.select_action_entries_disable, typeClickListener);
                } else {
                    builder.setItems(R.array.select_action_entries_enable, typeClickListener);
                }
            }
        } else {
            if (enabled == true) {
                builder.setItems(R.array.all_photo_select_action_entries_disable, allPhotoClickListener);
            } else {
                builder.setItems(R.array.all_photo_select_action_entries_enable, allPhotoClickListener);
            }
        }
        dialog = builder.create();
        // Touches outside the dialog do not cancel it.
        dialog.setCanceledOnTouchOutside(false);
        // Sets the zoom animation on the activity's window.
        getWindow().setWindowAnimations(R.style.DialogAnimation_Zoom);
        dialog.setOnKeyListener(new BackKeyListener(this));
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (licenseChecker != null) {
            // LicenseChecker.onDestroy unbinds the licensing service connection; the checker only
            // exists when the check ran.
            licenseChecker.onDestroy();
        }
        if (widgetStore != null) {
            // Released on every destroy, including re-creation.
            widgetStore.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
