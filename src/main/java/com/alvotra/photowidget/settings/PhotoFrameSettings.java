/*
 * Configures a newly placed widget. onCreate locks orientation, may start a license check, reads
 * the widget id from the launch intent and builds a text switcher, a spinner of animation names,
 * composer buttons and a gallery, each wired to listener classes that receive this activity. A
 * result with request code 10 carries an album choice, which is stored through
 * PhotoFrameCommander; finishConfiguration then marks the widget configured and schedules a
 * delayed update. If the activity is destroyed before that happens, onDestroy deletes the widget
 * id. The static helpers share a window manager and display metrics that onCreate must fill in
 * before getScreenWidth, getScreenHeight or isTablet can measure anything.
 */
package com.alvotra.photowidget.settings;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.alvotra.photowidget.R;
import com.alvotra.photowidget.widgets.PhotoFrameCommander;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;

public class PhotoFrameSettings extends Activity implements ViewSwitcher.ViewFactory {
	private AnimationDropdownAdapter spinnerAdapter;
	private GalleryImageAdapter galleryAdapter;
	
	private RelativeLayout showHideButton;

	private Spinner spinner;

	/**
	 * Starts invalid and is replaced from the launch intent's extras; if it stays invalid, the
	 * activity cancels.
	 */
	int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	
	private static final byte[] licenseSalt = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	
	/**
	 * Set only by finishConfiguration; while it is still false, onDestroy deletes the widget id.
	 */
	private boolean widgetConfigured = false;
	/**
	 * Cleared only when the stored title matches the device id; in every other case it stays true.
	 */
	boolean needsLicenseCheck = true;
	int displayMode = 0;
	boolean pendingAnimation = false;

	PhotoFrameCommander widgetManager = null;
	/**
	 * Set to true by the shuffled and list-based choices in onActivityResult, which makes
	 * finishConfiguration use the 1000 ms fallback task.
	 */
	private boolean multiAlbum = false;
	
	TextSwitcher textSwitcher;	

	AnimatorSet fadeAnimator;
	AnimatorSet slideAnimator;
	AnimatorSet scaleAnimator;
	AnimatorSet rotateAnimator;
	AnimatorSet slideDownAnimator;
	AnimatorSet rotateXAnimator;
	
	private PackageServiceHolder appUtils;

	boolean menuExpanded;
	RelativeLayout composerButtons;
	ImageView showHideIcon;

	LicenseCheckerCallback licenseCallback;

	/**
	 * Runs during field initialisation, before any constructor body, and calls the overridable
	 * createHandler; an override therefore runs while its own subclass fields still hold their
	 * default values.
	 */
	SettingsLicenseHandler handler = createHandler();
	LicenseChecker licenseChecker;

	protected SettingsLicenseHandler createHandler() {
		return new SettingsLicenseHandler(this);
	}
	
	/**
	 * Maps the current rotation to a fixed ActivityInfo orientation by first inferring the
	 * device's natural orientation from the rotation and the pixel size.
	 */
	public static int getScreenOrientation(WindowManager manager){
		int rotation = manager.getDefaultDisplay().getRotation();
		DisplayMetrics dm = new DisplayMetrics();
	    manager.getDefaultDisplay().getMetrics(dm);
	    int width = dm.widthPixels;
	    int height = dm.heightPixels;
	    int orientation;
	    // if the device's natural orientation is portrait:
	    if ((rotation == Surface.ROTATION_0
	            || rotation == Surface.ROTATION_180) && height > width ||
	        (rotation == Surface.ROTATION_90
	            || rotation == Surface.ROTATION_270) && width > height) {
	        switch(rotation) {
	            case Surface.ROTATION_0:
	                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	                break;
	            case Surface.ROTATION_90:
	                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	                break;
	            case Surface.ROTATION_180:
	                orientation =
	                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
	                break;
	            case Surface.ROTATION_270:
	                orientation =
	                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
	                break;
	            default:
	                Log.e("PhotoFrameSettings", "Unknown screen orientation. Defaulting to " +
	                        "portrait.");
	                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	                break;
	        }
	    }
	    // if the device's natural orientation is landscape or if the device
	    // is square:
	    else {
	        // A device with natural landscape or a square screen lands here; for example, a
	        // 1280x800 screen at rotation 0 fails the test above and gives LANDSCAPE, while
	        // rotation 270 gives PORTRAIT.
	        switch(rotation) {
	            case Surface.ROTATION_0:
	                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	                break;
	            case Surface.ROTATION_90:
	                orientation =
	                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
	                break;
	            case Surface.ROTATION_180:
	                orientation =
	                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
	                break;
	            case Surface.ROTATION_270:
	                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	                break;
	            default:
	                Log.e("PhotoFrameSettings", "Unknown screen orientation. Defaulting to " +
	                        "landscape.");
	                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	                break;
	        }
	    }

	    return orientation;
	}

	/**
	 * Posts a {@link ShowDialogRunnable2} on the handler.
	 */
	private void postDeferredUpdate(boolean usePortrait) {
		// Posting defers the runnable to the handler's message queue instead of running it inside
		// the caller.
		handler.post(new ShowDialogRunnable2(this, usePortrait));
	}

	/**
	 * Helper function which determines the appropriate screen layout
	 * 
	 * @param ctx the current context in which to get the device orientation
	 * @return true if the device is rotated into landscape, and false otherwise
	 */
	public static boolean isLandscape(Context ctx) {
		int orientation = ctx.getResources().getConfiguration().orientation;
		return (orientation == Configuration.ORIENTATION_LANDSCAPE);
	}
	
	/**
	 * Refreshes the shared display metrics.
	 * 
	 * @return current screen width in pixels
	 */
	public static int getScreenWidth() {
		// Depends on the static fields set in onCreate, so it throws NullPointerException if
		// onCreate has never run; it also refreshes displayMetrics, whose density isTablet reads
		// right after calling this.
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.widthPixels;
	}

	/**
	 * Helper function to determine whether the device is a tablet or not
	 * 
	 * @param ctx the current context in which to query the device metrics
	 * @return true if the device is a tablet, false if the device is a smartphone
	 */
	public static boolean isTablet(Context ctx) {
		boolean xlarge = false;
		boolean large = false;
		try {
			// The size mask yields 4 for SCREENLAYOUT_SIZE_XLARGE, and an extra-large screen
			// counts as a tablet outright.
			xlarge = ((ctx.getResources().getConfiguration().screenLayout
					& Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
			if (!xlarge) {
				if (isLandscape(ctx)) {
					// Width in dp against an 800 threshold in landscape; for example, 1280 px at
					// density 1.5 is about 853, so the device counts as a tablet.
					float scale = getScreenWidth() / displayMetrics.density;
					large = scale >= 800f;
				} else {
					float scale = getScreenWidth() / displayMetrics.density;
					// Portrait uses a 600 threshold; for example, 1200 px at density 2.0 is
					// exactly 600, which counts as a tablet.
					large = scale >= 600f;
				}
			}
		} catch (NullPointerException e) {
		}
		return xlarge || large;
	}

	/**
	 * Refreshes the shared display metrics.
	 * 
	 * @return current screen height in pixels
	 */
	public static int getScreenHeight() {
		// Like getScreenWidth, this needs onCreate to have set the static fields first.
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.heightPixels;
	}

	/**
	 * Static forwarder that lets other classes in the package trigger the private
	 * postDeferredUpdate.
	 */
	static void access$2700(PhotoFrameSettings settings, boolean usePortrait) {
		settings.postDeferredUpdate(usePortrait);
	}
	
	/**
	 * Shared by every instance and by the static helpers; each onCreate replaces both.
	 */
	private static DisplayMetrics displayMetrics;
	private static WindowManager windowManager;

	/**
	 * Decodes a raw resource into an RGB_565 bitmap
	 * 
	 * @param ctx the context whose resources are used
	 * @param id an identifier to the desired raw resource
	 * @return the decoded Bitmap
	 */
	public Bitmap loadBitmap(Context ctx, int id) {
		Bitmap img = null;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel and has no alpha, which is half the memory of
		// ARGB_8888.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = ctx.getResources().openRawResource(id);
		// decodeStream returns null when the data cannot be decoded, and that null is returned to
		// the caller.
		img = BitmapFactory.decodeStream(is, null, opt);
		try {
			// A failure to close the stream is ignored, because the bitmap has already been
			// decoded.
			is.close();
		} catch (IOException e) {
		}
		return img;
	}

	private void finishConfiguration() {
		// Set first so that onDestroy keeps this widget id instead of deleting it.
		widgetConfigured = true;
		widgetManager.getPicker().setWidgetSetting(appWidgetId, 1);
        widgetManager.getPicker().setPhotoAlpha(appWidgetId, 0);
        widgetManager.getPicker().setBackground(appWidgetId, displayMode);

		// A single-folder choice schedules WidgetUpdateTask after 500 ms, while choices that set
		// multiAlbum use WidgetUpdateFallbackTask after 1000 ms; each call starts a new Timer with
		// its own background thread.
		if(!multiAlbum){
			new Timer().schedule(new WidgetUpdateTask(this), 500);
		}else{
			new Timer().schedule(new WidgetUpdateFallbackTask(this), 1000);		
		}
	}

	@Override
	public View makeView() {
		TextView t = new TextView(this);
		if (isTablet(getApplicationContext()))
			t.setTextSize(42);
		else t.setTextSize(28);
		t.setTextColor(Color.BLACK);
		// White shadow with radius 2, offset 1 px right and 1 px up.
		t.setShadowLayer(2, 1, -1, Color.WHITE); 
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/molesk.ttf" );
		t.setTypeface(font, Typeface.NORMAL);
		return t;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Handles only request code 10 with RESULT_OK and non-null data; a cancelled or empty
		// result leaves the widget unconfigured.
		if (requestCode == 10 && resultCode == RESULT_OK && data != null) {
			// With no extras, album-mode defaults to true and many_album to false, so a bare
			// result is treated as a single folder chosen by path.
			boolean singleAlbum = data.getBooleanExtra("album-mode", true);
			boolean manyAlbum = data.getBooleanExtra("many_album", false);
			if(singleAlbum){
				if(!manyAlbum){
					String albumDisplay = data.getStringExtra("album-name");
					String folderPath = data.getStringExtra("album-path");
					widgetManager.setAlbumByPath(folderPath, albumDisplay, appWidgetId);
				}else{
					// Several albums arrive as one image list in the standard stream extra and are
					// stored as a single shuffled album.
					ArrayList<String> allImages = data.getStringArrayListExtra("android.intent.extra.STREAM");
					String albumDisplay = data.getStringExtra("album-name");
					multiAlbum = true;
					widgetManager.setShuffledAlbum(allImages, albumDisplay, appWidgetId);
				}
			}else{
				String albumDisplay = data.getStringExtra("album-name");
				ArrayList<String> imageList = data.getStringArrayListExtra("android.intent.extra.STREAM");
				// The seed defaults to 100 when the extra is missing.
				int randomPosition = data.getIntExtra("random_seed", 100);
				multiAlbum = true;
				// Only the "All photos" choice stores a random seed and goes through
				// setShuffledAlbum; any other list goes through setAlbumByList with no seed.
				if(albumDisplay.equals("All photos")){
					widgetManager.getPicker().setRandomSeed(appWidgetId, randomPosition);
					widgetManager.setShuffledAlbum(imageList, albumDisplay, appWidgetId);
				}else{
					widgetManager.setAlbumByList(imageList, albumDisplay, appWidgetId);
				}	
			}
			// All three branches above end here, so every accepted result configures the widget.
			finishConfiguration();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Fills the static metrics before anything can call getScreenWidth or isTablet, such as
        // makeView once setFactory runs.
        displayMetrics = new DisplayMetrics();
    	windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        
        try {
			// Any exception from the orientation lock is ignored so that setup continues.
			setRequestedOrientation(PhotoFrameSettings.getScreenOrientation(windowManager));
		} catch (Exception e) {}
		
        // Android throws if window features are requested after content has been added, so this
        // must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		
        setContentView(R.layout.view_gallery);

        widgetManager = PhotoFrameCommander.getInstance(this);

        // The license check is skipped when the stored id matches this device
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		try{
			// If getAlbumTitle returns null, equals throws NullPointerException; the catch below
			// then starts the license check as well, so only an exact match skips it.
			if (!widgetManager.getPicker().getAlbumTitle(56840).equals(deviceId)) {
				licenseCallback = new PhotoLicenseCallback(this);
				licenseChecker = new LicenseChecker(
						this, new ServerManagedPolicy(this, new AESObfuscator(
								licenseSalt, getPackageName(), deviceId)),
						"YOUR_BASE64_PUBLIC_KEY");
				// checkAccess is asynchronous, and the result arrives later through
				// PhotoLicenseCallback.
				licenseChecker.checkAccess(licenseCallback);
			}else{
				needsLicenseCheck = false;
			}

		}catch(NullPointerException exx){
			licenseCallback = new PhotoLicenseCallback(this);
			licenseChecker = new LicenseChecker(
					this, new ServerManagedPolicy(this, new AESObfuscator(
							licenseSalt, getPackageName(), deviceId)),
					"YOUR_BASE64_PUBLIC_KEY");
			licenseChecker.checkAccess(licenseCallback);
		}

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Without extras, appWidgetId stays invalid and the next check cancels the activity.
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // finish() only asks for the activity to close, so the rest of onCreate still runs after
        // this.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
        	Log.d("PhotoFrameSettings", "INVALID_APPWIDGET_ID activity finish !!");
            setResult(RESULT_CANCELED);
            finish();
        }
        
		PackageManager pm = getPackageManager();
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		appUtils = new PackageServiceHolder(pm, am);
		
		fadeAnimator = (AnimatorSet)AnimatorInflater.loadAnimator(this, R.anim.fade);
		slideAnimator = (AnimatorSet)AnimatorInflater.loadAnimator(this, R.anim.slide);
		scaleAnimator = (AnimatorSet)AnimatorInflater.loadAnimator(this, R.anim.scale);
		rotateAnimator = (AnimatorSet)AnimatorInflater.loadAnimator(this, R.anim.rotate);
		rotateXAnimator = (AnimatorSet)AnimatorInflater.loadAnimator(this, R.anim.rotate_x);
		slideDownAnimator = (AnimatorSet)AnimatorInflater.loadAnimator(this, R.anim.slide_down);
		
		textSwitcher = (TextSwitcher) findViewById(R.id.textswitcher);
		textSwitcher.setFactory(this);

		spinner = (Spinner) findViewById(R.id.spinner);

		pendingAnimation = false;
		
		String[] animationStyle = getResources().getStringArray(R.array.animations);
		
		composerButtons = (RelativeLayout)findViewById(R.id.composer_buttons_wrapper);

		showHideButton = (RelativeLayout) findViewById(R.id.composer_buttons_show_hide_button);
		showHideIcon = (ImageView)findViewById(R.id.composer_buttons_show_hide_button_icon);
		
		ButtonAnimations.loadDimensions(this);
		// Spins the show/hide button from 0 to 360 with a duration argument of 200.
		Animation rotation = ButtonAnimations.createRotation(0, 360, 200);
		showHideButton.startAnimation(rotation);

		showHideButton.setOnClickListener(new RotateButtonListener(this));	

		// Every child of the wrapper is cast to ImageView, so any other view type throws
		// ClassCastException; each button's listener receives its child index.
		for (int i = 0; i < composerButtons.getChildCount(); i++) {
			ImageView button = (ImageView) composerButtons.getChildAt(i);
			button.setOnClickListener(new DurationClickListener(this, i, button));
		}

		spinnerAdapter = new AnimationDropdownAdapter(this, this, animationStyle);
	    spinner.setAdapter(spinnerAdapter);

	    // setPopupBackgroundDrawable exists from API 16 onwards; 0xE0FFFFFF is white at alpha 224
	    // of 255, about 88% opaque.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			spinner.setPopupBackgroundDrawable(new ColorDrawable(0xE0FFFFFF));
	    }
	    spinner.setOnItemSelectedListener(new IntervalSelectedListener(this));
		
		galleryAdapter = new GalleryImageAdapter(this, this);
		galleryAdapter.buildReflections();
		
		GalleryFlow galleryFlow = (GalleryFlow)findViewById(R.id.mygallery);
		galleryFlow.setFadingEdgeLength(0);
		galleryFlow.setAdapter(galleryAdapter);
		galleryFlow.setOnItemClickListener(new PhotoPickItemListener(this));
		
		String[] animationKind = getResources().getStringArray(R.array.frame_imgs);

		galleryFlow.setOnItemSelectedListener(new TextSpinnerListener(this, animationKind));
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 1 builds the retry variant with a Retry button, and any other id builds the buy
		// variant; because the dialog cannot be cancelled, the user must pick
		// MarketDialogListener's action or quit through FinishDialogListener.
		boolean retry = id == 1;
		return new AlertDialog.Builder(this)
			.setTitle(R.string.unlicensed_dialog_title)
			.setCancelable(false)
			.setIcon(R.drawable.icon_tree)
			.setMessage(retry ? R.string.unlicensed_dialog_retry_body : R.string.unlicensed_dialog_body)
			.setPositiveButton(retry ? R.string.retry_button : R.string.buy_button,  
				new MarketDialogListener(this, retry))
			.setNegativeButton(R.string.quit_button, 
				new FinishDialogListener(this))
			.create();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// If the user leaves before finishConfiguration runs, the widget id this screen was
		// launched for is deleted through an AppWidgetHost with host id 1.
		if (!widgetConfigured) {
			AppWidgetHost appWidgetHost = new AppWidgetHost(this, 1);
			appWidgetHost.deleteAppWidgetId(appWidgetId);
			finish();
		}
		fadeAnimator = null;
		slideAnimator = null;
		scaleAnimator = null;
		rotateAnimator = null;
		slideDownAnimator = null;
		spinnerAdapter = null;
		galleryAdapter = null;
		
		// A checker exists only when onCreate started a license check.
		if (licenseChecker != null) {
			licenseChecker.onDestroy();
		}
	}

	@Override
	protected void onStop() {
		// isStarted exists only from API 14; older releases fall back to isRunning. end() jumps
		// each animator to its final values and notifies its end listeners.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (fadeAnimator.isStarted()) {
				fadeAnimator.end();
			}
			if (slideAnimator.isStarted()) {
				slideAnimator.end();
			}
			if (scaleAnimator.isStarted()) {
				scaleAnimator.end();
			}
			if (rotateAnimator.isStarted()) {
				rotateAnimator.end();
			}
			if (rotateXAnimator.isStarted()) {
				rotateXAnimator.end();
			}
			if (slideDownAnimator.isStarted()) {
				slideDownAnimator.end();
			}
		} else {
			if (fadeAnimator.isRunning()) {
				fadeAnimator.end();
			}
			if (slideAnimator.isRunning()) {
				slideAnimator.end();
			}
			if (scaleAnimator.isRunning()) {
				scaleAnimator.end();
			}
			if (rotateAnimator.isRunning()) {
				rotateAnimator.end();
			}
			if (rotateXAnimator.isRunning()) {
				rotateXAnimator.end();
			}
			if (slideDownAnimator.isRunning()) {
				slideDownAnimator.end();
			}
		}
		super.onStop();
	}
}
