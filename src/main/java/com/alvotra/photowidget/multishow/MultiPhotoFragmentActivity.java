/*
 * Configures a multi-photo home screen widget. onCreate compares the package signing certificate
 * with a decrypted name and runs a license check unless a stored value matches the device's
 * ANDROID_ID. It then builds a tabbed pager over two settings fragments bound to the widget id.
 * The done action (a toolbar button on phones, a menu item on tablets) starts a chooser with
 * request code 10. onActivityResult stores the chosen paths, and finishAndRefresh writes widget
 * settings and schedules a finishing task. Much state is static and shared with fragments and
 * helpers; onDestroy clears it and deletes the widget id when it was neither added nor configured
 * before.
 */
package com.alvotra.photowidget.multishow;

import android.app.ActivityManager;
import android.app.Dialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.firebase.FirebaseApp;
import com.alvotra.photowidget.R;
import com.alvotra.photowidget.toast.MessageBuilder;
import com.alvotra.photowidget.settings.PackageServiceHolder;
import com.alvotra.photowidget.settings.PageTransformer;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Timer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

public class MultiPhotoFragmentActivity extends AppCompatActivity {
	private static PagerSlidingTabStrip tabStrip;
	private static ViewPager pager;
	private static TitlePagerAdapter pagerAdapter;
	private static FragmentManager fragmentManager;
	private static Context appContext;
	/**
	 * Sized to the frame resource count in onCreate, filled by loadBitmaps and set to null in
	 * onDestroy.
	 */
	public static BitmapDrawable[] bitmaps;
	/**
	 * Static, so if the launch intent has no extras it keeps its previous value, which starts as
	 * 0, the invalid widget id.
	 */
	static int widgetId;
	static IntervalFragment photoSettings;
	static ChooseMultiFrameFragment widgetSettings;
	/**
	 * Salt handed to the license policy helper together with the package name and device id.
	 */
	private static final byte[] licenseSalt = { 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * AES key used by decryptAes for the strings decrypted in onCreate.
	 */
	private static final byte[] aesKey = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
	private static DisplayMetrics displayMetrics;
	private static WindowManager windowManager;
	private static Integer[] previewIds = { R.drawable.setting_0 };
	public static boolean fallbackEnabled = false;
	final Handler uiHandler = new Handler();
	private Drawable actionBarBackground = null;
	private int actionBarColor = Color.parseColor("#FF3F9FE0");
	/**
	 * Raw list holding the two settings fragments created in onCreate; cleared in onDestroy.
	 */
	public static ArrayList activeSettings = new ArrayList();
	/**
	 * Set by finishAndRefresh; together with widgetConfigured it decides whether onDestroy deletes
	 * the widget id.
	 */
	private boolean widgetAdded = false;
	private boolean widgetConfigured = false;
	private boolean lockscreenWidget = false;
	/**
	 * The tablet done menu item only launches the chooser when this is false; onCreate sets it
	 * false when the stored value matches the device id.
	 */
	boolean needsLicenseCheck = true;
	LicenseCheckerCallback licenseCallback;
	LicenseChecker licenseChecker;
	private int retryCount = 0;
	private boolean initialized = false;
	private boolean slowRestart = false;
	/**
	 * Starts true and is recomputed in onCreate; finishAndRefresh does nothing unless it is false.
	 */
	private boolean signatureInvalid = true;
	private boolean enabled = true;
	/**
	 * Hash of the first signature obtained through reflection in onCreate; it stays 0 if that
	 * lookup fails.
	 */
	private int signatureHash = 0;

	/**
	 * Attached to action bar drawables only below API 17, in updateActionBarColor.
	 */
	private Drawable.Callback drawableCallback = new MultiPhotoDrawableCallback(
			this);

	/**
	 * Creates the window manager and metrics lazily, on the first call or after onDestroy has
	 * nulled them, then refreshes the metrics on every call so the width follows rotation.
	 * isTablet reads the density from the same static metrics.
	 */
	public static int getScreenWidth(Context c) {
		if (windowManager == null) {
			windowManager = (WindowManager) c
					.getSystemService(Context.WINDOW_SERVICE);
			displayMetrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		}
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.widthPixels;
	}

	/**
	 * Doubles the sample size while both half dimensions still exceed the request, so the result
	 * is a power of two that keeps both sides at least as large as requested. Example: 1280x960
	 * with a request of 320x360 gives halves of 640x480; at 1 both exceed the request, so the size
	 * becomes 2; at 2 the height 240 is not above 360, so 2 is returned and the image decodes to
	 * 640x480.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Turns the current rotation into a fixed orientation constant, so passing it to
	 * setRequestedOrientation locks the screen as it is. The first branch covers displays whose
	 * natural orientation is portrait; the else branch covers natural-landscape displays, where
	 * ROTATION_0 means landscape. Example: a 800x1280 display at ROTATION_90 is taller than wide,
	 * so it takes the else branch and yields REVERSE_PORTRAIT.
	 */
	public static int orientationFor(WindowManager manager) {
		int rotation = manager.getDefaultDisplay().getRotation();
		DisplayMetrics metrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		// Natural orientation is portrait
		if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
				&& height > width)
				|| ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
						&& width > height)) {
			switch (rotation) {
			case Surface.ROTATION_0:
				return android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			case Surface.ROTATION_90:
				return android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			case Surface.ROTATION_180:
				return android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
			case Surface.ROTATION_270:
				return android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			default:
				return android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}
		} else {
			switch (rotation) {
			case Surface.ROTATION_0:
				return android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			case Surface.ROTATION_90:
				return android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
			case Surface.ROTATION_180:
				return android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			case Surface.ROTATION_270:
				return android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			default:
				return android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			}
		}
	}

	/**
	 * Two passes: the first reads only the bounds into options, the second decodes with the sample
	 * size computed from them.
	 */
	public static BitmapDrawable decodeScaledBitmap(Resources res, int id,
			int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, id, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		options.inJustDecodeBounds = false;
		return new BitmapDrawable(BitmapFactory.decodeResource(res, id, options));
	}

	/**
	 * Layers the solid color over the actionbar_bottom drawable. The first call sets the layer
	 * directly; later calls cross-fade from the previous layer over 200 ms.
	 */
	private void updateActionBarColor(int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			ColorDrawable d = new ColorDrawable(color);
			Drawable bottom = getResources().getDrawable(
					R.drawable.actionbar_bottom);
			LayerDrawable ld = new LayerDrawable(new Drawable[] { d, bottom });
			if (actionBarBackground == null) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
					// Below API 17 the drawable is given an explicit callback to receive its
					// invalidation requests.
					ld.setCallback(drawableCallback);
				}
				getSupportActionBar().setBackgroundDrawable(ld);
			} else {
				TransitionDrawable td = new TransitionDrawable(new Drawable[] {
						actionBarBackground, ld });
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
					td.setCallback(drawableCallback);
				}
				getSupportActionBar().setBackgroundDrawable(td);
				td.startTransition(200);
			}

			actionBarBackground = ld;
			// The title is switched off and back on with any exception ignored, so the end state
			// is always title shown.
			try {
				getSupportActionBar().setDisplayShowTitleEnabled(false);
				getSupportActionBar().setDisplayShowTitleEnabled(true);
			}catch(Exception e) {}
		}
		// Stored even below Honeycomb so onSaveInstanceState still saves the requested color.
		actionBarColor = color;
	}

	/**
	 * Posts a ShowDialogRunnable2 to the license handler and passes the flag through to it.
	 */
	void postDialog(boolean isResponseAgain) {
		handler.post(new ShowDialogRunnable2(this, isResponseAgain));
	}

	static int getWidgetId() {
		return widgetId;
	}

	public static boolean isLandscape(Context context) {
		return (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
	}

	/**
	 * Extra-large screens always count as tablets. Otherwise the width in dp must reach 800 in
	 * landscape or 600 in portrait. Example: 1200 px wide at density 2.0 in portrait gives 600 dp,
	 * so it counts as a tablet. getScreenWidth runs before the division and fills displayMetrics;
	 * a NullPointerException yields false.
	 */
	public static boolean isTablet(Context context) {
		try {
			if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				if (isLandscape(context)) {
					if (!((float) getScreenWidth(context)
							/ displayMetrics.density >= 800))
						return false;
				} else {
					if (!((float) getScreenWidth(context)
							/ displayMetrics.density >= 600))
						return false;
				}
			}
		} catch(NullPointerException e) { e.printStackTrace();
			return false;
		}
		return true;
	}

	private void finishAndRefresh() {
		// Acts only when the certificate subject matched and the reflected signature hash equals a
		// fixed value. It stores setting 1, photo alpha 0 and the selected frame index as
		// background, then updates the widget services.
		if(!signatureInvalid && signatureHash == 1037551681) {
		widgetAdded = true;
		widgetDataStore.getPicker().setWidgetSetting(widgetId, 1);
		widgetDataStore.getPicker().setPhotoAlpha(widgetId, 0);
		widgetDataStore.getPicker().setBackground(widgetId, ChooseMultiFrameFragment.getSelectedIndex());
		MultiShowProvider.updateWidgetServices(appContext, new int[] { widgetId });
		// The finishing task runs on a Timer thread after 500 ms, or after 1000 ms when
		// slowRestart is set.
		if (!slowRestart)
			new Timer().schedule(new FinishWidgetTask(this), 500);
		else
			new Timer().schedule(new FinishWidgetTask(this), 1000);
	} }

	MultiShowDataUtils widgetDataStore = null;
	private int counter = 0;


	protected LicenseHandler2 createHandler() {
		return new LicenseHandler2(this);
	}

	/**
	 * Created by a field initializer during construction, through the overridable createHandler.
	 */
	LicenseHandler2 handler = createHandler();

	/**
	 * Base64-decodes the input, decrypts it with aesKey using the provider's default mode and
	 * padding for "AES", and builds a String with the platform charset. Any failure is thrown as
	 * one of the declared exceptions.
	 */
	public String decryptAes(String input) throws InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey,"AES"));
		byte[] decrypted = cipher.doFinal(Base64.decode(input.getBytes(), Base64.DEFAULT));
		return new String(decrypted);
	}

	/**
	 * Relies on onCreate having sized bitmaps to frameResIds. Each frame is decoded near 320x360
	 * and the array is passed to the fragment; the method always returns true.
	 */
	public boolean loadBitmaps() {
		int i = 0;
		Resources r = getResources();
		for (int value : ChooseMultiFrameFragment.frameResIds)
			bitmaps[i++] = decodeScaledBitmap(r, value, 320, 360);
		ChooseMultiFrameFragment.setThumbnails(bitmaps);
		return true;
	}


	/**
	 * Shown at the end of onCreate when the host category is the keyguard.
	 */
	public void showLockscreenWarning() {
		AlertDialog.Builder lockscreenWarningDialog = new AlertDialog.Builder(
				this, R.style.MyAppCompatDialogTheme);
		lockscreenWarningDialog.setTitle(R.string.lockscreen_title);
		lockscreenWarningDialog
				.setMessage(getString(R.string.lockscreen_warning));
		lockscreenWarningDialog
				.setNegativeButton(android.R.string.ok, null);
		AlertDialog dialog = lockscreenWarningDialog.create();
		dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
		dialog.show();
	}

	/**
	 * Handles request 10 from the chooser. In album mode (the default), a single album stores its
	 * path and name, and a multi-album result stores a path list. In photo mode, the name "All
	 * photos" also stores the random seed (default 100) and saves the list as album paths; any
	 * other name saves it as photo paths. The name extra must be present in photo mode.
	 */
	@Override
	public void onActivityResult(int requestCode, int result, Intent intent) {
		super.onActivityResult(requestCode, result, intent);
		if (requestCode == 10 && result == RESULT_OK
				&& (intent != null)) {
			boolean sourceFlag = intent.getBooleanExtra("album-mode", true);
			boolean albumList = intent.getBooleanExtra("many_album", false);

			if (sourceFlag) {
				if (!albumList) {
					String name = intent.getStringExtra("album-name");
					String path = intent.getStringExtra("album-path");
					widgetDataStore.setAlbumPath(path, name, widgetId);
				} else {
					ArrayList<String> paths = intent.getStringArrayListExtra("android.intent.extra.STREAM");
					String name = intent.getStringExtra("album-name");
					widgetDataStore.setManyAlbumPath(paths, name, widgetId);
				}
			} else {
				String name = intent.getStringExtra("album-name");
				ArrayList<String> paths = intent
						.getStringArrayListExtra("android.intent.extra.STREAM");
				int seed = intent.getIntExtra("random_seed", 100);
				if (name.equals("All photos")) {
					widgetDataStore.getPicker().setRandomSeed(widgetId, seed);
					widgetDataStore.setManyAlbumPath(paths, name, widgetId);
				} else
					widgetDataStore.setPhotoPath(paths, name, widgetId);
			}
			finishAndRefresh();
		}
	}

	/**
	 * Wraps the package and activity managers; released in onDestroy.
	 */
	private PackageServiceHolder appInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// Loads AsyncTask on the main thread before other code touches it; any failure is
			// ignored.
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignore) {}
		super.onCreate(savedInstanceState);
		try {
			FirebaseApp.initializeApp(getApplicationContext());
		} catch (Exception e) {}
		// Fills the static context, metrics and window manager that getScreenWidth and isTablet
		// reuse.
		appContext = getApplicationContext();
		displayMetrics = new DisplayMetrics();
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		try {
			// Locks the current orientation; any failure is ignored.
			setRequestedOrientation(orientationFor(windowManager));
		} catch (Exception e) {}
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Check the signing certificate of the installed package
		Signature sig = null;
        // If this lookup fails, sig stays null, certificate parsing below throws inside its own
        // try, and c stays null.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			sig = info.signatures[0];
        } catch (PackageManager.NameNotFoundException e) {
    		e.printStackTrace();
        }
		CertificateFactory cf = null;
		try {
			cf = CertificateFactory.getInstance("X.509");
		} catch (Exception e) {
			e.printStackTrace();
		}
		X509Certificate c = null;
		try {
			c = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(sig.toByteArray()));
			c.getPublicKey();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String s0 = null;
		String s1 = null;
		String s2 = null;
		try {
			// Decrypted in order s0, s2, s1; a failure leaves that string and the ones after it
			// null.
			s0 = new String(decryptAes("fTU5r1p7rka0OVpYbumhBUxuvvnSUPHW0l/vZKx2Nv2Pclk8qV+f8HYshpkVKvlr2kkwabbDT11fFCfJmhVp7VqCkJZCFDsh8TLLYsmxNE4C7Q2Pk14H2/3pU5OcgrBxhosA8X1no3p9D6NG/Rcfdw=="));
			s2 = new String(decryptAes("kwGLzCCwDSY2VIbQub/gmqK2HCnccDg4aT39y8zoM4g="));
			s1 = new String(decryptAes("FJ6Ut0kfv/iMa/fdSRG01A=="));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Invalid when the name or certificate is missing, or when the certificate's subject
		// differs from s0 parsed as an X.500 name.
		signatureInvalid = s0 == null || c == null || !c.getSubjectX500Principal().equals(new X500Principal(s0));
		// Resolve the signature hash through reflection
		try {
			// Calls the no-argument method named by s2 on this activity, then the (String, int)
			// method named by s1 on its result. Any failure along the way leaves signatureHash at
			// 0, so finishAndRefresh does nothing.
			Class gsm = this.getClass();
			Method getSigMeth = gsm.getMethod(s2);
			Object sigObj = getSigMeth.invoke(this);
			Class pim = sigObj.getClass();
			Method getPiMeth = pim.getMethod(s1, String.class, int.class);
			PackageInfo packInfo = (PackageInfo) getPiMeth.invoke(sigObj, getPackageName(), PackageManager.GET_SIGNATURES);
			sig = packInfo.signatures[0];
			signatureHash = sig.hashCode();
		} catch (Exception e) { e.printStackTrace(); }
		try {
			widgetDataStore = MultiShowDataUtils.getInstance(this);
		} catch (Exception e0) {}
			PackageManager pm = getPackageManager();
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		appInfo = new PackageServiceHolder(pm, am);
		// From API 16 the widget options give the host category; errors fall back to a home screen
		// widget.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			try {
				AppWidgetManager awm = AppWidgetManager.getInstance(this);
				Bundle opts = awm.getAppWidgetOptions(getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
				int category = opts.getInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY, -1);
				lockscreenWidget = category == AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD;
			} catch (NoSuchMethodError e) { lockscreenWidget = false;
			} catch (Exception e) { lockscreenWidget = false;}
		} else lockscreenWidget = false;
		// Sized before the init runnable is posted so it has an array to fill.
		bitmaps = new BitmapDrawable[ChooseMultiFrameFragment.frameResIds.length];
		handler.post(new PhotoInitRunnable(this));
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
			try {
				String name;
				name = widgetDataStore.getPicker().getAlbumTitle(widgetId);
				// An empty album title means the widget was never configured, so its data rows are
				// created. An exception is treated the same way.
				if (name.equals("")) {
					widgetConfigured = false;
					widgetDataStore.getPicker().ensureWidgetRows(new int[] { widgetId });
				} else
					widgetConfigured = true;
			} catch(Exception e) { widgetConfigured = false; widgetDataStore.getPicker().ensureWidgetRows(new int[] { widgetId }); }
		}
		// Without a valid widget id the configuration is cancelled and the activity finishes
		// before any UI is built.
		if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// The album title stored in row 56840 is compared with the device's ANDROID_ID below.
		widgetDataStore.getPicker().ensureWidgetRows(new int[] { 56840 });

		photoSettings = IntervalFragment.newInstance(widgetId);
		widgetSettings = ChooseMultiFrameFragment.newInstance(widgetId);
		activeSettings.add(photoSettings);
		activeSettings.add(widgetSettings);
		String uuid = Settings.Secure.getString(
				getContentResolver(), Settings.Secure.ANDROID_ID);
		try {
			// A mismatch starts an asynchronous license check with LicenseCallback3; a match skips
			// it. A NullPointerException, such as a null stored title, posts the retry dialog
			// unless the activity is finishing.
			if (!widgetDataStore.getPicker().getAlbumTitle(56840).equals(uuid)) {
				licenseCallback = new LicenseCallback3(this);
				licenseChecker = new LicenseChecker(
						this,
						new com.google.android.vending.licensing.s(
								this,
								new AESObfuscator(
										licenseSalt, getPackageName(), uuid)),
						"YOUR_LICENSE_PUBLIC_KEY");
				licenseChecker.checkAccess(licenseCallback);
			} else
				needsLicenseCheck = false;
		} catch(NullPointerException e) {
			if (this.isFinishing())
				return;
			postDialog(true);
			needsLicenseCheck = true;
		}
		ViewGroup rootView = (ViewGroup) getLayoutInflater().inflate(R.layout.photo_main, null);
		tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
		pager = (ViewPager) rootView.findViewById(R.id.pager);
		Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(null);
		setSupportActionBar(toolbar);
		// Phones get a custom action bar view whose done button uses
		// MultiPhotoChooseClickListener; tablets keep the icon and get the done item from the
		// options menu.
		if (!isTablet(getApplicationContext())) {
		try {
				ActionBar ab = getSupportActionBar();
				ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
				ab.setDisplayUseLogoEnabled(false);
				ab.setDisplayShowTitleEnabled(false);
				ab.setDisplayHomeAsUpEnabled(false);
				ab.setCustomView(R.layout.actionbar_custom_button_four);
				if (Build.VERSION.SDK_INT >= 14) {
					ab.setIcon(android.R.color.transparent);
					ab.setLogo(android.R.color.transparent);
				}
				((Button) ab.getCustomView().findViewById(R.id.action_done)).setOnClickListener(new MultiPhotoChooseClickListener(this));
			} catch(Exception e) { Toast.makeText(MultiPhotoFragmentActivity.this.getApplicationContext(), "Get ActionBar failed.", Toast.LENGTH_LONG).show(); }
		} else {
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setIcon(R.drawable.icon_tree);
		}
		setContentView(rootView);
		fragmentManager = getSupportFragmentManager();
		pagerAdapter = new TitlePagerAdapter(this, fragmentManager);
		tabStrip.setTextColor(Color.BLACK);
		tabStrip.setUnderlineColor(Color.parseColor("#c7c7c7"));
		tabStrip.setDividerColor(Color.parseColor("#c7c7c7"));
		tabStrip.setIndicatorColor(Color.parseColor("#1182fd"));
		pager.setAdapter(pagerAdapter);
		pager.setPageTransformer(true, new PageTransformer());
		tabStrip.setViewPager(pager);
		final int titleSize = getResources().getDimensionPixelSize(
				R.dimen.tab_title_size);
		tabStrip.setTextSize(titleSize);
		// This first call sets the background directly; later calls cross-fade.
		updateActionBarColor(actionBarColor);
		// The title is wrapped in an HTML font tag to draw it in black.
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.widget_name_four)+ "</font>"));
		initialized = false;
		if (lockscreenWidget)
			showLockscreenWarning();		
	}

	@Override
	protected Dialog onCreateDialog(int id) {
			// Id 1 selects the retry texts; any other id selects the buy texts. The dialog cannot
			// be cancelled.
			final boolean bRetry = id == 1;
			return new AlertDialog.Builder(this, R.style.MyAppCompatDialogTheme)
					.setTitle(R.string.unlicensed_dialog_title)
					.setCancelable(false)
					.setIcon(R.drawable.icon_tree)
					.setMessage(
							bRetry ? R.string.unlicensed_dialog_retry_body
									: R.string.unlicensed_dialog_body)
					.setPositiveButton(
							bRetry ? R.string.retry_button
									: R.string.buy_button,
							new MarketClickListener(this, bRetry))
					.setNegativeButton(R.string.quit_button,
							new FinishClickListener(this)).create();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only tablets inflate the menu that holds the done item.
		if (MultiPhotoFragmentActivity.isTablet(getApplicationContext()))
			getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The id is deleted only when the widget was neither finished here nor configured earlier,
		// using a host object with id 1.
		if (!widgetAdded && !widgetConfigured) {
			AppWidgetHost host = new AppWidgetHost(this, 1);
			host.deleteAppWidgetId(widgetId);
		}
		if(licenseChecker != null)
			licenseChecker.onDestroy();
		// Clears static fields so they keep nothing from this instance after it is destroyed.
		widgetSettings = null;
		photoSettings = null;
		displayMetrics = null;
		handler.removeCallbacksAndMessages(null);
		bitmaps = null;
		licenseCallback = null;
		windowManager = null;
		appInfo = null;
		if (activeSettings != null)
			activeSettings.clear();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the tablet done item is handled here; other items go to the superclass.
		boolean done = MultiPhotoFragmentActivity.isTablet(getApplicationContext()) && item.getItemId() == R.id.menu_action_done;
		if(done) {
		if (!needsLicenseCheck) {	
			// The extras and request code 10 match what onActivityResult reads.
			ComponentName component = new ComponentName(
					"com.alvotra.photowidget",
					"com.alvotra.photowidget.dialog.ChoosePhotoDialog");
			Intent intent = new Intent();
			intent.setComponent(component);
			intent.putExtra("multi", true);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			intent.putExtra("fullscreen-mode", true);
			startActivityForResult(intent, 10);
		}
		else
			try {
				// While the license check is pending, shows a waiting message instead; failures
				// while building it are ignored.
				new MessageBuilder(getApplicationContext())
					.setText(getString(R.string.waiting_license))
					.setTextColor(-1)
					.setDuration(1)
					.setTextSize(16.0F)
					.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.wait_for_lisense_color))
					.setCornerRadius(5).show();
			} catch(Exception e) {
			}
		return true; }
		else
			return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// onCreate has already set a background, so reapplying the saved color cross-fades to it.
		actionBarColor = savedInstanceState.getInt("currentColor");
		updateActionBarColor(actionBarColor);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the last requested color under the same key the restore reads.
		outState.putInt("currentColor", actionBarColor);
	}
}
