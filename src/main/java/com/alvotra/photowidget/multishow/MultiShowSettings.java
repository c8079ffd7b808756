/*
 * Edits a widget that is already placed, through an action dialog. onCreate reads the widget id
 * and either starts a license check or, on first creation, shows dialog 12288, the action list
 * built in onCreateDialog. Each list item starts a chooser activity with its own request code (13
 * interval, 11 frame, 10 photos) or toggles photo clicks. onActivityResult stores the returned
 * value through widgetStore, notifies MultiShowProvider and closes the activity, often after a
 * short Timer delay. The enabled flag is read when the dialog is built and used again when item 3
 * is clicked.
 */
package com.alvotra.photowidget.multishow;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.alvotra.photowidget.R;

import java.util.ArrayList;
import java.util.Timer;

public class MultiShowSettings extends AppCompatActivity implements DialogInterface.OnClickListener,DialogInterface.OnKeyListener {

	// Placeholder salt; replace with the app's own random bytes.
	private static final byte[] salt = new byte[] {
		0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0
  	};   
	
	private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	MultiShowDataUtils widgetStore = null;
	private com.google.android.vending.licensing.LicenseChecker licenseChecker;
    private com.google.android.vending.licensing.LicenseCheckerCallback licenseCallback;
    
	/**
	 * Refreshed each time onCreateDialog runs and written back inverted when item 3 is chosen.
	 */
	boolean enabled = false;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
			// Initialization errors are ignored so the settings screen still opens.
			FirebaseApp.initializeApp(getApplicationContext());
		} catch (Exception e) {
		}
        // The launch intent must carry extras; without the id extra the widget id stays
        // INVALID_APPWIDGET_ID.
        Bundle extras = getIntent().getExtras();
        appWidgetId = extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        widgetStore = MultiShowDataUtils.getInstance(this);
        String deviceId = Settings.Secure.getString(getContentResolver(),
	                Settings.Secure.ANDROID_ID);
		try {
			// Same gate as the configure screen: a matching stored title for 56840 skips the
			// license check and goes straight to the dialog, and a null title throws into the
			// catch, which runs the check.
			if (!widgetStore.getPicker().getAlbumTitle(56840).equals(deviceId)) {
				 	licenseCallback = new LicenseCallback2(this);
		
				 	    // Construct the LicenseChecker with a policy.
				 	    licenseChecker = new com.google.android.vending.licensing.LicenseChecker(this,
				 			new com.google.android.vending.licensing.s(this, 
				 			    new com.google.android.vending.licensing.AESObfuscator(
				 					     salt, getPackageName(), deviceId)),
									 "YOUR_BASE64_PUBLIC_KEY");
		
				 	    // The library reports back later through LicenseCallback2, so no dialog is
				 	    // shown on this path.
				 	    licenseChecker.checkAccess(licenseCallback);
			} else {

				// Skipped on recreation because the activity restores a managed dialog shown with
				// showDialog by itself.
				if (savedInstanceState == null)
	            	showDialog(12288);
			}
		} catch (NullPointerException e) {
		    licenseCallback = new LicenseCallback2(this);
			    licenseChecker = new com.google.android.vending.licensing.LicenseChecker(this,
					new com.google.android.vending.licensing.s(this, 
					    new com.google.android.vending.licensing.AESObfuscator(
							     salt, getPackageName(), deviceId)),
									 "YOUR_BASE64_PUBLIC_KEY");

		    
		    licenseChecker.checkAccess(licenseCallback);	
		}

        
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	// which is the item's list index, or DialogInterface.BUTTON_NEGATIVE (-2) for the cancel
    	// button; the request codes started here must match the cases in onActivityResult.
    	switch (which) {
    	case 0:
    		ComponentName intervalComponent = new ComponentName("com.alvotra.photowidget",
             "com.alvotra.photowidget.dialog.ChooseIntervalDialog");
    		Intent chooseInterval = new Intent();
    		chooseInterval.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    		chooseInterval.setComponent(intervalComponent);
    		startActivityForResult(chooseInterval,13);
    		break;
    	case 1:
    		ComponentName frameComponent = new ComponentName("com.alvotra.photowidget",
             "com.alvotra.photowidget.dialog.ChooseFrameDialog");
    		Intent chooseFrame = new Intent();
    		chooseFrame.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    		chooseFrame.setComponent(frameComponent);
    		startActivityForResult(chooseFrame,11);
    		break;
    	case 2:
    		ComponentName photoComponent = new ComponentName("com.alvotra.photowidget",
                    "com.alvotra.photowidget.dialog.ChoosePhotoDialog");
    		Intent chooseIntent = new Intent();
    		chooseIntent.setComponent(photoComponent);
    		chooseIntent.putExtra("multi", true);
    		chooseIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    		startActivityForResult(chooseIntent,10);
    		break;
    	case 3:    		
    		// Stores the inverse of the current state: with photo clicks enabled 0 is written,
    		// otherwise 1, and the widget is told to reload before the activity closes.
    		widgetStore.getPicker().setPhotoClick(appWidgetId, enabled ? 0 : 1);
    		MultiShowProvider.getInstance().postAction(this, "com.alvotra.photowidget.multishow.SET_ENVIRONMENT", appWidgetId); 
    		finish();
    		break;
    	case -2:
    		finish();
    		break;
    	}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode,resultCode,data);
        switch(requestCode) {
        case 11: // frame chosen
        	if (resultCode == RESULT_OK && data != null) {
                final int sel = data.getIntExtra(
                        "background", 0);
                
                // The old frame is read before it is overwritten so the test below can compare the
                // two; for example 0 to 5 or 5 to 0 reschedules the alarms, while 3 to 5 does not.
                final int oldFrame = widgetStore.getPicker().getBackground(appWidgetId);
                widgetStore.getPicker().setBackground(appWidgetId, sel);
                MultiShowProvider.getInstance().postAction(
                        MultiShowSettings.this.getApplicationContext(), 
                        "com.alvotra.photowidget.multishow.SET_ENVIRONMENT",
                        appWidgetId);
                
                // Perform an update only if we ever chose "None".
                if (oldFrame == 0 || sel == 0) {
                    MultiShowProvider.rescheduleWidgetAlarms(getApplicationContext(),
                                               new int[] {appWidgetId});
                }
                // Closing is delayed by 500 ms on a Timer thread, and the task holds this activity
                // until then.
                new Timer().schedule(new SettingsFinishTaskThree(this), 500);
            } else if (resultCode == RESULT_CANCELED) {
            	// A result that is neither OK with data nor CANCELED leaves the activity open.
            	new Timer().schedule(new SettingsFinishTaskFour(this), 300);
            }
            break;
        case 10: // photos chosen
        	if (resultCode == RESULT_OK && data != null) {
        	
	            // Same decoding as the configure screen: album-mode defaults to true, many_album
	            // to false, and "All photos" also stores the random seed, 100 by default.
	            boolean link = data.getBooleanExtra("album-mode", true);
	            boolean manyAlbum = data.getBooleanExtra("many_album", false);
	            String mAlbumName, sAlbumPath;
	            ArrayList<String> pathArr;
	            if (link) {
	                if (!manyAlbum) { 
	                    mAlbumName = data.getStringExtra("album-name");
	                    sAlbumPath = data.getStringExtra("album-path");
	                    widgetStore.setAlbumPath(sAlbumPath, mAlbumName, appWidgetId);
	                }
	                else {
	                    pathArr = data.getStringArrayListExtra(Intent.EXTRA_STREAM);
	                    mAlbumName = data.getStringExtra("album-name");
	                    widgetStore.setManyAlbumPath(pathArr, mAlbumName, appWidgetId);
	                }
	            }
	            else {
	                mAlbumName = data.getStringExtra("album-name");
	                pathArr = data.getStringArrayListExtra(Intent.EXTRA_STREAM);
	                int random_seed = data.getIntExtra("random_seed", 100);
	                if (mAlbumName.equals("All photos")) {
	                    widgetStore.getPicker().setRandomSeed(appWidgetId, random_seed);
	                    widgetStore.setManyAlbumPath(pathArr, mAlbumName, appWidgetId);
	                } else {
	                    widgetStore.setPhotoPath(pathArr, mAlbumName, appWidgetId);
	                }
	            }
	            // Marks the widget as set up, then asks the provider to reload its settings and
	            // update its services.
	            widgetStore.getPicker().setWidgetSetting(appWidgetId, 1);
	        	MultiShowProvider.getInstance().postAction(this, "com.alvotra.photowidget.multishow.SET_ENVIRONMENT", appWidgetId);
	            MultiShowProvider.updateWidgetServices(this, new int[] {appWidgetId});
	            new Timer().schedule(new SettingsFinishTask(this), 500);
        	} else {
        		// Cancelling or returning no data only reschedules the alarms, then closes after
        		// 300 ms.
        		MultiShowProvider.rescheduleWidgetAlarms(this, new int[] {appWidgetId});
        		new Timer().schedule(new SettingsFinishTaskTwo(this), 300);
        	}
        	break;
        case 13: // interval chosen
        	if (resultCode == RESULT_OK && data != null) {
        		// A missing extra stores an interval of 0.
        		int interval = data.getIntExtra("interval", 0);
                widgetStore.getPicker().setInterval(appWidgetId, interval);
        		MultiShowProvider.updateWidgetServices(this, new int[] {appWidgetId});  
        		// Unlike the other cases, a new interval closes the activity at once.
        		finish();
        	} else if (resultCode == RESULT_CANCELED) {
        		new Timer().schedule(new SettingsFinishTaskFive(this), 300);
        	}
        	break;
        
        }
    }
    
    @Override
    public Dialog onCreateDialog(int id) {
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAppCompatDialogTheme);
        builder.setTitle(R.string.select_action);
        builder.setNegativeButton(R.string.cancel, this);
        // Read on every build so the list offers the action that matches the current photo-click
        // state.
        enabled = widgetStore.getPicker().isPhotoClick(appWidgetId);
        if (enabled)
        	builder.setItems(R.array.select_action_entries_2_enable, this);
        else
        	builder.setItems(R.array.select_action_entries_2_disable, this);
        // The key listener handles Back itself, and touches outside the dialog don't close it.
        builder.setOnKeyListener(this);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // The zoom animation is set on the activity's window, not on the dialog's.
        this.getWindow().setWindowAnimations(R.style.DialogAnimation_Zoom);
        return dialog;
    }
  
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
 	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
 		// Only key-up is acted on, so one Back press closes the activity once; other keys and down
 		// events return false and get the default handling.
 		if (event.getAction() != KeyEvent.ACTION_UP) {
 	        return false;
 	    }
 		if (keyCode == KeyEvent.KEYCODE_BACK) {
 			// The back button closes the activity.
 			finish();
 			return true;
 	    }
 	    return false;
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
