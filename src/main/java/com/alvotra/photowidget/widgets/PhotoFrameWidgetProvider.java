/*
 * Drives the home-screen photo-frame widgets: it receives widget broadcasts, writes user toggles
 * into the per-widget PhotoWidgetDbHelper, and rebuilds each widget's RemoteViews. onReceive turns
 * most actions into sendWidgetAction or updateRemoteViews, which post UpdateWidgetRunnable or
 * UpdateAllWidgetsRunnable to a main-thread handler. updateAllWidgets inflates a layout per
 * widget, lets handleAction apply one action string to it, and pushes the result to
 * AppWidgetManager. Slideshow timing goes through PhotoFrameWidgetService.registerService and
 * postUpdate, using a NEXTPHOTO_ACTION broadcast PendingIntent keyed by widget id. All state is
 * static and shared by every widget: the commander from initDataUtils, cached typefaces, service
 * connections, and flags such as slideshowPlaying that handlers reload from the database before
 * use.
 */
package com.alvotra.photowidget.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.dialog.ChooseIntentDialog;
import com.alvotra.photowidget.dialog.OptionDialog;
import com.alvotra.photowidget.multishow.MultiShowProvider;
import com.alvotra.photowidget.picker.PhotoWidgetDbHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The system may create a new provider instance for each broadcast, so everything that must last
 * beyond one onReceive call is kept in static fields.
 */
public class PhotoFrameWidgetProvider extends AppWidgetProvider {
	/**
	 * Every Log call in this class sits behind this flag, so with false nothing is logged;
	 * printStackTrace calls are not gated.
	 */
	static final boolean DEBUG = false;
	static final String TAG = PhotoFrameWidgetProvider.class.getSimpleName();
	/**
	 * Set once by initDataUtils and never cleared here; it stays null until that first call, and
	 * getDataUtils hands out the null as is.
	 */
	static PhotoFrameCommander dataUtils = null;
	static Typeface sharedTypeface;

	/**
	 * Scales by densityDpi / 160 without rounding. For example, 24 dp on a 480 dpi screen gives 24
	 * * 3 = 72 px.
	 */
	public static float dipToPx(float dp, Context context) {
		int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
		float px = dp * (densityDpi / 160f);
		return px;
	}

	/**
	 * getDimensionPixelSize rounds the dimension to whole pixels; the result is widened to float
	 * because TextBitmapRenderer takes float sizes.
	 */
	public static float dimenToPx(int dimenId, Context context) {
		float px = context.getResources().getDimensionPixelSize(dimenId);
		return px;
	}

	/**
	 * Pixel size of 1 dp, truncated to int; assigned in onUpdate and 0 until the first onUpdate in
	 * this process.
	 */
	static int onePx;
	/**
	 * Background thread and its handler, both created lazily by getWorkerHandler and then kept for
	 * the life of the process.
	 */
	private static HandlerThread workerThread;
	private static Handler workerHandler;
	/**
	 * One cache slot per font index, filled by getFont on first request so each asset file is
	 * parsed once per process.
	 */
	private static Typeface mTypefaceLock;
	private static Typeface mTypefaceHksn;
	private static Typeface mTypefaceQuadranta;
	private static Typeface mTypefaceLeckerli;
	private static Typeface mTypefaceKongqu;
	private static Typeface mTypefaceIntro;
	private static Typeface mTypefaceMolesk;
	private static Typeface mTypefaceSaber;
	private static Typeface mTypefaceTypography;
	private static Typeface mTypefaceMagma;
	private static Typeface mTypefaceDali;
	private static Typeface mTypefaceMfont;
	/**
	 * Scratch copies of per-widget database flags. They are shared by every widget, so they hold
	 * whatever the last handled widget wrote.
	 */
	private static boolean panelVisible;
	private static boolean timeViewVisible;
	/**
	 * Package-visible and read by setPanelVisibility to pick the play or pause image, instead of
	 * that method's isSlideshow parameter.
	 */
	static boolean slideshowPlaying;
	private static boolean miniMode;
	private static boolean showControls;
	private static boolean useEnglishDay;

	/**
	 * Get the font typeface.
	 */
	private static Typeface getFont(Context context, int font) {
		// Indexes 0 to 11 each load their own asset on first use and keep it; any other index
		// returns mTypefaceLock, which is still null if index 0 has never been requested.
		AssetManager assets = context.getAssets();
		switch (font) {
		case 0:
			if (mTypefaceLock == null) {
				mTypefaceLock = Typeface.createFromAsset(assets, "fonts/lock1.otf");
			}
			return mTypefaceLock;
		case 1:
			if (mTypefaceHksn == null) {
				mTypefaceHksn = Typeface.createFromAsset(assets, "fonts/hksn_en.ttf");
			}
			return mTypefaceHksn;
		case 2:
			if (mTypefaceQuadranta == null) {
				mTypefaceQuadranta = Typeface.createFromAsset(assets, "fonts/_Quadranta.otf");
			}
			return mTypefaceQuadranta;
		case 3:
			if (mTypefaceLeckerli == null) {
				mTypefaceLeckerli = Typeface.createFromAsset(assets, "fonts/Leckerli.otf");
			}
			return mTypefaceLeckerli;
		case 4:
			if (mTypefaceKongqu == null) {
				mTypefaceKongqu = Typeface.createFromAsset(assets, "fonts/kongqu_en.ttf");
			}
			return mTypefaceKongqu;
		case 5:
			if (mTypefaceIntro == null) {
				mTypefaceIntro = Typeface.createFromAsset(assets, "fonts/Intro.otf");
			}
			return mTypefaceIntro;
		case 6:
			if (mTypefaceMolesk == null) {
				mTypefaceMolesk = Typeface.createFromAsset(assets, "fonts/molesk.ttf");
			}
			return mTypefaceMolesk;
		case 7:
			if (mTypefaceSaber == null) {
				mTypefaceSaber = Typeface.createFromAsset(assets, "fonts/Saber.ttf");
			}
			return mTypefaceSaber;
		case 8:
			if (mTypefaceTypography == null) {
				mTypefaceTypography = Typeface.createFromAsset(assets,
						"fonts/_Typographytimes.ttf");
			}
			return mTypefaceTypography;
		case 9:
			if (mTypefaceMagma == null) {
				mTypefaceMagma = Typeface.createFromAsset(assets, "fonts/_MagmaWaveCaps.otf");
			}
			return mTypefaceMagma;
		case 10:
			if (mTypefaceDali == null) {
				mTypefaceDali = Typeface.createFromAsset(assets, "fonts/dali.ttf");
			}
			return mTypefaceDali;
		case 11:
			if (mTypefaceMfont == null) {
				mTypefaceMfont = Typeface.createFromAsset(assets, "fonts/mfont.ttf");
			}
			return mTypefaceMfont;

		default:
			return mTypefaceLock;
		}
	}

	/**
	 * Returns the static as it stands, so callers before initDataUtils get null.
	 */
	public static PhotoFrameCommander getDataUtils() {
		return dataUtils;
	}

	/**
	 * Initialize the data utils, bind the widget service and refresh the widgets.
	 */
	public static PhotoFrameCommander initDataUtils(Context context) {
		// Only the first call does the work; later calls return the cached commander, so the
		// service binding and the refresh below happen once per process.
		if (dataUtils == null) {
			if (DEBUG)
				Log.d(TAG, "Initialize PhotoFrameDataUtils!");
			// The commander is assigned before the checks below, so their nested initDataUtils
			// calls return it instead of re-entering this block.
			dataUtils = PhotoFrameCommander.getInstance(context.getApplicationContext());

			// Reuse connections.
			ComponentName com = new ComponentName(context.getApplicationContext(),
					PhotoFrameWidgetProvider.class);
			// Only the first id in this list gets a service binding; the rest are handled by the
			// check and refresh further down.
			int[] widgetIds = AppWidgetManager.getInstance(context.getApplicationContext())
					.getAppWidgetIds(com);
			Intent intent = null;

			WidgetServiceConnection connection = null;
			try {
				// With no widgets placed, no binding is made; the check and refresh below still
				// run but loop over an empty array.
				if (widgetIds.length > 0) {

					intent = new Intent(context.getApplicationContext(),
							PhotoFrameWidgetService.class);
					// Putting the widget id in the data URI makes intents for different widgets
					// unequal under Intent.filterEquals, which compares data but not extras.
					intent.setData(Uri.fromParts("content", String.valueOf(widgetIds[0]), null));
					// serviceConnections is created at class load, so the null test always passes;
					// both branches end with a connection stored under the boxed widget id.
					if (serviceConnections != null && !serviceConnections.isEmpty()) {
						connection = (WidgetServiceConnection) serviceConnections
								.get(widgetIds[0]);

						if (connection == null) {
							connection = new WidgetServiceConnection();
							serviceConnections.put(widgetIds[0], connection);
							if (DEBUG)
								Log.d(TAG, "new connection = " + connection + ", widget id = "
										+ widgetIds[0]);
						}
						if (DEBUG)
							Log.d(TAG, "get connection widget id = " + widgetIds[0]);
					} else {
						connection = new WidgetServiceConnection();
						serviceConnections.put(widgetIds[0], connection);
						if (DEBUG)
							Log.d(TAG, "new connection = " + connection + ", widget id = "
									+ widgetIds[0]);
					}
					// BIND_AUTO_CREATE starts the service if it is not already running. The
					// application context is used so the binding is not tied to the receiver
					// context.
					context.getApplicationContext().bindService(intent, connection,
							Context.BIND_AUTO_CREATE);
				}
			} catch (Exception e) {
				// A failed binding is only printed, so the alarm check and widget refresh below
				// still run.
				e.printStackTrace();
			}

			// isKeepNextPlays true moves any overdue stored next-play time to now plus one
			// interval before the alarm is registered.
			checkWidgetServicesWithData(context.getApplicationContext(), widgetIds, false, true,
					dataUtils);
			// SET_ENVIRONMENT is the full rebuild action: position, background, clock, panel and
			// button intents.
			updateAllWidgets(context, "com.alvotra.photowidget.widgets.SET_ENVIRONMENT", dataUtils);
		}
		return dataUtils;
	}

	private static void setTimeViews(Context context, RemoteViews view, int widgetId,
			PhotoWidgetDbHelper picker) {
		// The returned array is the shared dateTimeParts: [0] date, [1] clock digits, [2] AM, PM
		// or empty, [3] weekday name.
		String[] timeStamp = getDateTimeParts(context, widgetId);
		int timeColor = picker.getTimeColor(widgetId);
		int timeFont = picker.getTimeFont(widgetId);
		Typeface tf = getFont(context, timeFont);
		// Passed as the renderer's last color argument for every piece of the clock.
		String darkcolor = "#4b4b4b";

		// Set the year to the appropriate textview.
		Bitmap map = TextBitmapRenderer.createTextBitmap(context, tf, timeFont, timeStamp[0],
				dimenToPx(R.dimen.time_year, context), timeColor, Color.parseColor(darkcolor));
		// RemoteViews calls setImageBitmap on the image view by name, so the bitmap is sent with
		// the view to the host.
		view.setBitmap(R.id.year_frame, "setImageBitmap", map);

		// Set the weekday text view.
		map = TextBitmapRenderer.createTextBitmap(context, tf, timeFont, timeStamp[3],
				dimenToPx(R.dimen.time_weekday, context), timeColor, Color.parseColor(darkcolor));
		view.setBitmap(R.id.weekday_frame, "setImageBitmap", map);

		// In 24-hour mode part [2] is empty, so neither branch runs and the day_mode images keep
		// whatever the layout or earlier updates left there.
		if (timeStamp[2].equals("AM")) {
			// Font 4 uses time_a for the letter and every other font uses time_a_not4; the chosen
			// dimension is passed where the other size dimensions go.
			int yOffset = timeFont != 4 ? R.dimen.time_a_not4 : R.dimen.time_a;
			map = TextBitmapRenderer.createTextBitmap(context, tf, timeFont, "A",
					dimenToPx(yOffset, context), timeColor, Color.parseColor(darkcolor));
			view.setBitmap(R.id.day_mode1, "setImageBitmap", map);
			map = TextBitmapRenderer.createTextBitmap(context, tf, timeFont, "M",
					dimenToPx(R.dimen.time_m, context), timeColor, Color.parseColor(darkcolor));
			view.setBitmap(R.id.day_mode2, "setImageBitmap", map);

		} else if (timeStamp[2].equals("PM")) {
			int yOffset = timeFont != 4 ? R.dimen.time_p_not4 : R.dimen.time_p;
			map = TextBitmapRenderer.createTextBitmap(context, tf, timeFont, "P",
					dimenToPx(yOffset, context), timeColor, Color.parseColor(darkcolor));
			view.setBitmap(R.id.day_mode1, "setImageBitmap", map);
			map = TextBitmapRenderer.createTextBitmap(context, tf, timeFont, "M",
					dimenToPx(R.dimen.time_m, context), timeColor, Color.parseColor(darkcolor));
			view.setBitmap(R.id.day_mode2, "setImageBitmap", map);

		}

		// Set the time.
		int size = timeFont != 6 ? R.dimen.time_time_not6 : R.dimen.time_time;
		// Font 6 alone uses time_time for the clock digits; all other fonts use time_time_not6.
		map = TextBitmapRenderer.createTextBitmap(context, tf, timeFont, timeStamp[1],
				dimenToPx(size, context), timeColor, Color.parseColor(darkcolor));
		view.setBitmap(R.id.time_frame, "setImageBitmap", map);

	}

	/**
	 * Applies one action string to a freshly inflated RemoteViews for a single widget. It always
	 * attaches the flipper's remote adapter and, when allowed, the photo-click template first,
	 * then branches on receivedAction; an unknown or null action leaves only that setup. Several
	 * branches write the shared photoIndex, photoCount and panel flags and store the new position
	 * with setPhotoAlpha. A NullPointerException anywhere stops the remaining steps and is
	 * swallowed, and the caller still pushes the partly built view.
	 */
	static void handleAction(Context context, RemoteViews view, int widgetId,
			final String receivedAction, int frameIndex, final PhotoWidgetDbHelper picker,
			boolean isPhotoShadow, int anim) {
		try {

			// A new RemoteViews carries no adapter, so the adapter intent is attached on every
			// rebuild; the widget id in the URI gives each widget its own service intent.
			Intent serviceIntent = new Intent(context, PhotoFrameWidgetService.class);
			serviceIntent.setData(Uri.fromParts("content", String.valueOf(widgetId), null));
			view.setRemoteAdapter(widgetId, R.id.my_viewflipper, serviceIntent);
			int clickAction = picker.getClickAction(widgetId);
			// A template is installed when photo clicks are enabled or the settings flag is off.
			// Click action -1 opens ChooseIntentDialog, 0 sends ACTION_VIEW, and any other value
			// broadcasts NEXTPHOTO_ACTION_BYHAND back to this provider.
			if (picker.isPhotoClick(widgetId) || !picker.isWidgetSetting(widgetId)) {
				if (clickAction == -1) {
					Intent intent = new Intent(context, ChooseIntentDialog.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					// The widget id as request code keeps the PendingIntents of different widgets
					// apart; FLAG_UPDATE_CURRENT refreshes an existing one in place.
					view.setPendingIntentTemplate(R.id.my_viewflipper, PendingIntent.getActivity(
							context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
				} else if (clickAction == 0) {
					// The template has no data of its own; the host merges it with each flipper
					// item's fill-in intent when a photo is tapped.
					Intent intent = new Intent(Intent.ACTION_VIEW);// ACTION_VIEW
					view.setPendingIntentTemplate(R.id.my_viewflipper, PendingIntent.getActivity(
							context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT));

				} else {
					Intent nextPhotoIntent = new Intent("com.alvotra.photowidget.widgets.NEXTPHOTO_ACTION_BYHAND");
					nextPhotoIntent.setClass(context, PhotoFrameWidgetProvider.class);
					// FLAG_ONE_SHOT lets this PendingIntent be sent once; each rebuild creates it
					// again.
					view.setPendingIntentTemplate(R.id.my_viewflipper, PendingIntent.getBroadcast(
							context, widgetId, nextPhotoIntent, PendingIntent.FLAG_ONE_SHOT));
				}
			}

			if (receivedAction != null) {
				// Timed or button advance. The stored index wraps to the start: with 5 photos and
				// index 4, 4 + 1 > 4 sets photoIndex to -1, so 0 is stored. With 0 photos, 1 > -1
				// also stores 0.
				if (receivedAction.equals("com.alvotra.photowidget.widgets.NEXTPHOTO_ACTION")) {
					view.showNext(R.id.my_viewflipper);
					skipAnimation = false;
					photoIndex = picker.getPhotoAlpha(widgetId);
					int photolength = picker.getCount(widgetId);
					photoCount = photolength;
					if ((photoIndex + 1) > (photolength - 1)) {
						photoIndex = -1;
					}
					picker.setPhotoAlpha(widgetId, photoIndex + 1);
				} else if (receivedAction.equals("com.alvotra.photowidget.widgets.NEXTPHOTO_ACTION_BYHAND")) {
					view.showNext(R.id.my_viewflipper);
					skipAnimation = false;
					// The index update runs on the shared executor through PhotoIndexRunnable
					// instead of here.
					backgroundExecutor.execute(new PhotoIndexRunnable(picker, widgetId));
					// When taps advance photos during a running slideshow, the next timed advance
					// is rescheduled a full interval from the tap.
					if (clickAction == 1
							&& slideshowPlaying) {
						int interval = dataUtils.getPicker().getInterval(widgetId);
						long nextPlayTime = System.currentTimeMillis() + interval;
						dataUtils.getPicker().setNextPlayTime(widgetId, nextPlayTime);
						// PendingIntent
						Bundle extras = new Bundle();
						extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
						Intent pClick = new Intent("com.alvotra.photowidget.widgets.NEXTPHOTO_ACTION");
						pClick.putExtras(extras);
						pClick.setClass(context, PhotoFrameWidgetProvider.class);
						PendingIntent pendingClickIntent = PendingIntent.getBroadcast(context,
								widgetId, pClick, PendingIntent.FLAG_UPDATE_CURRENT);
						int count = initDataUtils(context).getPicker().getCount(widgetId);
						// If there is only one photo.
						if (count == 1) {
							interval = 150000;
						}
						PhotoFrameWidgetService.registerService(
								context,
								pendingClickIntent,
								interval,
								count,
								!dataUtils.getPicker().isStopPlayBackground(
										widgetId), nextPlayTime, widgetId);
					}

				} else if (receivedAction.equals("com.alvotra.photowidget.widgets.LASTPHOTO_ACTION")) {
					// Wraps backwards: with 5 photos and index 0, photoIndex becomes 5, so 4 is
					// stored.
					view.showPrevious(R.id.my_viewflipper);
					photoIndex = picker.getPhotoAlpha(widgetId);
					int photolength = picker.getCount(widgetId);
					photoCount = photolength;
					if ((photoIndex - 1) < 0) {
						photoIndex = photolength;
					}
					picker.setPhotoAlpha(widgetId, photoIndex - 1);
				} else if (receivedAction.equals("com.alvotra.photowidget.widgets.SET_PHOTO_POSITION")) {
					// Shows the stored position again, resetting to 0 when it is no longer below
					// the count, for example index 7 with 3 photos.
					photoIndex = picker.getPhotoAlpha(widgetId);
					int photolength = picker.getCount(widgetId);
					photoCount = photolength;
					if (photoIndex < photolength) {
						view.setDisplayedChild(R.id.my_viewflipper, photoIndex);
						picker.setPhotoAlpha(widgetId, photoIndex);
					} else {
						photoIndex = 0;
						view.setDisplayedChild(R.id.my_viewflipper, photoIndex);
						picker.setPhotoAlpha(widgetId, photoIndex);
					}
				} else if (receivedAction.equals("com.alvotra.photowidget.widgets.SHOW_BUTTON_ACTION")) {
					// onReceive has already flipped the stored show-button or time-view flag, so
					// these reads see the new state; the statics are overwritten from the database
					// for this widget.
					panelVisible = picker.isShowButton(widgetId);
					timeViewVisible = picker.isTimeView(widgetId);
					slideshowPlaying = picker.isSlideshow(widgetId);
					miniMode = picker.isPhotoClick(widgetId);
					showControls = picker.isWidgetSetting(widgetId);
					setPanelVisibility(view, panelVisible, timeViewVisible, slideshowPlaying,
							miniMode, showControls, widgetId, picker);

					// Set time view
					if (panelVisible && timeViewVisible) {
						setTimeViews(context, view, widgetId, picker);
					}
				} else if (receivedAction.equals("com.alvotra.photowidget.widgets.SET_BACKGROUND")) {
					// The alpha is also kept in backgroundAlpha, so CHANGE_ALBUM can reapply it
					// without reading the database.
					int bgAlpha = picker.getBackgroundAlpha(widgetId);
					backgroundAlpha = bgAlpha;
					setBackground(view, frameIndex, isPhotoShadow, anim, bgAlpha);
				} else if (receivedAction.equals("com.alvotra.photowidget.widgets.SET_TIMEVIEW")) {
					// Redraws only the clock bitmaps; the per-minute time broadcasts route here
					// through updateRemoteViews.
					boolean showTimeView = picker.isTimeView(widgetId);
					timeViewVisible = showTimeView;
					if (showTimeView) {
						setTimeViews(context, view, widgetId, picker);
					}
				} else if (receivedAction.equals("com.alvotra.photowidget.widgets.SET_ENVIRONMENT")) {
					if (DEBUG)
						Log.d(TAG, "SET_ENVIRONMENT is called = " + widgetId);

					// Full rebuild. The flipper position gets the same clamp to 0 as
					// SET_PHOTO_POSITION.
					photoIndex = picker.getPhotoAlpha(widgetId);
					int photolength = picker.getCount(widgetId);
					photoCount = photolength;
					if (photoIndex < photolength) {
						picker.setPhotoAlpha(widgetId, photoIndex);
						view.setDisplayedChild(R.id.my_viewflipper, photoIndex);
					} else {
						photoIndex = 0;
						picker.setPhotoAlpha(widgetId, 0);
						view.setDisplayedChild(R.id.my_viewflipper, photoIndex);
					}

					int bgAlpha = picker.getBackgroundAlpha(widgetId);
					backgroundAlpha = bgAlpha;
					setBackground(view, frameIndex, isPhotoShadow, anim, bgAlpha);

					// Set time view
					boolean showTimeView = picker.isTimeView(widgetId);
					timeViewVisible = showTimeView;
					if (showTimeView) {
						setTimeViews(context, view, widgetId, picker);
					}

					// Set the control panel.
					boolean showButton = picker.isShowButton(widgetId);
					// showSetting decides below whether any panel button gets a PendingIntent at
					// all.
					boolean showSetting = picker.isWidgetSetting(widgetId);
					panelVisible = showButton;
					showControls = showSetting;
					if (showButton) {

						boolean showTimeView2 = picker.isTimeView(widgetId);
						timeViewVisible = showTimeView2;
						boolean showMini = picker.isPhotoClick(widgetId);
						miniMode = showMini;
						boolean showSlideshow = picker.isSlideshow(widgetId);
						slideshowPlaying = showSlideshow;
						setPanelVisibility(view, showButton, showTimeView2, showSlideshow, showMini,
								showSetting, widgetId, picker);

						// Set time view
						if (showTimeView2) {
							setTimeViews(context, view, widgetId, picker);
						}
					}
					// Without the settings flag no buttons are wired, and the empty-state check at
					// the end of this block is skipped.
					if (showControls) {
						// Set panel buttons
						Bundle extras = new Bundle();
						extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
						Intent panelVisibility = new Intent("com.alvotra.photowidget.widgets.SHOW_BUTTON_ACTION");
						panelVisibility.putExtras(extras);
						panelVisibility.setClass(context, PhotoFrameWidgetProvider.class);
						// The same PendingIntent goes to hide_panel and control_panel, so tapping
						// either one broadcasts SHOW_BUTTON_ACTION, which flips the stored
						// show-button flag.
						PendingIntent pendingPanel = PendingIntent.getBroadcast(context, widgetId,
								panelVisibility, PendingIntent.FLAG_UPDATE_CURRENT);
						view.setOnClickPendingIntent(R.id.hide_panel, pendingPanel);
						view.setOnClickPendingIntent(R.id.control_panel, pendingPanel);

						// Set photo start button
						Intent slideshow = new Intent("com.alvotra.photowidget.widgets.SLIDESHOW_ACTION");
						slideshow.putExtras(extras);
						slideshow.setClass(context, PhotoFrameWidgetProvider.class);
						PendingIntent pendingSlideshow = PendingIntent.getBroadcast(context,
								widgetId, slideshow, PendingIntent.FLAG_UPDATE_CURRENT);
						view.setOnClickPendingIntent(R.id.photo_start, pendingSlideshow);

						// Set last photo button
						Intent lastPhoto = new Intent("com.alvotra.photowidget.widgets.LASTPHOTO_ACTION");
						lastPhoto.putExtras(extras);
						lastPhoto.setClass(context, PhotoFrameWidgetProvider.class);
						PendingIntent lastPhotoBtn = PendingIntent.getBroadcast(context, widgetId,
								lastPhoto, PendingIntent.FLAG_UPDATE_CURRENT);
						view.setOnClickPendingIntent(R.id.photo_last, lastPhotoBtn);

						// Set next photo button
						Intent nextPhoto = new Intent("com.alvotra.photowidget.widgets.NEXTPHOTO_ACTION");
						nextPhoto.putExtras(extras);
						nextPhoto.setClass(context, PhotoFrameWidgetProvider.class);
						PendingIntent nextPhotoBtn = PendingIntent.getBroadcast(context, widgetId,
								nextPhoto, PendingIntent.FLAG_UPDATE_CURRENT);
						view.setOnClickPendingIntent(R.id.photo_next, nextPhotoBtn);

						// Set time view button.
						Intent changeTimeView = new Intent("com.alvotra.photowidget.widgets.CHANGE_TIMEVIEW");
						changeTimeView.putExtras(extras);
						changeTimeView.setClass(context, PhotoFrameWidgetProvider.class);
						PendingIntent timeViewBtn = PendingIntent.getBroadcast(context, widgetId,
								changeTimeView, PendingIntent.FLAG_UPDATE_CURRENT);
						view.setOnClickPendingIntent(R.id.clock_view, timeViewBtn);
						// Tapping the clock or the date panel broadcasts CHANGE_TIMEVIEW, which
						// flips the time-view flag and redraws through SHOW_BUTTON_ACTION.
						view.setOnClickPendingIntent(R.id.date_panel, timeViewBtn);

						// PendingIntent
						Intent intent = new Intent(context, OptionDialog.class);
						// makeRestartActivityTask builds a MAIN/LAUNCHER intent for the dialog
						// with NEW_TASK and CLEAR_TASK; setFlags below replaces those flags with
						// NEW_TASK and CLEAR_TOP.
						intent = Intent.makeRestartActivityTask(intent.getComponent());
						intent.putExtras(extras);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						PendingIntent launchIntent = PendingIntent.getActivity(context, widgetId,
								intent, PendingIntent.FLAG_UPDATE_CURRENT);
						view.setOnClickPendingIntent(R.id.photo_settings, launchIntent);

						// Frame index 3 selects the _dim variant of every button drawable, here
						// and in setPanelVisibility.
						if (slideshowPlaying) {
							if (frameIndex != 3) {
								view.setImageViewResource(R.id.photo_start,
										R.drawable.pause_selector);
							} else {
								view.setImageViewResource(R.id.photo_start,
										R.drawable.pause_selector_dim);
							}
						} else {
							if (frameIndex != 3) {
								view.setImageViewResource(R.id.photo_start,
										R.drawable.play_selector);
							} else {
								view.setImageViewResource(R.id.photo_start,
										R.drawable.play_selector_dim);
							}
						}

						// With photos the flipper is shown; without, the flipper is hidden and the
						// empty slot shows a generated text bitmap of the no_photos string at 24
						// dp.
						if (!dataUtils.getPicker().isNoPhotos(widgetId)) {
							view.setInt(R.id.photo_canvas_empty, "setVisibility",
									View.INVISIBLE);
							view.setInt(R.id.my_viewflipper, "setVisibility", View.VISIBLE);
						} else {
							view.setInt(R.id.photo_canvas_empty, "setVisibility", View.VISIBLE);
							view.setInt(R.id.my_viewflipper, "setVisibility", View.INVISIBLE);
							view.setImageViewBitmap(
									R.id.photo_canvas_empty,
									TextBitmapRenderer.createDefaultTextBitmap(context, context
											.getString(R.string.no_photos), dipToPx(24, context)));
						}

					}

				} else if (receivedAction.equals("com.alvotra.photowidget.widgets.SLIDESHOW_ACTION")) {
					// The stored slideshow flag was already toggled in onReceive. Arrows are
					// hidden while playing or when there are at most one photo, since stepping
					// would do nothing.
					boolean showSlideshow = picker.isSlideshow(widgetId);
					slideshowPlaying = showSlideshow;
					if (showSlideshow || picker.getCount(widgetId) <= 1) {
						view.setInt(R.id.photo_last, "setVisibility", View.INVISIBLE);
						view.setInt(R.id.photo_next, "setVisibility", View.INVISIBLE);
					} else {
						view.setInt(R.id.photo_last, "setVisibility", View.VISIBLE);
						view.setInt(R.id.photo_next, "setVisibility", View.VISIBLE);
					}
					if (showSlideshow) {
						if (frameIndex != 3) {
							view.setImageViewResource(R.id.photo_start, R.drawable.pause_selector);
						} else {
							view.setImageViewResource(R.id.photo_start,
									R.drawable.pause_selector_dim);
						}
					} else {
						if (frameIndex != 3) {
							view.setImageViewResource(R.id.photo_start, R.drawable.play_selector);
						} else {
							view.setImageViewResource(R.id.photo_start,
									R.drawable.play_selector_dim);
						}
					}
				} else if (receivedAction.equals("com.alvotra.photowidget.widgets.CHANGE_ALBUM")) {
					// A new album always starts at its first photo.
					photoIndex = 0;
					picker.setPhotoAlpha(widgetId, 0);
					view.setDisplayedChild(R.id.my_viewflipper, photoIndex);
					// Reuses the alpha saved by the last SET_BACKGROUND or SET_ENVIRONMENT in this
					// process; if neither ran, the static default of 0 is used.
					setBackground(view, frameIndex, isPhotoShadow, anim, backgroundAlpha);
				} else if (receivedAction.equals("com.alvotra.photowidget.widgets.SET_EMPTYVIEW")) {
					// Set the empty view.
					view.setInt(R.id.photo_canvas_empty, "setVisibility", View.VISIBLE);
					// Empty state: the flipper is hidden behind a generated no_photos text bitmap.
					view.setInt(R.id.my_viewflipper, "setVisibility", View.INVISIBLE);
					view.setImageViewBitmap(R.id.photo_canvas_empty, TextBitmapRenderer
							.createDefaultTextBitmap(context,
									context.getString(R.string.no_photos), dipToPx(24, context)));
					Bundle extras = new Bundle();
					extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
					Intent intent = new Intent(context, OptionDialog.class);
					intent = Intent.makeRestartActivityTask(intent.getComponent());
					intent.putExtras(extras);
					PendingIntent launchIntent = PendingIntent.getActivity(context, widgetId,
							intent, PendingIntent.FLAG_UPDATE_CURRENT);
					// In this state a tap on hide_panel opens OptionDialog instead of toggling the
					// panel.
					view.setOnClickPendingIntent(R.id.hide_panel, launchIntent);
				} else if (receivedAction.equals("com.alvotra.photowidget.widgets.HIDE_EMPTYVIEW")) {
					// Hide the empty view.
					view.setInt(R.id.photo_canvas_empty, "setVisibility", View.INVISIBLE);
					// Restores the flipper and puts the no_frame drawable into the empty slot.
					view.setInt(R.id.my_viewflipper, "setVisibility", View.VISIBLE);
					view.setImageViewResource(R.id.photo_canvas_empty, R.drawable.no_frame);
				}

			}
		} catch (NullPointerException e) {
		}
	}

	/**
	 * Rebuilds every widget of this provider: per id it reads animation, frame and shadow
	 * settings, inflates a layout, applies action through handleAction and pushes the view. An
	 * exception for one widget is printed and the loop moves on to the next.
	 */
	public static void updateAllWidgets(Context context,
			final String action, PhotoFrameCommander dataUtil) {
		if (DEBUG)
			Log.d(TAG, "updateRemoteViews updateAppWidget is called = "
					+ action);
		ComponentName com = new ComponentName(context,
				PhotoFrameWidgetProvider.class);
		int[] widgetIds = AppWidgetManager.getInstance(context)
				.getAppWidgetIds(com);
		int frameIndex = 0;
		int animation = 0;
		boolean isPhotoShadow = false;

		RemoteViews view;
		// dataUtil must be non-null; its picker is fetched once before the loop and shared by
		// every widget.
		PhotoWidgetDbHelper picker = dataUtil.getPicker();

		for (int i = 0; i < widgetIds.length; i++) {
			try {
				animation = picker.getAnimation(widgetIds[i]);
				frameIndex = picker.getBackground(widgetIds[i]);
				isPhotoShadow = picker.isFrameShadow(widgetIds[i]);
				// Animation 0 to 7 indexes the eight-entry layout arrays, and a negative value
				// falls back to entry 1. Anything above 7 uses fallbackLayouts, framed only when
				// frameIndex > 1. For example, animation 3 with frameIndex 5 inflates
				// photoframe_widget_scale.
				if (animation <= 7) {
					if (frameIndex > 0) {
						if (animation >= 0) {
							view = new RemoteViews("com.alvotra.photowidget",
									photoframeLayouts[animation]);
						} else {
							view = new RemoteViews("com.alvotra.photowidget",
									photoframeLayouts[1]);
						}
					} else {
						if (animation >= 0) {
							view = new RemoteViews("com.alvotra.photowidget",
									noframeLayouts[animation]);
						} else {
							view = new RemoteViews("com.alvotra.photowidget",
									noframeLayouts[1]);
						}
					}
				} else {
					if (frameIndex > 1) {
						view = new RemoteViews("com.alvotra.photowidget",
								fallbackLayouts[1]);
					} else {
						view = new RemoteViews("com.alvotra.photowidget",
								fallbackLayouts[0]);
					}
				}
				handleAction(context, view, widgetIds[i], action, frameIndex,
						picker, isPhotoShadow, animation);
				// updateAppWidget replaces the widget's whole view with this one, so every setting
				// the action needs must be applied to view above.
				AppWidgetManager.getInstance(context).updateAppWidget(
						widgetIds[i], view);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Ten-thread pool shared by all widgets; handleAction uses it for PhotoIndexRunnable.
	 */
	private static Executor backgroundExecutor = Executors.newFixedThreadPool(10);
	/**
	 * Raw map from boxed widget id to WidgetServiceConnection; filled by initDataUtils and read by
	 * onDisabled to unbind.
	 */
	private static HashMap serviceConnections = new HashMap();
	
	/**
	 * Notify the widgets that their data changed and recheck the services.
	 * 
	 * @param context
	 * @param appWidgets
	 */
	public static void refreshWidgetServices(Context context, int[] appWidgets) {
		// notifyAppWidgetViewDataChanged makes the host ask the flipper's RemoteViewsFactory to
		// reload its data. The 500 ms sleep after each id blocks the calling thread, for example 2
		// s for four widgets.
		for (int i = 0; i < appWidgets.length; i++) {
			if (DEBUG)
				Log.d(TAG, "notifyAppWidgetViewDataChanged is called "
						+ appWidgets[i]);
			AppWidgetManager.getInstance(context)
					.notifyAppWidgetViewDataChanged(appWidgets[i],
							R.id.my_viewflipper);
			
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// Afterwards the alarms are rechecked without a delay and without moving stored next-play
		// times.
		checkWidgetServices(context, appWidgets, false, false);
	}

	
	/**
	 * Remove the alarm manager associated with the widgets.
	 * 
	 * @param context
	 * @param widgetIds
	 * @param doubleCheck
	 */
	public static void removeWidgetServices(final Context context,
			int[] widgetIds, boolean doubleCheck) {

		Bundle extras;
		Intent pClick;
		PendingIntent pendingClickIntent;

		// With doubleCheck true only widgets set to stop playing in the background are handled;
		// screen-off uses true and onDeleted uses false.
		for (int i = 0; i < widgetIds.length; i++) {
			if (doubleCheck) {
				// Each initDataUtils call here returns the cached commander once it exists.
				boolean isStop = initDataUtils(context).getPicker()
						.isStopPlayBackground(widgetIds[i]);
				if (!isStop) { // Skip widgets that keep playing in the background.
					continue;
				}
			}

			if (DEBUG)
				Log.e(TAG, "removeWidgetService needcheck = " + doubleCheck
						+ " widgetId = " + widgetIds[i]);

			// PendingIntent
			extras = new Bundle();
			extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetIds[i]);
			pClick = new Intent("com.alvotra.photowidget.widgets.NEXTPHOTO_ACTION");
			pClick.putExtras(extras);
			pClick.setClass(context, PhotoFrameWidgetProvider.class);
			// Action, target class and request code match the PendingIntent built by
			// checkWidgetServices; extras take no part in PendingIntent matching, so this one
			// refers to the registered slideshow intent.
			pendingClickIntent = PendingIntent.getBroadcast(context,
					widgetIds[i], pClick, PendingIntent.FLAG_UPDATE_CURRENT);

			// Passed to postUpdate, the same call used when the slideshow is switched off.
			PhotoFrameWidgetService.postUpdate(context, pendingClickIntent);
		}

	}

	/**
	 * Recheck the service by checking the alarm manager.
	 * 
	 * @param context
	 * @param widgetIds
	 */
	public static void checkWidgetServices(final Context context,
			int[] widgetIds, boolean isDelay, boolean isKeepNextPlays) {
		if (DEBUG)
			Log.e(TAG, "checkWidgetService force = " + isDelay
					+ ", saveNextPlay = " + isKeepNextPlays);

		int count;

		Bundle extras;
		Intent pClick;
		PendingIntent pendingClickIntent;
		int interval;

		// Per widget: reload the slideshow flag into the shared static, build the NEXTPHOTO
		// PendingIntent, then either register a timer or hand the intent to postUpdate.
		for (int i = 0; i < widgetIds.length; i++) {
			slideshowPlaying = initDataUtils(context).getPicker().isSlideshow(
					widgetIds[i]);
			long nextPlayTime = initDataUtils(context).getPicker()
					.getNextPlayTime(widgetIds[i]);
			long now = System.currentTimeMillis();

			// Add extras
			extras = new Bundle();
			extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetIds[i]);
			pClick = new Intent("com.alvotra.photowidget.widgets.NEXTPHOTO_ACTION");
			pClick.putExtras(extras);
			pClick.setClass(context, PhotoFrameWidgetProvider.class);
			pendingClickIntent = PendingIntent.getBroadcast(context,
					widgetIds[i], pClick, PendingIntent.FLAG_UPDATE_CURRENT);

			if (slideshowPlaying) {
				interval = initDataUtils(context).getPicker().getInterval(
						widgetIds[i]);
				// Only with isKeepNextPlays is the stored time corrected. For example, stored
				// 1000, now 5000, interval 3000: the time is overdue, so 8000 is saved. Without
				// the flag a past time is passed on unchanged.
				if (isKeepNextPlays) {
					// Add one interval for the photo if the service is
					// forced to
					// start, or if the current next time is less than now.
					if (nextPlayTime < now || isDelay) {
						// isDelay forces this reset even when the stored time is still in the
						// future.
						nextPlayTime = now + interval;
						initDataUtils(context).getPicker().setNextPlayTime(
								widgetIds[i], nextPlayTime);
					}
					if (DEBUG) {
						Date date = new Date(nextPlayTime);
					}

				}
				if (DEBUG)
					Log.d(TAG, "registerService widget id = " + widgetIds[i]);
				count = initDataUtils(context).getPicker()
						.getCount(widgetIds[i]);
				// If there is only one photo.
				if (count == 1) {
					// A single photo registers with a fixed interval of 150000 in place of the
					// stored one.
					interval = 150000;
				}
				// The fifth argument is true unless the widget is set to stop playing in the
				// background.
				PhotoFrameWidgetService.registerService(context,
						pendingClickIntent, interval, count,
						!initDataUtils(context).getPicker()
								.isStopPlayBackground(widgetIds[i]),
						nextPlayTime, widgetIds[i]);
			} else {
				if (DEBUG)
					Log.d(TAG, "removeService widget id = " + widgetIds[i]);
				// A stopped slideshow hands its PendingIntent to postUpdate, as
				// removeWidgetServices does.
				PhotoFrameWidgetService.postUpdate(context, pendingClickIntent);
			}
		}

	}

	/**
	 * Recheck the service by checking the alarm manager.
	 * 
	 * @param context
	 * @param widgetIds
	 */
	public static void checkWidgetServicesWithData(final Context context,
			int[] widgetIds, boolean isDelay, boolean isKeepNextPlays, PhotoFrameCommander dataUtil) {
		if (DEBUG)
			Log.e(TAG, "checkWidgetService force = " + isDelay
					+ ", saveNextPlay = " + isKeepNextPlays);

		int count;

		Bundle extras;
		Intent pClick;
		PendingIntent pendingClickIntent;
		int interval;

		// Same steps as checkWidgetServices, but reads through the passed commander so
		// initDataUtils can call it for its own first setup.
		for (int i = 0; i < widgetIds.length; i++) {
			slideshowPlaying = dataUtil.getPicker().isSlideshow(widgetIds[i]);
			long nextPlayTime = dataUtil.getPicker().getNextPlayTime(widgetIds[i]);
			long now = System.currentTimeMillis();

			// Add extras
			extras = new Bundle();
			extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetIds[i]);
			pClick = new Intent("com.alvotra.photowidget.widgets.NEXTPHOTO_ACTION");
			pClick.putExtras(extras);
			pClick.setClass(context, PhotoFrameWidgetProvider.class);
			pendingClickIntent = PendingIntent.getBroadcast(context,
					widgetIds[i], pClick, PendingIntent.FLAG_UPDATE_CURRENT);

			if (slideshowPlaying) {
				interval = dataUtil.getPicker().getInterval(widgetIds[i]);
				if (isKeepNextPlays) {
					// Add one interval for the photo if the service is
					// forced to
					// start, or if the current next time is less than now.
					if (nextPlayTime < now || isDelay) {
						nextPlayTime = now + interval;
						dataUtil.getPicker().setNextPlayTime(
								widgetIds[i], nextPlayTime);
					}
					if (DEBUG) {
						Date date = new Date(nextPlayTime);
					}

				}
				if (DEBUG)
					Log.d(TAG, "registerService widget id = " + widgetIds[i]);
				// The photo count still goes through initDataUtils, which by then returns the
				// static already assigned to dataUtil.
				count = initDataUtils(context).getPicker()
						.getCount(widgetIds[i]);
				// If there is only one photo.
				if (count == 1) {
					interval = 150000;
				}
				// Registration gets the possibly moved nextPlayTime, the adjusted interval and the
				// photo count.
				PhotoFrameWidgetService.registerService(context,
						pendingClickIntent, interval, count,
						!dataUtil.getPicker()
								.isStopPlayBackground(widgetIds[i]),
						nextPlayTime, widgetIds[i]);
			} else {
				if (DEBUG)
					Log.d(TAG, "removeService widget id = " + widgetIds[i]);
				// Non-playing widgets hand their PendingIntent to postUpdate.
				PhotoFrameWidgetService.postUpdate(context, pendingClickIntent);
			}
		}

	}

	/**
	 * Sets the photo mask and the frame background. Only the fallback layouts (animation above 7)
	 * get the mask at backgroundAlpha; every other layout gets alpha 0. A frame index past the end
	 * of frameDrawables throws an ArrayIndexOutOfBoundsException that is printed, leaving the mask
	 * applied but the background unchanged.
	 */
	public static void setBackground(RemoteViews view, int frameIndex,
			boolean isPhotoShadow, int animationType, int backgroundAlpha) {
		// Set the frame.
		try {
			if (animationType > 7) {
				// API 16 and above call ImageView.setImageAlpha; older platforms use the setAlpha
				// method instead.
				if (android.os.Build.VERSION.SDK_INT >= 16) {
					view.setImageViewResource(R.id.photo_mask,
							R.drawable.panel_mask_black);
					view.setInt(R.id.photo_mask, "setImageAlpha", backgroundAlpha);
				} else {
					view.setImageViewResource(R.id.photo_mask,
							R.drawable.panel_mask_black);
					view.setInt(R.id.photo_mask, "setAlpha", backgroundAlpha);
				}
			} else {
				view.setImageViewResource(R.id.photo_mask,
						R.drawable.panel_mask_black);
				view.setInt(R.id.photo_mask, "setAlpha", 0);
			}

			// frameDrawables has 48 entries, so frame indexes 1 to 47 are valid here; entry 0 is
			// never read because index 0 takes the shadow branch.
			if (frameIndex > 0) {
				view.setInt(R.id.background_image, "setBackgroundResource",
						frameDrawables[frameIndex]);
			} else {
				// Unframed widgets get only a shadow or no-shadow background, chosen by the
				// frame-shadow flag.
				if (isPhotoShadow) {
					view.setInt(R.id.background_image, "setBackgroundResource",
							R.drawable.shadow);
				} else {
					view.setInt(R.id.background_image, "setBackgroundResource",
							R.drawable.no_shadow);
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Change the visibility of UI.
	 * 
	 * @param view
	 *            the remoteviews.
	 * @param showButton
	 *            true if show button is checked
	 * @param isTimeView
	 *            true if time view is checked.
	 * @param isSlideshow
	 *            true if slideshow is checked.
	 * @param isMini
	 *            true if the mini view button is shown.
	 * @param showControls
	 *            false hides all panels.
	 */
	public static void setPanelVisibility(RemoteViews view, boolean showButton,
			boolean isTimeView, boolean isSlideshow, boolean isMini, boolean showControls,
			int widgetId, PhotoWidgetDbHelper picker) {

		// Hidden controls override every other flag: the three panels go invisible and the method
		// returns before any image or button state is set.
		if (!showControls) {
			view.setInt(R.id.control_panel, "setVisibility", View.INVISIBLE);
			view.setInt(R.id.date_panel, "setVisibility", View.INVISIBLE);
			view.setInt(R.id.hide_panel, "setVisibility", View.INVISIBLE);
			return;
		}

		// The visible panel is either the date panel or the control panel, never both.
		if (showButton) {
			if (isTimeView) {
				view.setInt(R.id.control_panel, "setVisibility", View.INVISIBLE);
				view.setInt(R.id.date_panel, "setVisibility", View.VISIBLE);
				// The content bar shows only with the time view and its own database flag.
				if (picker.isContentBar(widgetId)) {
					view.setInt(R.id.content, "setVisibility", View.VISIBLE);
				} else {
					view.setInt(R.id.content, "setVisibility", View.INVISIBLE);
				}
			} else {
				view.setInt(R.id.control_panel, "setVisibility", View.VISIBLE);
				view.setInt(R.id.date_panel, "setVisibility", View.INVISIBLE);
			}
			// Mini mode swaps hide_panel for mini_view; mini_view is GONE rather than INVISIBLE
			// otherwise, so it takes no space.
			if (isMini) {
				view.setInt(R.id.hide_panel, "setVisibility", View.INVISIBLE);
				view.setInt(R.id.mini_view, "setVisibility", View.VISIBLE);
			} else {
				view.setInt(R.id.hide_panel, "setVisibility", View.VISIBLE);
				view.setInt(R.id.mini_view, "setVisibility", View.GONE);
			}
			// The widget's frame index, read again from the database; 3 selects the _dim drawables
			// below.
			int listenNo = picker.getBackground(widgetId);

			// Set play button
			if (slideshowPlaying) {
				// The play or pause image follows the static slideshowPlaying, which the block
				// further down may overwrite using isSlideshow.
				if (listenNo != 3) {
					view.setImageViewResource(R.id.photo_start, R.drawable.pause_selector);
				} else {
					view.setImageViewResource(R.id.photo_start, R.drawable.pause_selector_dim);
				}
			} else {
				if (listenNo != 3) {
					view.setImageViewResource(R.id.photo_start, R.drawable.play_selector);
				} else {
					view.setImageViewResource(R.id.photo_start, R.drawable.play_selector_dim);
				}
			}

			// Besides the button images, frame 3 also drops the panel backgrounds to no_frame.
			if (listenNo != 3) {
				view.setInt(R.id.photo_settings, "setImageResource", R.drawable.setting_selector);
				view.setInt(R.id.photo_last, "setImageResource", R.drawable.arrow_left_selector);
				view.setInt(R.id.photo_next, "setImageResource", R.drawable.arrow_right_selector);
				view.setInt(R.id.clock_view, "setImageResource", R.drawable.clock_view_selector);
				view.setInt(R.id.mini_view, "setImageResource", R.drawable.minimize_selector);
				view.setInt(R.id.control_panel, "setBackgroundResource", R.drawable.panel_mask);
				// The date panel gets the overlay only when the time-background flag is set.
				boolean timeview = picker.isTimeBackground(widgetId);
				if (timeview)
					view.setInt(R.id.date_panel, "setBackgroundResource", R.drawable.overlay);
				else
					view.setInt(R.id.date_panel, "setBackgroundResource", R.drawable.no_frame);
			} else {
				view.setInt(R.id.photo_settings, "setImageResource",
						R.drawable.setting_selector_dim);
				view.setInt(R.id.photo_last, "setImageResource", R.drawable.arrow_left_selector_dim);
				view.setInt(R.id.photo_next, "setImageResource", R.drawable.arrow_right_selector_dim);
				view.setInt(R.id.clock_view, "setImageResource", R.drawable.clock_view_selector_dim);
				view.setInt(R.id.mini_view, "setImageResource", R.drawable.minimize_selector_dim);
				view.setInt(R.id.control_panel, "setBackgroundResource", R.drawable.no_frame);
				view.setInt(R.id.date_panel, "setBackgroundResource", R.drawable.no_frame);
			}

			// Playback buttons are set only when more than one photo exists; with one or none all
			// three are hidden.
			if (picker.getCount(widgetId) > 1) {
				// showButton is always true inside this branch, so only the time-view flag matters
				// here.
				if (showButton && !isTimeView) {
					// While playing, only the start button stays and it shows pause; when stopped,
					// the arrows return and the start button shows play.
					if (isSlideshow) {
						// Set the visibility of the bottom buttons.
						view.setInt(R.id.photo_start, "setVisibility", View.VISIBLE);
						view.setInt(R.id.photo_last, "setVisibility", View.INVISIBLE);
						view.setInt(R.id.photo_next, "setVisibility", View.INVISIBLE);

						// Set the slideshow button image.
						if (listenNo != 3) {
							view.setImageViewResource(R.id.photo_start, R.drawable.pause_selector);
						} else {
							view.setImageViewResource(R.id.photo_start,
									R.drawable.pause_selector_dim);
						}
					} else {
						// Set the visibility of the bottom buttons.
						view.setInt(R.id.photo_start, "setVisibility", View.VISIBLE);
						view.setInt(R.id.photo_last, "setVisibility", View.VISIBLE);
						view.setInt(R.id.photo_next, "setVisibility", View.VISIBLE);

						// Set the slideshow button image.
						if (listenNo != 3) {
							view.setImageViewResource(R.id.photo_start, R.drawable.play_selector);
						} else {
							view.setImageViewResource(R.id.photo_start,
									R.drawable.play_selector_dim);
						}
					}
				}
			} else {
				if (showButton && !isTimeView) {
					// Set the visibility of the bottom buttons.
					view.setInt(R.id.photo_start, "setVisibility", View.INVISIBLE);
					view.setInt(R.id.photo_last, "setVisibility", View.INVISIBLE);
					view.setInt(R.id.photo_next, "setVisibility", View.INVISIBLE);

				}
			}

		} else { // This happens when show button is false.
			// hide_panel stays visible so there is still a tap target; in SET_ENVIRONMENT it is
			// bound to SHOW_BUTTON_ACTION, which brings the panel back.
			view.setInt(R.id.control_panel, "setVisibility", View.INVISIBLE);
			view.setInt(R.id.date_panel, "setVisibility", View.INVISIBLE);
			view.setInt(R.id.hide_panel, "setVisibility", View.VISIBLE);
		}

	}

	/**
	 * Deletes only the files directly inside path; delete results are ignored, so a non-empty
	 * subfolder stays, and the folder itself then stays too.
	 */
	private void deleteFolder(String path, boolean root) {
		File dir = new File(path);
		if (DEBUG)
			Log.d(TAG, "delete folder:" + dir.getAbsolutePath());
		if (!dir.exists())
			return;

		// listFiles returns null when path is not a directory or cannot be read, and then nothing
		// is deleted, not even the folder.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}

			if (root)
				dir.delete();
		}

	}

	// Private broadcast receiver for the widget.
	private static BroadcastReceiver screenReceiver = null;

	/**
	 * Register broadcast receiver.
	 */
	public static void registerScreenReceiver(Context context) {
		// The null check keeps the receiver from being registered twice; registration is on the
		// application context so it outlives the caller.
		if (screenReceiver == null) {
			if (DEBUG) {
				Log.d(TAG, "===  registerMyReceiver ===");
			}
			screenReceiver = new spReceiverScreen();

			// ACTION_TIME_TICK can only reach receivers registered at runtime, which is why these
			// actions are not left to the manifest.
			IntentFilter screenFilter = new IntentFilter(
					Intent.ACTION_SCREEN_ON);
			screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
			screenFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
			screenFilter.addAction(Intent.ACTION_DATE_CHANGED);
			screenFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
			screenFilter.addAction(Intent.ACTION_TIME_CHANGED);
			screenFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			screenFilter.addAction(Intent.ACTION_TIME_TICK);
			context.getApplicationContext().registerReceiver(screenReceiver,
					screenFilter);
		}

	}

	/**
	 * Unregister broadcast receiver.
	 */
	public static void unregisterScreenReceiver(Context context) {
		if (DEBUG) {
			Log.d(TAG, "===  unregisterMyReceiver ===");
		}
		// Clearing the field lets a later registerScreenReceiver register again.
		if (screenReceiver != null) {
			context.getApplicationContext().unregisterReceiver(screenReceiver);
			screenReceiver = null;
		}

	}

	/**
	 * Get the worker thread handler.
	 */
	private static Handler getWorkerHandler() {
		// Starts the thread on first use; a HandlerThread must be started before getLooper returns
		// its looper.
		if (workerThread == null) {
			workerThread = new HandlerThread("Sub thread");
			workerThread.start();
		}
		if (workerThread != null && workerHandler == null) {
			workerHandler = new Handler(workerThread.getLooper());
		}
		return workerHandler;
	}
	
	/**
	 * Bound to the main looper at class load, so posted runnables run on the main thread whatever
	 * thread posts them.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * One array reused by every getDateTimeParts call; callers must read it before the next call
	 * overwrites it.
	 */
	private static String[] dateTimeParts = new String[4];

	/**
	 * Get the Strings for date, time, AM/PM and weekday.
	 */
	private static String[] getDateTimeParts(Context context, int widgetId) {
		// The calendar gives the date and weekday; the clock text below is formatted from a
		// separate new Date().
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());

		// True selects the 24-hour clock.
		boolean is24Hour = initDataUtils(context).getPicker()
				.isTimeFormat(widgetId);
		int dateFormat = initDataUtils(context).getPicker().getDateFormat(
				widgetId);
		SimpleDateFormat dateStamp;
		// Formats 0, 1 and 2 pick month-first, day-first or year-first; any other value falls back
		// to year-first. These formatters use the default locale.
		switch (dateFormat) {
		case 0:
			dateStamp = new SimpleDateFormat("MM/dd/yyyy");
			break;
		case 1:
			dateStamp = new SimpleDateFormat("dd/MM/yyyy");
			break;
		case 2:
			dateStamp = new SimpleDateFormat("yyyy/MM/dd");
			break;
		default:
			dateStamp = new SimpleDateFormat("yyyy/MM/dd");
			break;
		}

		dateTimeParts[0] = dateStamp.format(c.getTime());
		Locale currentLoc = Locale.getDefault();
		// Saved in the shared static as well as used below.
		useEnglishDay = initDataUtils(context).getPicker().isEnglishTime(
				widgetId);
		SimpleDateFormat weekdayStamp = null;
		// && binds tighter than ||, so English names are used when the English flag is set or when
		// the locale string contains none of the seven codes; for example es_ES gives English and
		// fr_FR gives French.
		if (useEnglishDay || !currentLoc.toString().contains("zh")
				&& !currentLoc.toString().contains("en")
				&& !currentLoc.toString().contains("fr")
				&& !currentLoc.toString().contains("de")
				&& !currentLoc.toString().contains("it")
				&& !currentLoc.toString().contains("ja")
				&& !currentLoc.toString().contains("ko")) {

			weekdayStamp = new SimpleDateFormat("EEEE", Locale.ENGLISH);
		} else {
			weekdayStamp = new SimpleDateFormat("EEEE");
		}
		dateTimeParts[3] = weekdayStamp.format(c.getTime());

		SimpleDateFormat timeStamp;
		if (is24Hour) {
			// US locale keeps the marker as AM or PM. A time like "14:05 PM" splits into "14:05"
			// and a dropped marker, so part [2] is empty.
			timeStamp = new SimpleDateFormat("HH:mm aa", Locale.US);
			String time[] = timeStamp.format(new Date()).split(" ");
			dateTimeParts[1] = time[0];
			dateTimeParts[2] = "";
		} else {
			// 12-hour time such as "02:05 PM" splits into "02:05" in part [1] and "PM" in part
			// [2], which setTimeViews matches exactly.
			timeStamp = new SimpleDateFormat("hh:mm aa", Locale.US);
			String time[] = timeStamp.format(new Date()).split(" ");
			dateTimeParts[1] = time[0];
			String notTime = time[1];
			dateTimeParts[2] = notTime;
		}

		return dateTimeParts;
	}

	// Widget framelayout resource ID
	final static int[] frameDrawables = {R.drawable.no_frame_1,
			R.drawable.frame_elegant, R.drawable.white_b_frame,
			R.drawable.frame_polaroid_b, R.drawable.cute_love,
			R.drawable.mm_heart, R.drawable.mm_bow, R.drawable.mm_wood_2,
			R.drawable.mm_wood_3, R.drawable.white_wood,
			R.drawable.glass_black, R.drawable.glass_blue,
			R.drawable.glass_skyblue, R.drawable.glass_pink,
			R.drawable.thick_gold, R.drawable.frame_wood_black,
			R.drawable.frame_wood_blue, R.drawable.frame_wood_red,
			R.drawable.frame_wood_gray, R.drawable.frame_wood_green,
			R.drawable.frame_gold, R.drawable.frame_diamond,
			R.drawable.frame_classic, R.drawable.frame_iron,
			R.drawable.frame_american, R.drawable.western, R.drawable.eight,
			R.drawable.seven, R.drawable.mm_white_1, R.drawable.mm_pink,
			R.drawable.mm_lightblue, R.drawable.mm_darkblue,
			R.drawable.mm_copper, R.drawable.mm_color,
			R.drawable.mm_colorful, R.drawable.classic_blue,
			R.drawable.class_green, R.drawable.mix_color,
			R.drawable.exquisite_wood, R.drawable.classic_wood,
			R.drawable.white_classical, R.drawable.black_classical,
			R.drawable.mm_wood_1, R.drawable.white_1, R.drawable.black_1,
			R.drawable.wood_1, R.drawable.new_frame_polaroid, R.drawable.new_pattern};


	/**
	 * Indexed by animation 0 to 7 for framed widgets; the same positions in noframeLayouts hold
	 * the unframed layouts.
	 */
	final static int[] photoframeLayouts = {
			R.layout.photoframe_widget_none,
			R.layout.photoframe_widget,
			R.layout.photoframe_widget_slide,
			R.layout.photoframe_widget_scale,
			R.layout.photoframe_widget_rotate_x,
			R.layout.photoframe_widget_down,
			R.layout.photoframe_widget_small_rotate,
			R.layout.photoframe_widget_rotate };

	/**
	 * Scratch position and count written by handleAction; shared across widgets, so they only hold
	 * the last widget's values.
	 */
	static int photoIndex = 0;
	static int photoCount = 0;

	final static int[] noframeLayouts = { R.layout.noframe_none,
			R.layout.noframe_fade, R.layout.noframe_slide,
			R.layout.noframe_scale, R.layout.noframe_rotate_x,
			R.layout.noframe_down, R.layout.noframe_small_rotate,
			R.layout.noframe_rotate };
	/**
	 * Used for animation values above 7: entry 0 is the unframed fade layout, entry 1 the framed
	 * layout.
	 */
	final static int[] fallbackLayouts = { R.layout.noframe_fade,
			R.layout.photoframe_widget };
	private static int lastSetting;
	/**
	 * Last background alpha read from the database by SET_BACKGROUND or SET_ENVIRONMENT;
	 * CHANGE_ALBUM reuses it.
	 */
	private static int backgroundAlpha;
	private static boolean skipAnimation;

	/**
	 * Clears the hidden and the public snapshot folders under the external storage root, including
	 * the folders when they end up empty.
	 */
	public void deleteAllSnapshots() {
		if (DEBUG) {
			Log.d(TAG, "deleteAllSnapshots()  !!!!");
		}
		if (DEBUG) {
			Log.d(TAG, "Widget deleteAllSnapshots()  !!!!");
		}

		// Public folder, visible to the media scanner.
		String path;
		// Hidden folder, the media scanner skips it.
		String locprivate;
		locprivate = Environment.getExternalStorageDirectory()
				+ "/.PhotoFrameWidget/";
		path = Environment.getExternalStorageDirectory()
				+ "/PhotoFrameWidget/";
		// Each call deletes only top-level files, as deleteFolder does.
		deleteFolder(locprivate, true);
		deleteFolder(path, true);

		if (DEBUG) {
			Log.d(TAG, "Widget deleteAllSnapshots()  done!!!!");
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);

		if (DEBUG)
			Log.d(TAG, "on onDeleted !!!");
		// Every deleted id has its alarm removed and its database rows deleted.
		PhotoFrameWidgetProvider
				.removeWidgetServices(context, appWidgetIds,
						false);
		// removeWidgetServices with false does not read the database, so the rows can be deleted
		// right after.
		initDataUtils(context).getPicker().deleteWidgetRows(
				appWidgetIds);
	}

	/**
	 * Runs when the last widget of this provider is removed, and then looks at MultiShowProvider's
	 * widgets, not this provider's.
	 */
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		if (DEBUG)
			Log.d(TAG, "on Disable !!!");

		ComponentName com = new ComponentName(context,
				MultiShowProvider.class);
		int[] widgetIds = AppWidgetManager.getInstance(context)
				.getAppWidgetIds(com);

		WidgetServiceConnection connection = null;
		Intent intent;
		try {
			if (widgetIds.length > 0) {
				// Unbinds any connection stored under a MultiShowProvider widget id; ids without a
				// stored connection are skipped.
				for (int widgetId = 0; widgetId < widgetIds.length; widgetId++) {
					intent = new Intent(context.getApplicationContext(),
							PhotoFrameWidgetService.class);
					intent.setData(Uri.fromParts("content", String.valueOf(widgetIds[widgetId]),
							null));
					if (serviceConnections != null && !serviceConnections.isEmpty()) {
						connection = (WidgetServiceConnection) serviceConnections
								.get(widgetIds[widgetId]);

						if (connection != null)
							context.getApplicationContext().unbindService(connection);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This check only feeds a debug log.
		if (dataUtils != null && widgetIds.length > 0 )
			if (DEBUG)
				Log.d(TAG, "4 in 1 widget size = " + widgetIds.length);
		// With no MultiShowProvider widgets left, ExitRunnable is posted for this provider; new
		// Handler() uses the current thread's looper, the main one for a receiver callback.
		if (widgetIds.length < 1) {
			new Handler().post(new ExitRunnable(this));
		}
	}

	/**
	 * The update runs later on the main thread, after onReceive has written any toggled flags.
	 */
	public static void sendWidgetAction(final Context context, final String action, int appWidgetId) {
		mainHandler.post(new UpdateWidgetRunnable(context, appWidgetId, action));
	}
	
	/**
	 * Widget ids are read now; the posted runnable gets this snapshot together with the action.
	 */
	public static void updateRemoteViews(Context context, final String action) {
		if (DEBUG)
			Log.d(TAG, "updateRemoteViews updateAppWidget is called = "
					+ action);

		ComponentName com = new ComponentName(context,
				PhotoFrameWidgetProvider.class);
		int[] appWidgetIds = AppWidgetManager.getInstance(context)
				.getAppWidgetIds(com);
		
		mainHandler.post(new UpdateAllWidgetsRunnable(context, appWidgetIds, action));
	}
	
	@Override
	public void onEnabled(Context context) {
		if (DEBUG)
			Log.d(TAG, "===  onEnabled ===");
		super.onEnabled(context);
		// Creates the worker thread when the first widget is placed, before any next-photo work is
		// posted to it.
		getWorkerHandler();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// super dispatches the standard widget broadcasts to onUpdate, onDeleted, onEnabled and
		// onDisabled before the custom branches below run.
		super.onReceive(context, intent);
		String receiveAction = intent.getAction();
		if (DEBUG)
			Log.d(TAG, "receiveAction = " + receiveAction);

		Bundle extras;
		boolean showButton;
		final int widgetId;

		int count;
		int interval;
		// Initialize the data utils unless the widget is being deleted or disabled.
		if (!receiveAction.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				&& !receiveAction
						.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				&& !receiveAction
						.equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED)) {
			// Most branches below go through dataUtils directly, so this must run first.
			dataUtils = initDataUtils(context);
		}
		Intent pClick;
		// Change the photo.
		if (receiveAction.equals("com.alvotra.photowidget.widgets.NEXTPHOTO_ACTION")) {

			int appWidgetId = intent.getIntExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			// The visible advance is posted to the main thread, while NextPhotoRunnable goes to
			// the worker thread.
			sendWidgetAction(context, "com.alvotra.photowidget.widgets.NEXTPHOTO_ACTION", appWidgetId);
			
			// Post next photo in the worker thread.
			getWorkerHandler().post(
					new NextPhotoRunnable(this, appWidgetId, context));
			
		} else if (receiveAction.equals("com.alvotra.photowidget.widgets.NEXTPHOTO_ACTION_BYHAND")) {

			// Ids arrive as the EXTRA_APPWIDGET_ID extra; a missing extra gives
			// INVALID_APPWIDGET_ID and nothing is posted.
			widgetId = intent.getIntExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				sendWidgetAction(
						context,
						"com.alvotra.photowidget.widgets.NEXTPHOTO_ACTION_BYHAND",
						widgetId);
			}
			
		} else if (receiveAction.equals("com.alvotra.photowidget.widgets.SHOW_BUTTON_ACTION")) {

			widgetId = intent.getIntExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			// The flag is flipped and stored before posting, so handleAction reads the new value;
			// 1 means shown.
			showButton = initDataUtils(context).getPicker().isShowButton(
					widgetId);
			if (showButton) {
				dataUtils.getPicker().setShowButton(widgetId, 0);
			} else {
				dataUtils.getPicker().setShowButton(widgetId, 1);
			}
			if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				sendWidgetAction(
						context,
						"com.alvotra.photowidget.widgets.SHOW_BUTTON_ACTION",
						widgetId);
			}

		} else if (receiveAction.equals("com.alvotra.photowidget.widgets.LASTPHOTO_ACTION")) {

			widgetId = intent.getIntExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				sendWidgetAction(
						context,
						"com.alvotra.photowidget.widgets.LASTPHOTO_ACTION",
						widgetId);
			}
			
		} else if (receiveAction.equals("com.alvotra.photowidget.widgets.CHANGE_ALBUM")) {

			widgetId = intent.getIntExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				sendWidgetAction(
						context,
						"com.alvotra.photowidget.widgets.CHANGE_ALBUM",
						widgetId);
			}
			
		} else if (receiveAction.equals("com.alvotra.photowidget.widgets.SET_PHOTO_POSITION")) {

			widgetId = intent.getIntExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				sendWidgetAction(
						context,
						"com.alvotra.photowidget.widgets.SET_PHOTO_POSITION",
						widgetId);
			}
			
		} else if (receiveAction.equals("com.alvotra.photowidget.widgets.SET_ENVIRONMENT")) {

			widgetId = intent.getIntExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				sendWidgetAction(
						context,
						"com.alvotra.photowidget.widgets.SET_ENVIRONMENT",
						widgetId);
			}
			
		} else if (receiveAction.equals("com.alvotra.photowidget.widgets.CHANGE_TIMEVIEW")) {

			widgetId = intent.getIntExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			// Flips and stores the time-view flag, then uses SHOW_BUTTON_ACTION to redraw, since
			// that branch reloads every panel flag.
			if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				timeViewVisible = dataUtils.getPicker().isTimeView(
						widgetId);
				timeViewVisible = !timeViewVisible;
				dataUtils.getPicker().setTimeView(widgetId,
						timeViewVisible ? 1 : 0);
				sendWidgetAction(
						context,
						"com.alvotra.photowidget.widgets.SHOW_BUTTON_ACTION",
						widgetId);
			}
			
		} else if (receiveAction.equals("com.alvotra.photowidget.widgets.SLIDESHOW_ACTION")) {

			widgetId = intent.getIntExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			// Toggles the stored slideshow flag. Stopping hands the NEXTPHOTO PendingIntent to
			// postUpdate; starting stores now plus one interval as the next play time and
			// registers the timer.
			slideshowPlaying = dataUtils.getPicker().isSlideshow(widgetId);
			if (slideshowPlaying) {
				slideshowPlaying = false;
				dataUtils.getPicker().setSlideshow(widgetId,
						slideshowPlaying ? 1 : 0);
				// PendingIntent
				extras = new Bundle();
				extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
				pClick = new Intent("com.alvotra.photowidget.widgets.NEXTPHOTO_ACTION");
				pClick.putExtras(extras);
				pClick.setClass(context, PhotoFrameWidgetProvider.class);
				PendingIntent pendingClickIntent = PendingIntent.getBroadcast(
						context, widgetId, pClick,
						PendingIntent.FLAG_UPDATE_CURRENT);
				PhotoFrameWidgetService.postUpdate(context,
						pendingClickIntent);
			} else {
				slideshowPlaying = true;
				dataUtils.getPicker().setSlideshow(widgetId,
						slideshowPlaying ? 1 : 0);

				// PendingIntent
				interval = dataUtils.getPicker().getInterval(widgetId);

				long nextplay = System.currentTimeMillis() + interval;
				dataUtils.getPicker().setNextPlayTime(widgetId, nextplay);

				extras = new Bundle();
				extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
				pClick = new Intent("com.alvotra.photowidget.widgets.NEXTPHOTO_ACTION");
				pClick.putExtras(extras);
				pClick.setClass(context, PhotoFrameWidgetProvider.class);
				PendingIntent pendingClickIntent = PendingIntent.getBroadcast(
						context, widgetId, pClick,
						PendingIntent.FLAG_UPDATE_CURRENT);
				// As elsewhere, one photo registers with the fixed 150000 interval, while nextplay
				// used the stored one.
				count = initDataUtils(context).getPicker().getCount(widgetId);

				// If there is only one photo.
				if (count == 1) {
					interval = 150000;
				}
				PhotoFrameWidgetService.registerService(context,
						pendingClickIntent, interval, count,
						!dataUtils.getPicker().isStopPlayBackground(
								widgetId), nextplay, widgetId);
			}
			// Posted in both cases so the play button and arrows match the new state.
			sendWidgetAction(
					context,
					"com.alvotra.photowidget.widgets.SLIDESHOW_ACTION",
					widgetId);
				
		} else if (receiveAction.equals(Intent.ACTION_PACKAGE_ADDED)
				|| receiveAction.equals(Intent.ACTION_PACKAGE_REMOVED)) {
			
			// Installing or removing any package rebuilds every widget.
			updateRemoteViews(context, "com.alvotra.photowidget.widgets.SET_ENVIRONMENT");
			
		} else if (android.os.Build.VERSION.SDK_INT >= 16
				&& receiveAction
						.equals(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)) {

			// Sent when a widget's options change, such as on resize; the constant exists only
			// from API 16, hence the version check.
			widgetId = intent.getIntExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				sendWidgetAction(
						context,
						"com.alvotra.photowidget.widgets.SET_ENVIRONMENT",
						widgetId);
			}


		} else if (receiveAction.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {

			// Framework update broadcasts carry the plural EXTRA_APPWIDGET_IDS, which super
			// already passed to onUpdate; this branch acts only when the singular extra is
			// present.
			widgetId = intent.getIntExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				sendWidgetAction(
						context,
						"com.alvotra.photowidget.widgets.SET_ENVIRONMENT",
						widgetId);
			}
			
		} else if (receiveAction.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)
				|| receiveAction.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {

			ComponentName com = new ComponentName(context,
					PhotoFrameWidgetProvider.class);
			int[] widgets = AppWidgetManager.getInstance(context)
					.getAppWidgetIds(com);

			// Runs on the receiving thread, including the 500 ms pause per widget in
			// refreshWidgetServices.
			refreshWidgetServices(context, widgets);
		} else if (receiveAction.equals(Intent.ACTION_BOOT_COMPLETED)) {

			ComponentName componentName = new ComponentName(context,
					PhotoFrameWidgetProvider.class);
			int[] widgetIds = AppWidgetManager.getInstance(context)
					.getAppWidgetIds(componentName);

			// After boot, true moves overdue next-play times forward before the timers are
			// registered.
			checkWidgetServices(context.getApplicationContext(), widgetIds,
					false, true);
		}
	}

	@Override
	public void onUpdate(final Context context, final AppWidgetManager appWidgetManager,
			final int[] widgetIds) {
		super.onUpdate(context, appWidgetManager, widgetIds);
		if (DEBUG)
			Log.d(TAG, "===  onUpdate ===");

		if (DEBUG)
			Log.d(TAG, "widgetIds.length = " + widgetIds.length);
		try {
			// Makes sure the commander exists before any picker read below.
			dataUtils = initDataUtils(context);
			for (int i = 0; i < widgetIds.length; i++) {
				try {
					String albumTitle = dataUtils.getPicker().getAlbumTitle(widgetIds[i]);
					// An empty album title is taken to mean the widget has no database rows yet,
					// so they are created; a failure for one widget is only logged.
					if (albumTitle.equals("")) {
						if (DEBUG)
							Log.d(TAG, "onUpdate add widget database");
						dataUtils.getPicker().ensureWidgetRows(
								new int[] { widgetIds[i] });
					}
				} catch (Exception e) {
					if (DEBUG)
						Log.d(TAG, "onUpdate update widget exception");
				}
			}
			// The rebuild is posted to the main thread, not done inline.
			updateRemoteViews(context, "com.alvotra.photowidget.widgets.SET_ENVIRONMENT");
			
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			onePx = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 1, metrics);
		} catch (NullPointerException e) {
		}
	}

	/**
	 * Receive screen, configuration, timezone, locale and time changes.
	 */
	public static class spReceiverScreen extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Screen on re-registers every widget's timer and rebuilds all widgets.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				ComponentName com = new ComponentName(context,
						PhotoFrameWidgetProvider.class);
				int[] idsv = AppWidgetManager.getInstance(context)
						.getAppWidgetIds(com);

				PhotoFrameWidgetProvider.checkWidgetServices(context, idsv,
						false, false);
				PhotoFrameWidgetProvider.updateRemoteViews(context,
						"com.alvotra.photowidget.widgets.SET_ENVIRONMENT");
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				ComponentName com = new ComponentName(context,
						PhotoFrameWidgetProvider.class);
				int[] idsv = AppWidgetManager.getInstance(context)
						.getAppWidgetIds(com);

				// Screen off stops only widgets set to stop playing in the background.
				PhotoFrameWidgetProvider.removeWidgetServices(context, idsv, true);
			} else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)
					|| intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)
					|| intent.getAction().equals(Intent.ACTION_TIME_CHANGED)
					|| intent.getAction().equals(Intent.ACTION_DATE_CHANGED)) {
				// TIME_TICK arrives once a minute; these time and date changes only redraw the
				// clock images.
				PhotoFrameWidgetProvider.updateRemoteViews(context,
						"com.alvotra.photowidget.widgets.SET_TIMEVIEW");
			} else if (intent.getAction().equals(
					Intent.ACTION_CONFIGURATION_CHANGED)) {
				if (DEBUG)
					Log.d(TAG, "=== ACTION_CONFIGURATION_CHANGED ===");
				ComponentName componentName = new ComponentName(context,
						PhotoFrameWidgetProvider.class);
				int[] widgetIds = AppWidgetManager.getInstance(context)
						.getAppWidgetIds(componentName);

				// After a configuration change the timers are rechecked and each widget gets a
				// postDelayedUpdate with a delay argument of 300.
				PhotoFrameWidgetProvider.checkWidgetServices(context, widgetIds,
						false, false);
				for (int i = 0; i < widgetIds.length; i++) {
					PhotoFrameWidgetService.postDelayedUpdate(context, widgetIds[i],
							300);
				}

			} else if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
				ComponentName componentName = new ComponentName(context,
						PhotoFrameWidgetProvider.class);
				int[] widgetIds = AppWidgetManager.getInstance(context)
						.getAppWidgetIds(componentName);
				try {
					// Sleeps 5000 ms on this receiver's thread before rechecking, which is the
					// main thread for a receiver registered without a handler.
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// Same recheck and delayed update as for a configuration change.
				PhotoFrameWidgetProvider.checkWidgetServices(context, widgetIds,
						false, false);
				for (int i = 0; i < widgetIds.length; i++) {
					PhotoFrameWidgetService.postDelayedUpdate(context, widgetIds[i],
							300);
				}
			}
		}

	}
}
