/*
 * Lets the user set up the clock text of one widget and renders a live preview of it as bitmaps.
 * onCreate fetches the widget id and the picker store, and onActivityCreated then posts a
 * TimeSetupTask that fills in the view fields, reads stored options and wires the listeners.
 * updatePreview turns the strings from buildDateStrings into time, weekday, date and two-letter
 * AM/PM images in the chosen typeface. DateFormatSelectListener calls it again after a format
 * change. Most state lives in package-private fields that those helper classes read and write
 * directly.
 */
package com.alvotra.photowidget.settings;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.Fragment;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.widgets.PhotoFrameController;
import com.alvotra.photowidget.widgets.TextBitmapRenderer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeSettingFragment extends Fragment {
    /**
     * Static, so all instances share it. TimeSetupTask fills it with twelve typefaces and
     * updatePreview indexes it by font index, so it must be loaded before any preview is drawn.
     */
    static Typeface[] fontTypefaces;
    /**
     * Created with the fragment and bound to the looper of the thread that constructed it;
     * TimeSetupTask and the delayed toggle runnables are posted through it.
     */
    Handler handler = new Handler();
    boolean use24Hour = false;
    boolean cjkLocale = false;
    boolean englishWeekday = false;
    private boolean defaultFlag = true;
    Spinner dateFormatPicker;
    LinearLayout panel;
    AppCompatCheckBox timeCheck;
    AppCompatCheckBox englishCheck;
    AppCompatCheckBox barCheck;
    AppCompatCheckBox timeModeCheck;
    RadioGroup fontGroup;
    AppCompatRadioButton font1Button;
    AppCompatRadioButton font2Button;
    AppCompatRadioButton font3Button;
    AppCompatRadioButton font4Button;
    AppCompatRadioButton font5Button;
    AppCompatRadioButton font6Button;
    AppCompatRadioButton font7Button;
    AppCompatRadioButton font8Button;
    AppCompatRadioButton font9Button;
    AppCompatRadioButton font10Button;
    AppCompatRadioButton font11Button;
    AppCompatRadioButton font12Button;
    TextView fontsLabel;
    ScrollView fontScroll;
    ImageView contentBar;
    ImageView timePreview;
    ImageView datePreview;
    ImageView yearPreview;
    ImageView dayMode1Preview;
    ImageView dayMode2Preview;
    String fontTitle;
    int fontIndex = 0;
    int dateFormatIndex = 0;
    boolean showBar = false;
    boolean showFrame = true;
    private boolean altFlag = false;
    PhotoFrameController settingsStore = null;
    int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private RadioGroup.OnCheckedChangeListener checkListener = new RadioSelectionListener(this);

    /**
     * Scales by densityDpi / 160; for example, 50 dp at 320 dpi gives 50 * 2 = 100 px.
     */
    public static float dpToPx(float dp, Context context) {
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160.0F);
    }

    void updatePreview(Context context, int index) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Indexes: 0 is the formatted date, 1 the time, 2 the AM/PM marker or empty, 3 the
        // weekday.
        String[] dateAndTime = this.buildDateStrings(context);

        int opacity = settingsStore.getPicker().getOpacity(widgetId);

        Bitmap bitmap;
        // Font index 6 gets a trailing space on the time text and larger weekday and date sizes
        // than the other fonts.
        if (index != 6) {
            bitmap = TextBitmapRenderer.createTextBitmap(context, this.fontTypefaces[index], index, dateAndTime[1], dpToPx(50.0F, context), opacity, Color.parseColor("#4b4b4b"));
        } else {
            bitmap = TextBitmapRenderer.createTextBitmap(context, this.fontTypefaces[index], index, dateAndTime[1] + " ", dpToPx(50.0F, context), opacity, Color.parseColor("#4b4b4b"));
        }
        timePreview.setImageBitmap(bitmap);

        float dateFontSize;
        if (index != 6) {
            dateFontSize = dpToPx(15.0F, context);
        } else {
            dateFontSize = dpToPx(19.0F, context);
        }
        // 100 dp in pixels through the platform converter, handed to ScrollToEndRunnable for fonts
        // at index 5 and above.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100.0F, context.getResources().getDisplayMetrics());

        if (index >= 5) {
            getActivity().runOnUiThread(new ScrollToEndRunnable(this, px));
        }

        // Applies to whichever size was computed above, so low densities raise it to 17 px. At 120
        // dpi, 15 dp gives 11.25 px, which becomes 17.
        if (dateFontSize <= 15.0F) {
            dateFontSize = 17.0F;
        }

        bitmap = TextBitmapRenderer.createTextBitmap(context, this.fontTypefaces[index], index, dateAndTime[3], dateFontSize, opacity, Color.parseColor("#4b4b4b"));
        datePreview.setImageBitmap(bitmap);

        float yearFontSize;
        if (index != 6) {
            yearFontSize = dpToPx(22.0F, context);
        } else {
            yearFontSize = dpToPx(28.0F, context);
        }
        bitmap = TextBitmapRenderer.createTextBitmap(context, this.fontTypefaces[index], index, dateAndTime[0], yearFontSize, opacity, Color.parseColor("#4b4b4b"));
        yearPreview.setImageBitmap(bitmap);

        float P_FontSize;
        // The marker is drawn as two images, the first letter and M; font index 4 uses a smaller
        // first letter (14 dp instead of 17).
        if (dateAndTime[2].equals("AM")) {
            if (index != 4) {
                P_FontSize = dpToPx(17.0F, context);
            } else {
                P_FontSize = dpToPx(14.0F, context);
            }

            bitmap = TextBitmapRenderer.createTextBitmap(context, this.fontTypefaces[index], index, "A", P_FontSize, opacity, Color.parseColor("#4b4b4b"));
            dayMode1Preview.setImageBitmap(bitmap);
            bitmap = TextBitmapRenderer.createTextBitmap(context, this.fontTypefaces[index], index, "M", dpToPx(14.0F, context), opacity, Color.parseColor("#4b4b4b"));
            dayMode2Preview.setImageBitmap(bitmap);
        } else if (dateAndTime[2].equals("PM")) {
            if (index != 4) {
                P_FontSize = dpToPx(17.0F, context);
            } else {
                P_FontSize = dpToPx(14.0F, context);
            }

            bitmap = TextBitmapRenderer.createTextBitmap(context, this.fontTypefaces[index], index, "P", P_FontSize, opacity, Color.parseColor("#4b4b4b"));
            dayMode1Preview.setImageBitmap(bitmap);
            bitmap = TextBitmapRenderer.createTextBitmap(context, this.fontTypefaces[index], index, "M", dpToPx(14.0F, context), opacity, Color.parseColor("#4b4b4b"));
            dayMode2Preview.setImageBitmap(bitmap);
        } else {
            bitmap = TextBitmapRenderer.createTextBitmap(context, this.fontTypefaces[index], index, "", dpToPx(0.0F, context), opacity, Color.parseColor("#4b4b4b"));
            dayMode1Preview.setImageBitmap(bitmap);
            dayMode2Preview.setImageBitmap(bitmap);
        }

        if (this.showBar) {
            // The hidden bar still takes up its layout space.
            contentBar.setVisibility(View.VISIBLE);
        } else {
            contentBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the four strings updatePreview draws, all from the current time.
     */
    private String[] buildDateStrings(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        DateFormat dateFormat = null;
        // Cases 0 to 2 match the spinner items built in TimeSetupTask; any other index falls back
        // to year first.
        switch (this.dateFormatIndex) {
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
        }
        String yearText = dateFormat.format(calendar.getTime());
        SimpleDateFormat weekdayFormat;
        Locale locale = Locale.getDefault();
        // A plain substring test on the whole locale string (such as en_US), so a code found in
        // the country or variant part also counts. Other locales, or the English option, give
        // English weekday names.
        if (englishWeekday == false && (locale.toString().contains("zh") || locale.toString().contains("en") || locale.toString().contains("fr")
                || locale.toString().contains("de") || locale.toString().contains("it") || locale.toString().contains("ja") ||
                locale.toString().contains("ko"))) {
            weekdayFormat = new SimpleDateFormat("EEEE");
        } else {
            weekdayFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        }
        String weekdayText = weekdayFormat.format(calendar.getTime());

        String timeText;
        String amPmText;
        if (use24Hour == true) {
            // Locale.US keeps the marker as AM or PM, which updatePreview compares against;
            // splitting on the space gives the time, then the marker. In 24-hour mode the marker
            // is dropped, so 21:05 PM yields 21:05 and an empty marker.
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm aa", Locale.US);
            String formattedTime = timeFormat.format(new Date());
            String[] parts = formattedTime.split(" ");
            timeText = parts[0];
            amPmText = "";
        } else {
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
            String formattedTime = timeFormat.format(new Date());
            String[] parts = formattedTime.split(" ");
            timeText = parts[0];
            amPmText = parts[1];
        }

        String[] result = new String[4];
        result[0] = yearText;
        result[1] = timeText;
        result[2] = amPmText;
        result[3] = weekdayText;
        return result;
    }

    /**
     * Prefixes a zero for any value of 9 or less, so 7 gives 07 and 12 stays 12.
     */
    public String padTwoDigits(int number) {
        if(number <= 9) {
            return "0" + number;
        } else {
            return String.valueOf(number);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view setup runs in a later message on the handler rather than inside this callback.
        handler.post(new TimeSetupTask(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the value stored by newInstance; a missing key gives 0, which equals
        // INVALID_APPWIDGET_ID and triggers the fallback in onResume.
        widgetId = getArguments().getInt("widget_id");
        settingsStore = PhotoFrameController.getInstance(getActivity().getApplicationContext());
        fontTitle = this.getResources().getString(R.string.fragment_time_font_title);

        Locale locale = Locale.getDefault();
        // Unlike the weekday check in buildDateStrings, en is not in this list; in TimeSetupTask
        // the flag decides whether englishCheck is shown.
        if (locale.toString().contains("zh") || locale.toString().contains("fr") || locale.toString().contains("de") || locale.toString().contains("it") ||
        locale.toString().contains("ja") || locale.toString().contains("ko")) {
            cjkLocale = true;
        } else {
            cjkLocale = false;
        }

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view;

        // Tablets get a separate layout; both layouts must supply the view ids that TimeSetupTask
        // looks up.
        if (PhotoFragmentActivity.isTablet(getActivity().getApplicationContext()) == true) {
            view = layoutInflater.inflate(R.layout.choose_time_layout_tablet, null);
        } else {
            view = layoutInflater.inflate(R.layout.choose_time_layout, null);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        settingsStore.cancelPending();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Falls back to PhotoFragmentActivity's id when the arguments carried none.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            widgetId = PhotoFragmentActivity.getWidgetId();
        }

    }
    /**
     * Stores the given value under widget_id for onCreate to read.
     */
    public static TimeSettingFragment newInstance(int granularity) {
        TimeSettingFragment fragment = new TimeSettingFragment();
        Bundle args = new Bundle();
        args.putInt("widget_id", granularity);
        fragment.setArguments(args);
        return fragment;
    }

}
