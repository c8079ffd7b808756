/*
 * Lets the user pick one of twelve bundled typefaces and the time/date display options for one
 * widget, drawing live previews of the current time. onCreate reads the widget id and the locale,
 * then shows the dialog once. onCreateDialog loads the static fonts array, binds the views, reads
 * the stored options through photoFrameController's picker, attaches listeners and calls
 * refreshPreviews. refreshPreviews reads the option fields (englishWeekday, hour24,
 * dateFormatIndex, showBar) through formatTimeParts, so the fonts and the preview views must be
 * set up before it runs. OK, Cancel and key presses are handled by separate listener objects built
 * with this activity.
 */
package com.alvotra.photowidget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.widgets.PhotoFrameController;
import com.alvotra.photowidget.widgets.TextBitmapRenderer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dialog activity to select time/date font style and display options.
 */
public class ChooseTimeFontDialog extends AppCompatActivity implements DialogInterface.OnClickListener {
    /**
     * Loaded anew by each onCreateDialog call. Index i matches radio button i+1 and the fontIndex
     * passed to refreshPreviews, so valid indices are 0 to 11. Being static, it is shared by every
     * instance of this activity.
     */
    private static Typeface[] fonts = null;

    private boolean enabled = true;
    private boolean configured = false;
    String title;
    /**
     * Read from the launching intent's "appWidgetId" extra, 0 when absent; it keys every picker
     * read in this class.
     */
    int appWidgetId;
    PhotoFrameController photoFrameController;
    AppCompatRadioButton fontRadio1;
    AppCompatRadioButton fontRadio2;
    AppCompatRadioButton fontRadio3;
    AppCompatRadioButton fontRadio4;
    AppCompatRadioButton fontRadio5;
    AppCompatRadioButton fontRadio6;
    AppCompatRadioButton fontRadio7;
    AppCompatRadioButton fontRadio8;
    AppCompatRadioButton fontRadio9;
    AppCompatRadioButton fontRadio10;
    AppCompatRadioButton fontRadio11;
    AppCompatRadioButton fontRadio12;
    TextView fontsText;
    ScrollView fontScrollView;
    LinearLayout panel;
    /**
     * Mirrors the picker's time background setting: true draws the preview panel on the overlay
     * drawable, false on no_frame.
     */
    boolean overlayFrame = true;

    // Preview ImageViews
    private ImageView timePreview;
    private ImageView datePreview;
    private ImageView yearPreview;
    private ImageView dayMode1Preview;
    private ImageView dayMode2Preview;
    private AppCompatCheckBox timeCheck;
    private AppCompatCheckBox englishCheck;
    private AppCompatCheckBox barCheck;
    private AppCompatCheckBox timeModeCheck;
    private RadioGroup fontGroup;
    private Spinner dateFormatPicker;
    private ImageView contentBar;
    /**
     * When true, formatTimeParts renders the weekday in English whatever the locale.
     */
    boolean englishWeekday = false;
    boolean showBar = false;
    /**
     * When true, formatTimeParts emits HH:mm and an empty AM/PM part, which refreshPreviews turns
     * into blank AM/PM bitmaps.
     */
    boolean hour24 = false;
    private boolean cjkLocale = false; // true for Chinese/French/German/Italian/Japanese/Korean
    /**
     * Index into fonts, 0 to 11; onCreateDialog starts it from the stored time font.
     */
    int fontIndex = 0;
    /**
     * 0 gives MM/dd/yyyy, 1 gives dd/MM/yyyy and 2 gives yyyy/MM/dd, the same order as the spinner
     * entries; any other value also yields yyyy/MM/dd.
     */
    int dateFormatIndex = 0;

    /** Radio button listener that updates the preview when font selection changes. */
    private RadioGroup.OnCheckedChangeListener fontChangeListener = new TimeFontChangeListener(this);

    /**
     * Convert dp to pixels based on device density.
     * @param dp The value in density-independent pixels.
     * @param context The application context.
     * @return The equivalent value in pixels.
     */
    public static float dpToPx(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by densityDpi over the 160 dpi baseline: at 480 dpi, 50 dp becomes 150 px, and at
        // 160 dpi the value is unchanged.
        return dp * (metrics.densityDpi / 160f);
    }

    /**
     * Re-render all time/date text previews using the currently selected font.
     * Also adjusts the font styling preview area based on font index for scroll positioning.
     * @param context The application context.
     * @param fontIndex The 0-based font index to apply to the previews.
     */
    void refreshPreviews(Context context, int fontIndex) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Index 0 is the full date, 1 the clock time, 2 the AM/PM marker or an empty string, and 3
        // the weekday name.
        String[] timeParts = formatTimeParts(context);

        // Text color for the previews
        int color = photoFrameController.getPicker().getTimeColor(appWidgetId);

        // Time HH:MM preview
        String fontTime = fontIndex != 6 ? timeParts[1] : timeParts[1] + " ";
        // Font 6 gets a trailing space after the time, e.g. "02:05 " instead of "02:05". Every
        // preview uses the same dark grey as its second colour.
        Bitmap bitmap = TextBitmapRenderer.createTextBitmap(context, fonts[fontIndex], fontIndex, fontTime, dpToPx(50.0f, context), color, Color.parseColor("#4b4b4b"));
        timePreview.setImageBitmap(bitmap);

        // Weekday preview size varies by font
        float dateSizeDp = fontIndex != 6 ? dpToPx(15.0f, context) : dpToPx(19.0f, context);
        Resources resources = context.getResources();
        // Fonts 5 to 8 and fonts 9 and above post different scroll runnables to the UI thread;
        // fonts 0 to 4 leave the scroll position as it is.
        if (fontIndex >= 5 && fontIndex <= 8) {
            runOnUiThread(new ScrollDownBy100Runnable(this, resources));
        } else if (fontIndex >= 9) {
            runOnUiThread(new ScrollDownBy230Runnable(this, resources));
        }

        // dateSizeDp already holds pixels from dpToPx, and only a result at or below 15 is
        // replaced. E.g. 15 dp at 160 dpi gives 15, which becomes 17, while at 320 dpi the result
        // is 30 and stays.
        if (dateSizeDp <= 15.0f) {
            dateSizeDp = 17.0f;
        }

        // Render weekday text
        this.datePreview.setImageBitmap(TextBitmapRenderer.createTextBitmap(context, fonts[fontIndex], fontIndex, timeParts[3], dateSizeDp, color, Color.parseColor("#4b4b4b")));

        // The whole date in the chosen format, drawn at 22 dp, or 28 dp for font 6.
        this.yearPreview.setImageBitmap(TextBitmapRenderer.createTextBitmap(context, fonts[fontIndex], fontIndex, timeParts[0], ChooseTimeFontDialog.dpToPx(fontIndex != 6 ? 22 : 28, context), color, Color.parseColor("#4b4b4b")));
        // AM/PM 12-hour preview
        if (timeParts[2].equals("AM")) {
            // Font 4 draws the first letter at 14 dp instead of 17; the trailing M is 14 dp for
            // every font.
            this.dayMode1Preview.setImageBitmap(TextBitmapRenderer.createTextBitmap(context, fonts[fontIndex], fontIndex, "A", ChooseTimeFontDialog.dpToPx(fontIndex != 4 ? 17 : 14, context), color, Color.parseColor("#4b4b4b")));
            this.dayMode2Preview.setImageBitmap(TextBitmapRenderer.createTextBitmap(context, fonts[fontIndex], fontIndex, "M", ChooseTimeFontDialog.dpToPx(14.0f, context), color, Color.parseColor("#4b4b4b")));
        } else if (timeParts[2].equals("PM")) {
            this.dayMode1Preview.setImageBitmap(TextBitmapRenderer.createTextBitmap(context, fonts[fontIndex], fontIndex, "P", ChooseTimeFontDialog.dpToPx(fontIndex != 4 ? 17 : 14, context), color, Color.parseColor("#4b4b4b")));
            this.dayMode2Preview.setImageBitmap(TextBitmapRenderer.createTextBitmap(context, fonts[fontIndex], fontIndex, "M", ChooseTimeFontDialog.dpToPx(14.0f, context), color, Color.parseColor("#4b4b4b")));
        } else {
            // Reached when parts[2] is empty in 24-hour mode, or for any marker other than AM or
            // PM. One zero-size bitmap is shared by both views.
            Bitmap emptyBitmap = TextBitmapRenderer.createTextBitmap(context, fonts[fontIndex], fontIndex, "", ChooseTimeFontDialog.dpToPx(0.0f, context), color, Color.parseColor("#4b4b4b"));
            this.dayMode1Preview.setImageBitmap(emptyBitmap);
            this.dayMode2Preview.setImageBitmap(emptyBitmap);
        }
        // INVISIBLE rather than GONE keeps the bar's layout space, so toggling it does not shift
        // the previews.
        if (this.showBar) {
            this.contentBar.setVisibility(View.VISIBLE);
        } else {
            this.contentBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Format the current time into parts: date, time, AM/PM, weekday.
     * @param context The application context.
     * @return Array of [date, time, AM/PM, weekday] strings.
     */
    private String[] formatTimeParts(Context context) {
        // The date and weekday come from this one Calendar reading, while the time parts below
        // format a fresh Date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String[] parts = new String[4];
        // Formats use the default locale. E.g. index 1 puts the day before the month, and index 2
        // puts the year first.
        parts[0] = dateFormatIndex == 0
                ? new SimpleDateFormat("MM/dd/yyyy").format(calendar.getTime())
                : dateFormatIndex == 1
                ? new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime())
                : dateFormatIndex == 2
                ? new SimpleDateFormat("yyyy/MM/dd").format(calendar.getTime())
                : new SimpleDateFormat("yyyy/MM/dd").format(calendar.getTime());
        Locale locale = Locale.getDefault();
        // The English weekday is used when englishWeekday is set, or when the default locale's
        // string form contains none of zh, en, fr, de, it, ja or ko; otherwise the weekday is in
        // the default locale. Matching is by substring of the locale string.
        parts[3] = (englishWeekday || (!locale.toString().contains("zh") && !locale.toString().contains("en") && !locale.toString().contains("fr")
                && !locale.toString().contains("de") && !locale.toString().contains("it") && !locale.toString().contains("ja")
                && !locale.toString().contains("ko")))
                ? new SimpleDateFormat("EEEE", Locale.ENGLISH).format(calendar.getTime())
                : new SimpleDateFormat("EEEE").format(calendar.getTime());
        if (hour24) {
            // Locale.US fixes the marker to AM or PM so refreshPreviews can compare it; splitting
            // "14:05 PM" on the space keeps "14:05".
            parts[1] = new SimpleDateFormat("HH:mm aa", Locale.US).format(new Date()).split(" ")[0];
            parts[2] = "";
        } else {
            // A 12-hour reading such as "02:05 PM" splits into the time "02:05" and the marker
            // "PM".
            String[] timeParts = new SimpleDateFormat("hh:mm aa", Locale.US).format(new Date()).split(" ");
            parts[1] = timeParts[0];
            parts[2] = timeParts[1];
        }
        return parts;
    }

    /**
     * Zero-pad single-digit integers to two digits (e.g., 3 → "03").
     * @param value The integer to pad.
     * @return The zero-padded string.
     */
    public String padTwo(int value) {
        // E.g. 3 becomes "03" and 12 stays "12"; used for the month and day in the spinner labels.
        return value <= 9 ? "0" + value : String.valueOf(value);
    }

    /**
     * Handle dialog button clicks. Cancel button finishes the activity without changes.
     * @param dialog The dialog interface.
     * @param which The button identifier.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // -2 is DialogInterface.BUTTON_NEGATIVE, and result 0 is RESULT_CANCELED, so the caller
        // sees no change.
        if (which == -2) {
            setResult(0);
            finish();
        }
    }

    /**
     * Initialize the Activity: extract widget ID, detect locales that offer the English weekday option, and show the dialog.
     * @param bundle Saved instance state.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        appWidgetId = getIntent().getIntExtra("appWidgetId", 0);
        photoFrameController = PhotoFrameController.getInstance(getApplicationContext());
        title = getResources().getString(R.string.fragment_time_font_title);

        Locale locale = Locale.getDefault();
        // Unlike the list in formatTimeParts, en is absent here, so English locales leave
        // cjkLocale false and hide the English weekday checkbox.
        if (!locale.toString().contains("zh") && !locale.toString().contains("fr") && !locale.toString().contains("de")
                && !locale.toString().contains("it") && !locale.toString().contains("ja") && !locale.toString().contains("ko")) {
            cjkLocale = false;
        } else {
            cjkLocale = true;
        }
        // A non-null bundle means the activity is being recreated, and the framework restores the
        // managed dialog instead of it being shown again.
        if (bundle == null) {
            showDialog(0x7000);
        }
    }

    /**
     * Build the font picker dialog with font preview on `timefont_picker.xml`.
     * Initializes 12 font radio buttons, time/date preview ImageViews, and display option checkboxes.
     * @param id The dialog identifier.
     * @return The configured AlertDialog.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        // Read before the fonts are loaded; refreshPreviews and the radio switch below both index
        // with it, so it is expected to be 0 to 11.
        fontIndex = photoFrameController.getPicker().getTimeFont(appWidgetId);

        // Load all 12 custom fonts
        fonts = new Typeface[] {
            Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/lock1.otf"),
            Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/hksn_en.ttf"),
            Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/_Quadranta.otf"),
            Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Leckerli.otf"),
            Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/kongqu_en.ttf"),
            Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Intro.otf"),
            Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/molesk.ttf"),
            Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Saber.ttf"),
            Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/_Typographytimes.ttf"),
            Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/_MagmaWaveCaps.otf"),
            Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/dali.ttf"),
            Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/mfont.ttf")
        };

        // The layout is inflated without a parent and handed to the builder through setView once
        // all views are bound.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAppCompatDialogTheme);
        View dialogView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.timefont_picker, null);

        // Bind font radio buttons
        this.fontGroup = (RadioGroup) dialogView.findViewById(R.id.group);
        this.fontRadio1 = (AppCompatRadioButton) dialogView.findViewById(R.id.font1);
        this.fontRadio2 = (AppCompatRadioButton) dialogView.findViewById(R.id.font2);
        this.fontRadio3 = (AppCompatRadioButton) dialogView.findViewById(R.id.font3);
        this.fontRadio4 = (AppCompatRadioButton) dialogView.findViewById(R.id.font4);
        this.fontRadio5 = (AppCompatRadioButton) dialogView.findViewById(R.id.font5);
        this.fontRadio6 = (AppCompatRadioButton) dialogView.findViewById(R.id.font6);
        this.fontRadio7 = (AppCompatRadioButton) dialogView.findViewById(R.id.font7);
        this.fontRadio8 = (AppCompatRadioButton) dialogView.findViewById(R.id.font8);
        this.fontRadio9 = (AppCompatRadioButton) dialogView.findViewById(R.id.font9);
        this.fontRadio10 = (AppCompatRadioButton) dialogView.findViewById(R.id.font10);
        this.fontRadio11 = (AppCompatRadioButton) dialogView.findViewById(R.id.font11);
        this.fontRadio12 = (AppCompatRadioButton) dialogView.findViewById(R.id.font12);
        this.contentBar = (ImageView) dialogView.findViewById(R.id.content_bar);
        this.fontsText = (TextView) dialogView.findViewById(R.id.fonts);
        this.fontScrollView = (ScrollView) dialogView.findViewById(R.id.font_scrollview);
        
        // Set radio button text fonts
        this.fontRadio1.setTypeface(fonts[0]);
        this.fontRadio2.setTypeface(fonts[1]);
        this.fontRadio3.setTypeface(fonts[2]);
        this.fontRadio4.setTypeface(fonts[3]);
        this.fontRadio5.setTypeface(fonts[4]);
        this.fontRadio6.setTypeface(fonts[5]);
        this.fontRadio7.setTypeface(fonts[6]);
        this.fontRadio8.setTypeface(fonts[7]);
        this.fontRadio9.setTypeface(fonts[8]);
        this.fontRadio10.setTypeface(fonts[9]);
        this.fontRadio11.setTypeface(fonts[10]);
        this.fontRadio12.setTypeface(fonts[11]);
        
        // Bind preview ImageViews
        this.timePreview = (ImageView) dialogView.findViewById(R.id.time_preview);
        this.datePreview = (ImageView) dialogView.findViewById(R.id.date_preview);
        this.yearPreview = (ImageView) dialogView.findViewById(R.id.year_preview);
        this.dayMode1Preview = (ImageView) dialogView.findViewById(R.id.day_mode1_preview);
        this.dayMode2Preview = (ImageView) dialogView.findViewById(R.id.day_mode2_preview);
        this.panel = (LinearLayout) dialogView.findViewById(R.id.panel);
        // Initialize option values from picker preferences
        overlayFrame = photoFrameController.getPicker().isTimeBackground(appWidgetId);
        englishWeekday = photoFrameController.getPicker().isEnglishTime(appWidgetId);
        showBar = photoFrameController.getPicker().isContentBar(appWidgetId);
        hour24 = photoFrameController.getPicker().isTimeFormat(appWidgetId);
        dateFormatIndex = photoFrameController.getPicker().getDateFormat(appWidgetId);

        // Build date format spinner with current date examples
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // The labels show today's date in each format, in dateFormatIndex order; Calendar months
        // start at 0, so month + 1 turns January's 0 into "01".
        String[] dateFormats = new String[] {
                padTwo(month + 1) + "/" + padTwo(day) + "/" + year,
                padTwo(day) + "/" + padTwo(month + 1) + "/" + year,
                year + "/" + padTwo(month + 1) + "/" + padTwo(day)
        };
        this.dateFormatPicker = (Spinner) dialogView.findViewById(R.id.date_format_picker);
        ArrayAdapter dateFormatAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item, dateFormats);
        dateFormatAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        this.dateFormatPicker.setAdapter(dateFormatAdapter);
        this.dateFormatPicker.setOnItemSelectedListener(new TimeFontSelectedListener(this));
        // Done after TimeFontSelectedListener is attached, so the listener is in place when the
        // spinner reports the stored selection.
        this.dateFormatPicker.setSelection(dateFormatIndex);

        if (overlayFrame) {
            panel.setBackgroundResource(R.drawable.overlay);
        } else {
            panel.setBackgroundResource(R.drawable.no_frame);
        }

        if (showBar) {
            contentBar.setVisibility(View.VISIBLE);
        } else {
            contentBar.setVisibility(View.INVISIBLE);
        }

        // Overlay frame toggle checkbox
        this.timeCheck = (AppCompatCheckBox) dialogView.findViewById(R.id.time_check);
        // Background style 3 hides the overlay option and forces the no_frame drawable, overriding
        // the background chosen from overlayFrame above.
        if(photoFrameController.getPicker().getBackground(appWidgetId) != 3) {
            timeCheck.setChecked(overlayFrame);
            timeCheck.setOnCheckedChangeListener(new OverlayToggleListener(this));
        } else {
            // Frame style 3: hide overlay checkbox
            timeCheck.setVisibility(View.GONE);
            panel.setBackgroundResource(R.drawable.no_frame);
        }
        this.englishCheck = (AppCompatCheckBox) dialogView.findViewById(R.id.english_check);
        
        // English weekday checkbox (shown only for the locales detected in onCreate)
        if(cjkLocale) {
            // Only locales flagged in onCreate get this checkbox, pre-checked from the stored
            // setting.
            englishCheck.setChecked(englishWeekday);
            englishCheck.setOnCheckedChangeListener(new PreviewOptionOneListener(this));
        } else {
            englishCheck.setVisibility(View.GONE);
        }

        // Content bar checkbox
        this.barCheck = (AppCompatCheckBox) dialogView.findViewById(R.id.bar_check);
        this.barCheck.setChecked(showBar);
        this.barCheck.setOnCheckedChangeListener(new PreviewOptionTwoListener(this));

        // 24-hour mode checkbox
        this.timeModeCheck = (AppCompatCheckBox) dialogView.findViewById(R.id.timemode_check);
        this.timeModeCheck.setChecked(hour24);
        this.timeModeCheck.setOnCheckedChangeListener(new PreviewOptionThreeListener(this));
        // Draws the first previews with the stored font before any radio button is checked.
        refreshPreviews(getApplicationContext(), fontIndex);
        
        // Wire up font change listener and select the current font
        this.fontGroup.setOnCheckedChangeListener(fontChangeListener);

        // The group listener is attached before this check, so the group reports the initial
        // selection to fontChangeListener; a value outside 0 to 11 checks no button.
        switch (fontIndex) {
            case 0:
                fontRadio1.setChecked(true);
                break;
            case 1:
                fontRadio2.setChecked(true);
                break;
            case 2:
                fontRadio3.setChecked(true);
                break;
            case 3:
                fontRadio4.setChecked(true);
                break;
            case 4:
                fontRadio5.setChecked(true);
                break;
            case 5:
                fontRadio6.setChecked(true);
                break;
            case 6:
                fontRadio7.setChecked(true);
                break;
            case 7:
                fontRadio8.setChecked(true);
                break;
            case 8:
                fontRadio9.setChecked(true);
                break;
            case 9:
                fontRadio10.setChecked(true);
                break;
            case 10:
                fontRadio11.setChecked(true);
                break;
            case 11:
                fontRadio12.setChecked(true);
                break;
        }

        Resources resources = getResources();
        // Scroll to the appropriate position based on the current font index
        if (fontIndex >= 5 && fontIndex <= 8) {
            // The same index ranges as in refreshPreviews, but these are the delayed runnables,
            // and fonts 0 to 4 get their own runnable here.
            runOnUiThread(new DelayedScrollDownBy100Runnable(this, resources));
        } else if (fontIndex >= 9) {
            runOnUiThread(new DelayedScrollDownBy230Runnable(this, resources));
        } else {
            runOnUiThread(new DelayedScrollToTopRunnable(this));
        }

        // Create OK/Cancel buttons
        String strOK = getApplicationContext().getResources().getString(android.R.string.ok);
        String strCancel = getApplicationContext().getResources().getString(R.string.cancel);

        builder.setView(dialogView);
        builder.setTitle(getApplicationContext().getResources().getString(R.string.dialog_font_picker));
        AlertDialog dialog = builder.create();
        // -1 and -2 are the positive and negative button ids; the buttons are set on the created
        // dialog rather than on the builder.
        dialog.setButton(-1, strOK, new TimeFontConfirmListener(this));
        dialog.setButton(-2, strCancel, new TimeFontCancelListener(this));
        // Touches outside do not dismiss the dialog; key events go to TimeFontKeyListener instead.
        dialog.setCanceledOnTouchOutside(false);
        getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.setOnKeyListener(new TimeFontKeyListener(this));
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
