/*
 * Configures a newly placed multi-photo widget. onCreate locks the orientation to the current
 * rotation and starts a license check unless a stored title matches the device's ANDROID_ID. It
 * then resets the stored rows for the widget id, stores a ten-second default interval and builds
 * the interval buttons and a reflection gallery. A photo choice comes back in onActivityResult
 * with request code 10; the paths are stored and saveAndFinish writes the remaining settings,
 * updates the widget and returns RESULT_OK. If the activity stops before that, onStop deletes the
 * widget id and finishes.
 */
package com.alvotra.photowidget.multishow;

import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.settings.ButtonAnimations;
import com.alvotra.photowidget.settings.GalleryFlow;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MultiShowConfigure extends AppCompatActivity implements ViewSwitcher.ViewFactory {

    /**
     * Stays INVALID_APPWIDGET_ID when the launch intent has no extras, which makes onCreate cancel
     * and finish.
     */
    int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    boolean pendingCheck;

    private Handler handler;

    ImageView showHideIcon;
    private RelativeLayout showHideButton;
    RelativeLayout buttonsWrapper;
    TextSwitcher textSwitcher;
	private DisplayMetrics displayMetrics;
	private WindowManager windowManager;	
	private ReflectionGalleryAdapter galleryAdapter;
	private GalleryFlow gallery;
	
	/**
	 * Set only by saveAndFinish; onStop deletes the widget id while this is still false.
	 */
	private boolean configured = false;
	
    /**
     * Cleared when the stored title for id 56840 equals this device's ANDROID_ID and no license
     * check is started.
     */
    boolean needsLicenseCheck = true;
	
    // Contains the index of the picture preview that was selected
    // by the user.
    int selectedFrame = 0;	
    
    private boolean dialogShown = false;
	
	// Placeholder salt; replace with the app's own random bytes.
	private static final byte[] salt = new byte[] {
		0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0
  		};   
    // Stores the widget settings.
    MultiShowDataUtils widgetStore = null;

    // Application context used when updating the widget.
    private static volatile Context appContext;
	
	
    /**
     * Created in onCreate unless the stored title matches; released in both onStop and onDestroy
     * when present.
     */
    com.google.android.vending.licensing.LicenseChecker licenseChecker;
    com.google.android.vending.licensing.LicenseCheckerCallback licenseCallback;

    /**
     * Hands the license outcome to the thread that created handler in onCreate, so callers on
     * other threads can report through it; must not be called before onCreate.
     */
    void postLicenseResult(boolean result) {
    	handler.post(new ShowDialogRunnable2(this, result));
    }
    
    private void saveAndFinish() {
        // Set first so that the onStop run triggered by finish() does not delete the widget id
        // just configured.
        configured = true;
        
        // Writes the application widget settings.
        // We write down that we are initialized.
        widgetStore.getPicker().setWidgetSetting(appWidgetId, 1);
        // Clear selection of current widget.
        widgetStore.getPicker().setAnimation(appWidgetId, 0);
        // Stores the selected frame.
        widgetStore.getPicker().setBackground(appWidgetId, selectedFrame);
        // Informs the widget that we have been configured.
        MultiShowProvider.updateWidgetServices(
                appContext,
                new int[] {appWidgetId});

        // The host expects RESULT_OK carrying the same widget id in order to keep the widget.
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }
	
	public int getScreenWidth(){
		// Refreshes the shared displayMetrics on each call, so the value follows rotation;
		// windowManager must already be set by onCreate.
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.widthPixels;
	}
	
	/**
	 * Maps the current rotation to a fixed orientation constant after first deciding, from how
	 * rotation and the pixel sides agree, whether the device is naturally portrait. A phone at
	 * ROTATION_90 reporting 1920x1080 is natural portrait and yields LANDSCAPE. A device at
	 * ROTATION_0 reporting 1920x1080 is natural landscape and also yields LANDSCAPE, and at
	 * ROTATION_90 that same device yields REVERSE_PORTRAIT.
	 */
	public int computeOrientation(WindowManager mng) {
	    final int rotation = mng.getDefaultDisplay().getRotation();
	    final DisplayMetrics disp = new DisplayMetrics();
	    			   mng.getDefaultDisplay().getMetrics(disp);
	    final int widthPx  = disp.widthPixels;
	    final int heightPx = disp.heightPixels;

	    // True when the device's natural orientation is portrait.
	    final boolean naturalPortrait = (
	           (rotation==Surface.ROTATION_0 || rotation==Surface.ROTATION_180)
	        && (heightPx>widthPx) )
	      || ( (rotation==Surface.ROTATION_90 || rotation==Surface.ROTATION_270)
	            && (widthPx>heightPx) );

	    if (naturalPortrait) {
	        switch (rotation) {
	         case Surface.ROTATION_0:
	            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	         case Surface.ROTATION_90:
	            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	         case Surface.ROTATION_180:
	            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
	         case Surface.ROTATION_270:
	            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
	         default:
	            Log.e("MultiShowConfigure", "Unknown screen orientation. Defaulting to portrait.");
	            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	        }
	    } else {
	        switch (rotation) {
	         case Surface.ROTATION_0:
	            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	         case Surface.ROTATION_90:
	            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
	         case Surface.ROTATION_180:
	            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
	         case Surface.ROTATION_270:
	            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	         default:
	            Log.e("MultiShowConfigure", "Unknown screen orientation. Defaulting to landscape.");
	            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	        }
	    }
	}

	/**
	 * RGB_565 stores two bytes per pixel and no alpha, half the memory of ARGB_8888. The stream is
	 * closed before returning, a failed close is ignored, and decodeStream returns null when the
	 * data can't be decoded.
	 */
	public Bitmap decodeResourceBitmap(Context context, int id) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(id);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
		try {
			is.close();
		} catch (IOException e) {
		}
		return bitmap;
	}
	
	public boolean isLandscape(Context context) {
		return context.getResources().getConfiguration().orientation ==
			Configuration.ORIENTATION_LANDSCAPE;
	}
	
	public int getScreenHeight(){
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.heightPixels;
	}

	/**
	 * Reports a tablet for an xlarge screen layout; otherwise it goes by width in dp, needing at
	 * least 800 in landscape or 600 in portrait. For example, 1200 px at density 2.0 is 600 dp: a
	 * tablet in portrait but not in landscape. A NullPointerException, as when the metrics or
	 * window manager are not yet set, yields false.
	 */
	public boolean isTablet(Context context) {
		try {
			if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
			    == Configuration.SCREENLAYOUT_SIZE_XLARGE)
				return true;
			if(isLandscape(context)) {
				if(getScreenWidth()/displayMetrics.density >= 800)
					return true;
				else return false;
			}
			else {
				if(getScreenWidth()/displayMetrics.density >= 600)
					return true;
				else return false;
			}
		} catch (NullPointerException  e) {
			return false;
		}
	}

	@Override
	public View makeView() {
		TextView t = new TextView(this);
		if (isTablet(getApplicationContext()))
			t.setTextSize(42);
		else 
			t.setTextSize(28);
		t.setTextColor(Color.BLACK);
		t.setShadowLayer(2, 1, -1, Color.WHITE);

		// The typeface is loaded from assets on every call, and createFromAsset throws if the file
		// is absent.
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/molesk.ttf");
		t.setTypeface(font, Typeface.NORMAL);
		return t;
	}

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The metrics and window manager are set before computeOrientation and before any
        // getScreenWidth or isTablet call, all of which read them.
        displayMetrics = new DisplayMetrics();
        windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        try{
        	// Locks the activity to its current orientation so a later rotation does not change
        	// it; any failure is ignored and the default behavior stays.
        	setRequestedOrientation(computeOrientation(windowManager));
		} catch(Exception e) {}
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, 
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        LayoutInflater inflater = getLayoutInflater();
        ViewGroup view = (ViewGroup)inflater.inflate(R.layout.view_gallery_multishow, null);
        // Must be set before saveAndFinish or onActivityResult run, since both use it.
        appContext = getApplicationContext(); 
        widgetStore = MultiShowDataUtils.getInstance(this);
        handler = new Handler();
        
        String deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        try {
	        // A license check runs unless the stored title for id 56840 equals the ANDROID_ID. If
	        // that title is null the equals call throws, and the catch below starts the same
	        // check.
	        if (!widgetStore.getPicker().getAlbumTitle(56840).equals(deviceId)) {

		        // Construct the LicenseCheckerCallback. The library calls this when done.
		        licenseCallback = new ConfigLicenseCallback(this);
	
		 	    // Construct the LicenseChecker with a policy.
		 	    licenseChecker = new com.google.android.vending.licensing.LicenseChecker(this,
		 			new com.google.android.vending.licensing.s(this, 
		 			    new com.google.android.vending.licensing.AESObfuscator(
		 					     salt, getPackageName(), deviceId)),
		 						 "YOUR_BASE64_PUBLIC_KEY");
	
		 	    // The library reports the result later through ConfigLicenseCallback rather than
		 	    // returning it here.
		 	    licenseChecker.checkAccess(licenseCallback);
	        } else 
	        	needsLicenseCheck = false;
        } catch (NullPointerException e) {
	        licenseCallback = new ConfigLicenseCallback(this);
		    licenseChecker = new com.google.android.vending.licensing.LicenseChecker(this,
				new com.google.android.vending.licensing.s(this, 
				    new com.google.android.vending.licensing.AESObfuscator(
						     salt, getPackageName(), deviceId)),
							 "YOUR_BASE64_PUBLIC_KEY");
		
		    licenseChecker.checkAccess(licenseCallback);
        }
               
        // Get the intent information.
        Bundle extras = getIntent().getExtras();

        // If there is an intent, use the appWidgetId as per normal
        if (extras != null) {
            // A missing extra leaves the id invalid, which is handled just below.
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            
            // Clears any stored data for this widget id.
            widgetStore.getPicker().deleteWidgetRows(new int[] {appWidgetId});
            // Rows are deleted and then recreated so the widget starts from fresh rows instead of
            // values stored earlier under the same id.
            widgetStore.getPicker().ensureWidgetRows(new int[] {appWidgetId});
        }
        
        // Without a valid widget id there is nothing to configure.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            Log.d("MultiShowConfigure", "INVALID_APPWIDGET_ID activity finish !!");
            // RESULT_CANCELED tells the host not to add the widget.
            setResult(RESULT_CANCELED);
            finish();
        }
        
        textSwitcher = (TextSwitcher) view.findViewById(R.id.textswitcher);
        textSwitcher.setFactory(this);
        
        buttonsWrapper = (RelativeLayout) view.findViewById(R.id.composer_buttons_wrapper);
        showHideButton = (RelativeLayout) view.findViewById(R.id.composer_buttons_show_hide_button);
        showHideIcon = (ImageView) view.findViewById(R.id.composer_buttons_show_hide_button_icon);
		try {
			// Animation setup failures are swallowed so the screen still opens without the spin.
			ButtonAnimations.loadDimensions(this);
			showHideButton.startAnimation(ButtonAnimations.createRotation(0f,360f,200));
		} catch (Exception e) {}
        
        showHideButton.setOnClickListener(new ToggleAnimationListener(this));
        
        // Default interval of ten seconds.
        widgetStore.getPicker().setInterval(appWidgetId, 10000);
        showHideIcon.setImageResource(R.drawable.ten_big);

        // Every child of the wrapper must be an ImageView or the cast throws; each listener gets
        // the child's index i, so the order of children in the layout decides which button is
        // which.
        for(int i=0; i<buttonsWrapper.getChildCount(); i++) {
            ImageView child = (ImageView) buttonsWrapper.getChildAt(i);
            child.setOnClickListener(new IntervalClickListener(this,i,child));
        }    
        galleryAdapter = new ReflectionGalleryAdapter(this,this);
        galleryAdapter.buildReflections();

        gallery = (GalleryFlow) view.findViewById(R.id.mygallery);
        gallery.setFadingEdgeLength(0);
        gallery.setAdapter(galleryAdapter);
        gallery.setOnItemClickListener(new PhotoItemClickListener(this));
        
        // The frame file names from resources are handed to the selection listener together with
        // this activity.
        String[] frameFileNames = getResources().getStringArray(R.array.frame_imgs);
        gallery.setOnItemSelectedListener(new SpinnerSelectListener(this, frameFileNames));

        // The content view is set only after every view is wired, because view was inflated
        // without a parent.
        setContentView(view);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Dialog id 1 builds the retry variant, and any other id gets the buy text and button; the
        // dialog can't be cancelled, so the user must pick one of the two actions.
        boolean retry = id == 1;
        return new AlertDialog.Builder(MultiShowConfigure.this)
            .setTitle(R.string.unlicensed_dialog_title)
            .setCancelable(false)
            .setIcon(R.drawable.icon_tree)
            .setMessage(retry ? R.string.unlicensed_dialog_retry_body :
                R.string.unlicensed_dialog_body)
            .setPositiveButton(retry ? R.string.retry_button : R.string.buy_button,
            		new MarketDialogClickListener(this,retry))
            .setNegativeButton(R.string.quit_button, new FinishClickListener(this))
           .create();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onStop may already have released the checker, so this can be a second release.
        if (licenseChecker != null)
            licenseChecker.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen before saveAndFinish removes the pending widget id through an
        // AppWidgetHost with host id 1 and then closes the activity.
        if (!configured) {
            AppWidgetHost appWidgetHost = new AppWidgetHost(this, 1);
            appWidgetHost.deleteAppWidgetId(this.appWidgetId);
           
            finish();
        }
        if (licenseChecker != null)
            licenseChecker.onDestroy();
    	// Views and the adapter are dropped so the stopped activity no longer holds them; code
    	// that reads these fields after onStop must expect null.
    	buttonsWrapper = null;
    	showHideIcon = null;
    	showHideButton = null;
    	galleryAdapter = null;
    	gallery = null;
    }
    
    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        ComponentName myWidget = new ComponentName(appContext,
        		MultiShowProvider.class);
        final AppWidgetManager awm = AppWidgetManager.getInstance(appContext);
        final int [] mAppWidgetIds = awm.getAppWidgetIds(myWidget);
    	
        // Called when the Gallery has returned from a picture choice
        // Note: extras can be non-null but contain null values.
        if (requestCode == 10
            && resultCode == RESULT_OK
            && data != null) {
            
            // album-mode defaults to true, so a result without it is treated as an album link.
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
                    // With many albums the paths come as the EXTRA_STREAM list rather than as a
                    // single album-path.
                    pathArr = data.getStringArrayListExtra(Intent.EXTRA_STREAM);
                    mAlbumName = data.getStringExtra("album-name");
                    widgetStore.setManyAlbumPath(pathArr, mAlbumName, appWidgetId);
                }
            }
            else {
                mAlbumName = data.getStringExtra("album-name");
                pathArr = data.getStringArrayListExtra(Intent.EXTRA_STREAM);
                int random_seed = data.getIntExtra("random_seed", 100);
                // The name "All photos" also stores the random seed, 100 by default, and saves the
                // list as many albums; any other name saves the list as individual photos.
                if (mAlbumName.equals("All photos")) {
                    widgetStore.getPicker().setRandomSeed(appWidgetId, random_seed);
                    widgetStore.setManyAlbumPath(pathArr, mAlbumName, appWidgetId);
                } else {
                    widgetStore.setPhotoPath(pathArr, mAlbumName, appWidgetId);
                }
            }
            // Every handled result ends in saveAndFinish, which commits the remaining settings and
            // returns RESULT_OK.
            saveAndFinish();
         }
    }

    @Override
    public void onBackPressed ()
    {
    	super.onBackPressed();
    }

}
