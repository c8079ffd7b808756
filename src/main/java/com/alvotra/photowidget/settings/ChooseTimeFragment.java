/*
 * Builds the time-style settings screen for one widget: a choice of twelve clock fonts, a date
 * format, 12/24-hour mode, English weekday names, a content bar and a time background, with a live
 * preview. onCreate reads the widget id and the PhotoData instance, and onCreateView inflates a
 * phone or tablet layout. onActivityCreated posts one runnable that loads the typefaces, binds the
 * views, reads the saved settings from getWidgetDBHelper, wires the listeners and draws the first
 * preview. Listeners write each change back through the same helper, and most then call
 * updateTime. updateTime renders getTime's strings into bitmaps with TextBitmapCreator.
 */
package com.alvotra.photowidget.settings;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.widgets.PhotoData;
import com.alvotra.photowidget.widgets.PhotoFrameWidgetProvider.TextBitmapCreator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChooseTimeFragment extends Fragment
{
	private static final String TAG = "ChooseTimeFragment";

	/**
	 * Static, so it is shared by every instance of this fragment; each run of the setup runnable
	 * replaces the whole array with twelve fresh typefaces, indexed by font number.
	 */
	private static Typeface[] mTypeface;

	private LinearLayout mLinearLayout;

	/**
	 * Keys every settings read and write. It is set from the arguments in onCreate, and onResume
	 * treats 0 as unset and fetches the id again.
	 */
	private int mAppWidgetId = 0;
	/**
	 * Assigned in onCreate; onDestroy calls disabled() on it.
	 */
	private PhotoData mUtils = null;
	private boolean mUpdateOne = true;
	private boolean isMinute = false;
	/**
	 * True selects the overlay panel background and false selects no_frame. It is stored as 1/0
	 * through setTimeBackground.
	 */
	private boolean mTimeCheck = true;
	/**
	 * When true, getTime always produces the weekday name in English. The checkbox that changes it
	 * is shown only when mNoneEnglish is set.
	 */
	private boolean mForEnglish = false;
	/**
	 * Drives contentBar visibility both at load and in every updateTime call.
	 */
	private boolean mContentBar = false;
	/**
	 * True drops the AM/PM marker, so updateTime draws blank marker bitmaps.
	 */
	private boolean m24HMode = false;

	/**
	 * Set in onCreate when the locale string contains zh, fr, de, it, ja or ko; it only decides
	 * whether the English checkbox is shown.
	 */
	private boolean mNoneEnglish = false;

	/**
	 * Created without a looper argument, so it posts to the looper of the thread that constructs
	 * the fragment. It defers the whole setup and the 300 ms checkbox updates.
	 */
	private Handler mHandler = new Handler();

	// font
	private RadioGroup mGroup;
	/**
	 * Font index 0 to 11, used both into mTypeface and as radio button number minus one. It is
	 * loaded from getTimeFont and saved with setTimeFont.
	 */
	private int mFontType = 0;

	/**
	 * Buttons 1 to 12 map to font indices 0 to 11 in that order, in both the click handler and the
	 * final switch in setup.
	 */
	private AppCompatRadioButton mRadioButton1;
	private AppCompatRadioButton mRadioButton2;
	private AppCompatRadioButton mRadioButton3;
	private AppCompatRadioButton mRadioButton4;
	private AppCompatRadioButton mRadioButton5;
	private AppCompatRadioButton mRadioButton6;
	private AppCompatRadioButton mRadioButton7;
	private AppCompatRadioButton mRadioButton8;
	private AppCompatRadioButton mRadioButton9;
	private AppCompatRadioButton mRadioButton10;
	private AppCompatRadioButton mRadioButton11;
	private AppCompatRadioButton mRadioButton12;

	private AppCompatCheckBox mTimeCheckBox;
	private AppCompatCheckBox mEnglishCheckBox;
	private AppCompatCheckBox mBarCheckBox;
	private AppCompatCheckBox m24HCheckBox;
	private ImageView contentBar;

	private ScrollView mScrollView;
	/**
	 * Font title from resources; the label is shown as this text plus " (n/12)", for example "
	 * (7/12)" for font index 6.
	 */
	private String mFontStrings;
	private TextView mFontTextView;
	private ImageView timeImageView;
	private ImageView dateImageView;
	private ImageView yearImageView;
	private ImageView day_mode1;
	private ImageView day_mode2;

	private Spinner mSpinner;
	/**
	 * Spinner position and format key: 0 is MM/dd/yyyy, 1 is dd/MM/yyyy, and 2 or any other value
	 * is yyyy/MM/dd.
	 */
	private int mDateFormatMode = 0;

	/**
	 * Scales by densityDpi / 160, so 50 dp on a 320 dpi screen gives 50 * 2 = 100 px, and on a 120
	 * dpi screen 50 * 0.75 = 37.5 px.
	 */
	public static float convertDpToPixel(float dp, Context context)
	{
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

	/**
	 * Returns {date, time, marker, weekday}, and updateTime reads the parts by these indexes. The
	 * date and the weekday come from the current Calendar instant, while the time part comes from
	 * a new Date.
	 */
	private String[] getTime(Context context)
	{
		SimpleDateFormat dateFormat;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		// The cases follow the same order as the spinner labels built in setup, so a spinner
		// position can be stored directly as the mode.
		switch (mDateFormatMode)
		{
		case 0:
			dateFormat = new SimpleDateFormat("MM/dd/yyyy");
			break;
		case 1:
			dateFormat = new SimpleDateFormat("dd/MM/yyyy");
			break;
		case 2:
			dateFormat = new SimpleDateFormat("yyyy/MM/dd");
			break;
		default:
			dateFormat = new SimpleDateFormat("yyyy/MM/dd");
			break;
		}
		String date = dateFormat.format(calendar.getTime());

		String weekday;
		String marker;
		String time;
		// The language codes are matched as substrings of the full locale string, so "en_US"
		// matches "en".
		Locale locale = Locale.getDefault();
		if (mForEnglish) // 强制英语
			weekday = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(calendar.getTime());
		else
		{
			// Only when the locale string contains one of these codes is the weekday produced in
			// the device's default locale; for every other locale it is produced in English.
			if (locale.toString().contains("zh") || locale.toString().contains("en") || locale.toString().contains("fr")
					|| locale.toString().contains("de") || locale.toString().contains("it") || locale.toString().contains("ja")
					|| locale.toString().contains("ko"))
				weekday = new SimpleDateFormat("EEEE").format(calendar.getTime());
			else
				weekday = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(calendar.getTime());
		}

		SimpleDateFormat timeFormat;
		String[] timeParts;
		if (m24HMode)
		{
			// Locale.US keeps the marker text as "AM"/"PM" for the equality checks in updateTime.
			// In 24-hour mode "14:05 PM" splits into "14:05" and a marker that is discarded,
			// leaving it empty.
			timeFormat = new SimpleDateFormat("HH:mm aa", Locale.US);
			timeParts = (timeFormat.format(new Date()).split(" "));
			time = timeParts[0];
			marker = "";
		}
		else
		{
			// In 12-hour mode "02:05 PM" splits into the time "02:05" and the marker "PM".
			timeFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
			timeParts = (timeFormat.format(new Date()).split(" "));
			time = timeParts[0];
			marker = timeParts[1];
		}
		return new String[] { date, time, marker, weekday };
	}

	/**
	 * The id is stored under "widget_id", which is the key onCreate reads back.
	 */
	public static ChooseTimeFragment newInstance(int appWidgetId)
	{
		ChooseTimeFragment fragment = new ChooseTimeFragment();
		Bundle args = new Bundle();
		args.putInt("widget_id", appWidgetId);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * 取时间 年月日 周几
	 * 
	 * @param context
	 * @param fontIndex
	 *            字体
	 */
	private void updateTime(Context context, int fontIndex)
	{
		// 获得系统当前的年月日
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		String[] times = getTime(context);

		// All the preview bitmaps share this stored per-widget color and the same fixed grey
		// second color.
		int color = mUtils.getWidgetDBHelper().getTimeColor(mAppWidgetId);

		// fontIndex indexes mTypeface and must be 0 to 11. mTypeface is filled only in the runnable posted
		// from onActivityCreated, so this must not run before it. Font 6 gets a trailing space and
		// larger sizes than the others.
		Bitmap bitmap = TextBitmapCreator.creatorTextBitmap(context, mTypeface[fontIndex], fontIndex,
				fontIndex == 6 ? String.valueOf(times[1] + " ") : times[1], convertDpToPixel(50f, context), color, Color.parseColor("#4b4b4b"));
		timeImageView.setImageBitmap(bitmap);

		// Weekday text size is 19 dp for font 6 and 15 dp for every other font, converted to
		// pixels.
		float width = fontIndex == 6 ? convertDpToPixel(19f, context) : convertDpToPixel(15f, context);
		// 100 dp in pixels, added to the scroll view's max scroll amount to form the scroll target
		// below.
		int pixelsHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources()
				.getDisplayMetrics());
		// Fonts with index 5 or above scroll the font list toward its end, to getMaxScrollAmount()
		// plus 100 dp. The null check covers a scroll view the layout may not provide.
		if (fontIndex >= 5)
			// 下移一部分
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (mScrollView != null)
						mScrollView.smoothScrollTo(0, (mScrollView.getMaxScrollAmount() + pixelsHeight));
				}
			});
		// If the converted size is 15 px or less, 17 is used instead. For example, at 120 dpi 15
		// dp is 11.25 px, so 17 is used; at 320 dpi it is 30 px and is kept.
		bitmap = TextBitmapCreator.creatorTextBitmap(context, mTypeface[fontIndex], fontIndex, times[3], width > 15 ? width : 17,
				color, Color.parseColor("#4b4b4b"));
		dateImageView.setImageBitmap(bitmap);

		// The date line is drawn at 28 dp for font 6 and at 22 dp for the other fonts.
		bitmap = TextBitmapCreator.creatorTextBitmap(context, mTypeface[fontIndex], fontIndex, times[0],
				fontIndex == 6 ? convertDpToPixel(28f, context) : convertDpToPixel(22f, context), color, Color.parseColor("#4b4b4b"));
		yearImageView.setImageBitmap(bitmap);

		// The marker is split into two images: the first letter in day_mode1 at 17 dp (14 dp for
		// font 4), and "M" in day_mode2 at 14 dp.
		if (times[2].equals("AM"))
		{
			bitmap = TextBitmapCreator.creatorTextBitmap(context, mTypeface[fontIndex], fontIndex, "A", fontIndex == 4 ? convertDpToPixel(14f, context)
					: convertDpToPixel(17f, context), color, Color.parseColor("#4b4b4b"));
			day_mode1.setImageBitmap(bitmap);

			bitmap = TextBitmapCreator.creatorTextBitmap(context, mTypeface[fontIndex], fontIndex, "M", convertDpToPixel(14f, context), color,
					Color.parseColor("#4b4b4b"));
			day_mode2.setImageBitmap(bitmap);
		}
		else if (times[2].equals("PM"))
		{
			bitmap = TextBitmapCreator.creatorTextBitmap(context, mTypeface[fontIndex], fontIndex, "P", fontIndex == 4 ? convertDpToPixel(14f, context)
					: convertDpToPixel(17f, context), color, Color.parseColor("#4b4b4b"));
			day_mode1.setImageBitmap(bitmap);

			bitmap = TextBitmapCreator.creatorTextBitmap(context, mTypeface[fontIndex], fontIndex, "M", convertDpToPixel(14f, context), color,
					Color.parseColor("#4b4b4b"));
			day_mode2.setImageBitmap(bitmap);
		}
		else
		{
			// Any marker other than AM or PM, such as the empty one in 24-hour mode, renders an
			// empty string at size 0. The same bitmap is then set on both marker views.
			bitmap = TextBitmapCreator.creatorTextBitmap(context, mTypeface[fontIndex], fontIndex, "", convertDpToPixel(0f, context), color,
					Color.parseColor("#4b4b4b"));
			day_mode1.setImageBitmap(bitmap);

			day_mode2.setImageBitmap(bitmap);
		}

		// The visibility is refreshed on every redraw, so toggling the bar checkbox shows at once.
		if (mContentBar)
		{
			contentBar.setVisibility(View.VISIBLE);
		}
		else
		{
			contentBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Prefixes a zero to values of 9 or less, so 7 becomes "07" and 12 stays "12". It is called
	 * only with day and month + 1, which are at least 1.
	 */
	public String checkDigit(int value)
	{
		String str = String.valueOf(value);
		if (value <= 9)
			str = "0" + str;
		return str;
	}

	/**
	 * Makes buttons act as one single-choice set even when they sit in different parents. A click
	 * unchecks all of them, checks the clicked one, redraws the preview and saves the font.
	 */
	public class GRadioButtonGroup
	{
		List<AppCompatRadioButton> radios = new ArrayList<AppCompatRadioButton>();

		View.OnClickListener onClick = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ViewParent parent;

				for (AppCompatRadioButton rb : radios)
				{
					// The class must be exactly RadioGroup, so subclasses fall to the per-button
					// setChecked(false) path.
					parent = rb.getParent();
					if (parent.getClass().equals(RadioGroup.class))
					{
						((RadioGroup) parent).clearCheck();
					}
					else
					{
						rb.setChecked(false);
					}
				}
				// The exact-class check means a click from any other view type, including an
				// AppCompatRadioButton subclass, only clears the buttons and checks, redraws and
				// saves nothing.
				if (v.getClass().equals(AppCompatRadioButton.class))
				{
					AppCompatRadioButton rb = (AppCompatRadioButton) v;
					rb.setChecked(true);
					// Each branch sets the font index, updates the "(n/12)" label and redraws the
					// preview with the new typeface.
					if (rb == mRadioButton1)
					{
						mFontType = 0;
						mFontTextView.setText(mFontStrings + " (1/12)");
						updateTime(getActivity().getApplicationContext(), mFontType);
					}
					else if (rb == mRadioButton2)
					{
						mFontType = 1;
						mFontTextView.setText(mFontStrings + " (2/12)");
						updateTime(getActivity().getApplicationContext(), mFontType);
					}
					else if (rb == mRadioButton3)
					{
						mFontType = 2;
						mFontTextView.setText(mFontStrings + " (3/12)");
						updateTime(getActivity().getApplicationContext(), mFontType);
					}
					else if (rb == mRadioButton4)
					{
						mFontType = 3;
						mFontTextView.setText(mFontStrings + " (4/12)");
						updateTime(getActivity().getApplicationContext(), mFontType);
					}
					else if (rb == mRadioButton5)
					{
						mFontType = 4;
						mFontTextView.setText(mFontStrings + " (5/12)");
						updateTime(getActivity().getApplicationContext(), mFontType);
					}
					else if (rb == mRadioButton6)
					{
						mFontType = 5;
						mFontTextView.setText(mFontStrings + " (6/12)");
						updateTime(getActivity().getApplicationContext(), mFontType);
					}
					else if (rb == mRadioButton7)
					{
						mFontType = 6;
						mFontTextView.setText(mFontStrings + " (7/12)");
						updateTime(getActivity().getApplicationContext(), mFontType);
					}
					else if (rb == mRadioButton8)
					{
						mFontType = 7;
						mFontTextView.setText(mFontStrings + " (8/12)");
						updateTime(getActivity().getApplicationContext(), mFontType);
					}
					else if (rb == mRadioButton9)
					{
						mFontType = 8;
						mFontTextView.setText(mFontStrings + " (9/12)");
						updateTime(getActivity().getApplicationContext(), mFontType);
					}
					else if (rb == mRadioButton10)
					{
						mFontType = 9;
						mFontTextView.setText(mFontStrings + " (10/12)");
						updateTime(getActivity().getApplicationContext(), mFontType);
					}
					else if (rb == mRadioButton11)
					{
						mFontType = 10;
						mFontTextView.setText(mFontStrings + " (11/12)");
						updateTime(getActivity().getApplicationContext(), mFontType);
					}
					else if (rb == mRadioButton12)
					{
						mFontType = 11;
						mFontTextView.setText(mFontStrings + " (12/12)");
						updateTime(getActivity().getApplicationContext(), mFontType);
					}
					// This runs after the whole chain, so a button matching none of the twelve
					// fields re-saves the previous mFontType.
					mUtils.getWidgetDBHelper().setTimeFont(mAppWidgetId, mFontType);
				}
			}
		};

		/**
		 * Each button gets the shared click listener, which replaces any click listener set on it
		 * before.
		 */
		public GRadioButtonGroup(AppCompatRadioButton... rbs)
		{
			for (AppCompatRadioButton rb : rbs)
			{
				radios.add(rb);
				rb.setOnClickListener(onClick);
			}
		}

		/**
		 * Looks the buttons up by id under view. Ids that are not found are skipped, so the group
		 * may hold fewer buttons than ids passed.
		 */
		public GRadioButtonGroup(View view, int... resourceIds)
		{
			AppCompatRadioButton rb;
			for (int resourceId : resourceIds)
			{
				rb = (AppCompatRadioButton) view.findViewById(resourceId);
				if (rb != null)
				{
					radios.add(rb);
					rb.setOnClickListener(onClick);
				}
			}
		}
	}

	private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener()
	{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			if (checkedId == mRadioButton1.getId())
			{
				mFontType = 0;
				mFontTextView.setText(mFontStrings + " (1/12)");
				updateTime(getActivity().getApplicationContext(), mFontType);
			}
			else if (checkedId == mRadioButton2.getId())
			{
				mFontType = 1;
				mFontTextView.setText(mFontStrings + " (2/12)");
				updateTime(getActivity().getApplicationContext(), mFontType);
			}
			else if (checkedId == mRadioButton3.getId())
			{
				mFontType = 2;
				mFontTextView.setText(mFontStrings + " (3/12)");
				updateTime(getActivity().getApplicationContext(), mFontType);
			}
			else if (checkedId == mRadioButton4.getId())
			{
				mFontType = 3;
				mFontTextView.setText(mFontStrings + " (4/12)");
				updateTime(getActivity().getApplicationContext(), mFontType);
			}
			else if (checkedId == mRadioButton5.getId())
			{
				mFontType = 4;
				mFontTextView.setText(mFontStrings + " (5/12)");
				updateTime(getActivity().getApplicationContext(), mFontType);
			}
			else if (checkedId == mRadioButton6.getId())
			{
				mFontType = 5;
				mFontTextView.setText(mFontStrings + " (6/12)");
				updateTime(getActivity().getApplicationContext(), mFontType);
			}
			else if (checkedId == mRadioButton7.getId())
			{
				mFontType = 6;
				mFontTextView.setText(mFontStrings + " (7/12)");
				updateTime(getActivity().getApplicationContext(), mFontType);
			}
			else if (checkedId == mRadioButton8.getId())
			{
				mFontType = 7;
				mFontTextView.setText(mFontStrings + " (8/12)");
				updateTime(getActivity().getApplicationContext(), mFontType);
			}
			else if (checkedId == mRadioButton9.getId())
			{
				mFontType = 8;
				mFontTextView.setText(mFontStrings + " (9/12)");
				updateTime(getActivity().getApplicationContext(), mFontType);
			}
			else if (checkedId == mRadioButton10.getId())
			{
				mFontType = 9;
				mFontTextView.setText(mFontStrings + " (10/12)");
				updateTime(getActivity().getApplicationContext(), mFontType);
			}
			else if (checkedId == mRadioButton11.getId())
			{
				mFontType = 10;
				mFontTextView.setText(mFontStrings + " (11/12)");
				updateTime(getActivity().getApplicationContext(), mFontType);
			}
			else if (checkedId == mRadioButton12.getId())
			{
				mFontType = 11;
				mFontTextView.setText(mFontStrings + " (12/12)");
				updateTime(getActivity().getApplicationContext(), mFontType);
			}
		}
	};

	/**
	 * All setup runs in a runnable posted to mHandler, so it happens after this method returns.
	 * Until it runs, mTypeface and the view fields are unset, and nothing may call updateTime.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				View view = getView();
				// Typeface n goes to radio button n + 1 and is the one updateTime uses for font
				// index n.
				mTypeface = new Typeface[12];

				mTypeface[0] = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/lock1.otf");
				mTypeface[1] = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/hksn_en.ttf");
				mTypeface[2] = Typeface
						.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/_Quadranta.otf");
				mTypeface[3] = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/Leckerli.otf");
				mTypeface[4] = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/kongqu_en.ttf");
				mTypeface[5] = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/Intro.otf");
				mTypeface[6] = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/molesk.ttf");
				mTypeface[7] = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/Saber.ttf");
				mTypeface[8] = Typeface
						.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/_Typographytimes.ttf");
				mTypeface[9] = Typeface
						.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/_MagmaWaveCaps.otf");
				mTypeface[10] = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/dali.ttf");
				mTypeface[11] = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/mfont.ttf");

				mGroup = (RadioGroup) view.findViewById(R.id.choose_group);
				mGroup.clearCheck();

				mRadioButton1 = (AppCompatRadioButton) view.findViewById(R.id.choose_font1);
				mRadioButton2 = (AppCompatRadioButton) view.findViewById(R.id.choose_font2);
				mRadioButton3 = (AppCompatRadioButton) view.findViewById(R.id.choose_font3);
				mRadioButton4 = (AppCompatRadioButton) view.findViewById(R.id.choose_font4);
				mRadioButton5 = (AppCompatRadioButton) view.findViewById(R.id.choose_font5);
				mRadioButton6 = (AppCompatRadioButton) view.findViewById(R.id.choose_font6);
				mRadioButton7 = (AppCompatRadioButton) view.findViewById(R.id.choose_font7);
				mRadioButton8 = (AppCompatRadioButton) view.findViewById(R.id.choose_font8);
				mRadioButton9 = (AppCompatRadioButton) view.findViewById(R.id.choose_font9);
				mRadioButton10 = (AppCompatRadioButton) view.findViewById(R.id.choose_font10);
				mRadioButton11 = (AppCompatRadioButton) view.findViewById(R.id.choose_font11);
				mRadioButton12 = (AppCompatRadioButton) view.findViewById(R.id.choose_font12);

				// The instance is not stored; the buttons keep it reachable through the click
				// listener set on each of them.
				new GRadioButtonGroup(mRadioButton1, mRadioButton2, mRadioButton3, mRadioButton4, mRadioButton5, mRadioButton6,
						mRadioButton7, mRadioButton8, mRadioButton9, mRadioButton10, mRadioButton11, mRadioButton12);

				contentBar = (ImageView) view.findViewById(R.id.choose_content_bar);
				mFontTextView = (TextView) view.findViewById(R.id.choose_fonts);

				mScrollView = (ScrollView) view.findViewById(R.id.choose_font_scrollview);

				mRadioButton1.setTypeface(mTypeface[0]);
				mRadioButton2.setTypeface(mTypeface[1]);
				mRadioButton3.setTypeface(mTypeface[2]);
				mRadioButton4.setTypeface(mTypeface[3]);
				mRadioButton5.setTypeface(mTypeface[4]);
				mRadioButton6.setTypeface(mTypeface[5]);
				mRadioButton7.setTypeface(mTypeface[6]);
				mRadioButton8.setTypeface(mTypeface[7]);
				mRadioButton9.setTypeface(mTypeface[8]);
				mRadioButton10.setTypeface(mTypeface[9]);
				mRadioButton11.setTypeface(mTypeface[10]);
				mRadioButton12.setTypeface(mTypeface[11]);
				timeImageView = (ImageView) view.findViewById(R.id.choose_time_preview);
				dateImageView = (ImageView) view.findViewById(R.id.choose_date_preview);
				yearImageView = (ImageView) view.findViewById(R.id.choose_year_preview);
				day_mode1 = (ImageView) view.findViewById(R.id.choose_day_mode1_preview);
				day_mode2 = (ImageView) view.findViewById(R.id.choose_day_mode2_preview);

				mLinearLayout = (LinearLayout) view.findViewById(R.id.choose_panel);

				// Saved settings are loaded before any listener is attached or updateTime runs, so
				// the first preview uses the stored values.
				mTimeCheck = mUtils.getWidgetDBHelper().getTimeBackground(mAppWidgetId);

				mForEnglish = mUtils.getWidgetDBHelper().getEnglishMode(mAppWidgetId);

				mContentBar = mUtils.getWidgetDBHelper().getContentBarMode(mAppWidgetId);

				m24HMode = mUtils.getWidgetDBHelper().getTimeFormat(mAppWidgetId);

				mDateFormatMode = mUtils.getWidgetDBHelper().getDateFormat(mAppWidgetId);

				mFontType = mUtils.getWidgetDBHelper().getTimeFont(mAppWidgetId);

				Calendar calendar = Calendar.getInstance();
				// MONTH is zero-based, hence month + 1.
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				// The labels follow the same order as getTime's cases. For example, month index 2
				// and day 5 give "03/05/" + year, "05/03/" + year and year + "/03/05".
				String[] dateLabels = { (checkDigit(month + 1) + "/" + checkDigit(day) + "/" + year),
						(checkDigit(day) + "/" + checkDigit(month + 1) + "/" + year),
						(year + "/" + checkDigit(month + 1) + "/" + checkDigit(day)) };
				mSpinner = (Spinner) view.findViewById(R.id.date_format_picker);
				ArrayAdapter adapter = new ArrayAdapter(getActivity().getApplicationContext(), R.layout.simple_spinner_item,
						dateLabels);
				adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
				mSpinner.setAdapter(adapter);
				// A selection stores the position as the date mode, redraws the preview and saves
				// the mode.
				mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
					{
						mDateFormatMode = position;
						updateTime(getActivity().getApplicationContext(), mFontType);
						mUtils.getWidgetDBHelper().setDateFormat(mAppWidgetId, mDateFormatMode);
					}

					public void onNothingSelected(AdapterView<?> parent)
					{
					}
				});
				// A Spinner reports its initial selection to the listener, which redraws and
				// re-saves the loaded mode.
				mSpinner.setSelection(mDateFormatMode);

				if (mTimeCheck)
					mLinearLayout.setBackgroundResource(R.drawable.overlay);
				else
					mLinearLayout.setBackgroundResource(R.drawable.no_frame);
				if (mContentBar)
				{
					contentBar.setVisibility(View.VISIBLE);
				}
				else
				{
					contentBar.setVisibility(View.INVISIBLE);
				}
				mTimeCheckBox = (AppCompatCheckBox) view.findViewById(R.id.choose_time_check);
				// When the stored background value is 3, the time background checkbox is hidden
				// and the panel is forced to no_frame, whatever mTimeCheck holds.
				int back = mUtils.getWidgetDBHelper().getBackGround(mAppWidgetId);
				if (back != 3)
				{
					// The state is applied 300 ms later, after the listener below is attached. If
					// it differs from the checkbox's current state, the listener fires and
					// re-saves the loaded value.
					mHandler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							mTimeCheckBox.setChecked(mTimeCheck);
						}
					}, 300);
					mTimeCheckBox
							.setOnCheckedChangeListener(new AppCompatCheckBox.OnCheckedChangeListener()
							{
								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
								{
									mTimeCheck = isChecked;
									mUtils.getWidgetDBHelper().setTimeBackground(mAppWidgetId, mTimeCheck ? 1 : 0);
									if (mTimeCheck)
									{
										mLinearLayout.setBackgroundResource(R.drawable.overlay);
									}
									else
									{
										mLinearLayout.setBackgroundResource(R.drawable.no_frame);
									}
								}
							});
				}
				else
				{
					mTimeCheckBox.setVisibility(View.GONE);
					mLinearLayout.setBackgroundResource(R.drawable.no_frame);
				}

				mEnglishCheckBox = (AppCompatCheckBox) view.findViewById(R.id.choose_english_check);
				// The English option appears only for the locales flagged in onCreate; for others
				// the checkbox is hidden and the stored value stays unchanged.
				if (mNoneEnglish)
				{
					mHandler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							mEnglishCheckBox.setChecked(mForEnglish);
						}
					}, 300);
					mEnglishCheckBox
							.setOnCheckedChangeListener(new AppCompatCheckBox.OnCheckedChangeListener()
							{
								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
								{
									mForEnglish = isChecked;
									mUtils.getWidgetDBHelper().setEnglishMode(mAppWidgetId, mForEnglish ? 1 : 0);
									updateTime(getActivity().getApplicationContext(), mFontType);
								}
							});
				}
				else
				{
					mEnglishCheckBox.setVisibility(View.GONE);
				}

				mBarCheckBox = (AppCompatCheckBox) view.findViewById(R.id.choose_bar_check);

				// Same delayed pattern: setting the saved state after the listener is attached can
				// fire it, which re-saves the value and redraws.
				mHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						mBarCheckBox.setChecked(mContentBar);
					}
				}, 300);
				mBarCheckBox.setOnCheckedChangeListener(new AppCompatCheckBox.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						mContentBar = isChecked;
						mUtils.getWidgetDBHelper().setContentBarMode(mAppWidgetId, mContentBar ? 1 : 0);
						updateTime(getActivity().getApplicationContext(), mFontType);
					}
				});

				m24HCheckBox = (AppCompatCheckBox) view.findViewById(R.id.timemode_check);
				// As above; a change here switches getTime between the "HH" and "hh" patterns on
				// the next redraw.
				mHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						m24HCheckBox.setChecked(m24HMode);
					}
				}, 300);
				m24HCheckBox
						.setOnCheckedChangeListener(new AppCompatCheckBox.OnCheckedChangeListener()
						{
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
							{
								m24HMode = isChecked;
								mUtils.getWidgetDBHelper().setTimeFormat(mAppWidgetId, m24HMode ? 1 : 0);
								updateTime(getActivity().getApplicationContext(), mFontType);
							}
						});

				// First preview render. It must come after the typefaces and every preview view
				// are assigned, since updateTime reads both.
				updateTime(getActivity().getApplicationContext(), mFontType);

				// setChecked does not invoke the click listener, so this only marks the saved
				// font's button without saving again or redrawing. A value outside 0 to 11 leaves
				// every button unchecked.
				switch (mFontType)
				{
				case 0:
					mRadioButton1.setChecked(true);
					break;
				case 1:
					mRadioButton2.setChecked(true);
					break;
				case 2:
					mRadioButton3.setChecked(true);
					break;
				case 3:
					mRadioButton4.setChecked(true);
					break;
				case 4:
					mRadioButton5.setChecked(true);
					break;
				case 5:
					mRadioButton6.setChecked(true);
					break;
				case 6:
					mRadioButton7.setChecked(true);
					break;
				case 7:
					mRadioButton8.setChecked(true);
					break;
				case 8:
					mRadioButton9.setChecked(true);
					break;
				case 9:
					mRadioButton10.setChecked(true);
					break;
				case 10:
					mRadioButton11.setChecked(true);
					break;
				case 11:
					mRadioButton12.setChecked(true);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This expects the arguments set by newInstance; the id is read under the same "widget_id"
		// key.
		mAppWidgetId = this.getArguments().getInt("widget_id");
		mUtils = PhotoData.getInstance(getActivity().getApplicationContext());

		mFontStrings = getResources().getString(R.string.fragment_time_font_title);

		Locale locale = Locale.getDefault();
		// "en" is absent here, unlike the list in getTime, so English locales hide the English
		// checkbox.
		if (locale.toString().contains("zh") || locale.toString().contains("fr") || locale.toString().contains("de")
				|| locale.toString().contains("it") || locale.toString().contains("ja") || locale.toString().contains("ko"))
			mNoneEnglish = true;
		else
			mNoneEnglish = false;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = null;
		// The layout is inflated with no parent, so the root's layout params come from the
		// fragment container when it is attached.
		if (PhotoFragmentActivity.isTablet(getActivity().getApplicationContext()))
			rootView = inflater.inflate(R.layout.choose_time_layout_tablet, null);
		else
			rootView = inflater.inflate(R.layout.choose_time_layout, null);
		return rootView;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Balances the PhotoData instance taken in onCreate; it runs once per fragment
		// destruction.
		mUtils.disabled();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// An id of 0 is treated as unset, and the id is taken from the activity instead.
		if (mAppWidgetId == 0)
			mAppWidgetId = PhotoFragmentActivity.getWidgetIdAgain();
	}

}
