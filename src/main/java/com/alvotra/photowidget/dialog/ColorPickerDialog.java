/*
 * Dialog that lets the user pick a color and previews it by drawing the current time as a bitmap
 * in that color and the given font. The constructor inflates the layout, wires the preset
 * swatches, the hex field and both color panels, then seeds the old panel and the picker with the
 * initial color. Picker changes flow through onColorChanged into the new panel, the preview and,
 * when hex input is on, the hex field, while HexTextWatcher feeds typed hex back into the picker.
 * Tapping the new panel reports the new color; tapping the old panel or pressing back reports the
 * old one, and each path dismisses.
 */
package com.alvotra.photowidget.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDialog;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.widgets.TextBitmapRenderer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ColorPickerDialog extends AppCompatDialog implements View.OnClickListener, OnColorChangedListener {
    /**
     * Receives the color chosen when the dialog closes; while it is null, closing reports nothing.
     */
    private OnIntValueChangedListener colorChangeListener;
    /**
     * Package-private, like the other unmarked fields, so the swatch listeners and HexTextWatcher
     * in this package can drive the picker and panels directly.
     */
    ColorPickerView colorPickerView;
    /**
     * Holds the color the dialog opened with, or the one restored from saved state; it is what
     * back press and a tap on this panel report.
     */
    private ColorPickerPanelView oldColorPanel;
    ColorPickerPanelView newColorPanel;
    private ImageView blueView;
    private ImageView lightBlueView;
    private ImageView lightBlue2View;
    private ImageView lightPurpleView;
    private ImageView lightGreenView;
    private ImageView lightYellowView;
    private ImageView lightPinkView;
    private ImageView grayView;
    private ImageView whiteView;
    ImageView timePreview;
    EditText hexEditText;
    /**
     * True only while updateHexText is writing the field, so HexTextWatcher skips that text
     * instead of parsing it back into the picker.
     */
    boolean updatingHex;
    /**
     * Default text colors of the hex field, captured before any red error color, so the watcher
     * can restore them once the input parses.
     */
    ColorStateList hexTextColors;
    /**
     * The hex field stays without a length filter or text from this class until
     * setHexInputEnabled(true); while false, picker changes leave it alone and HexTextWatcher
     * ignores typing.
     */
    boolean hexInputEnabled = false;
    /**
     * Font index for the preview, chosen by the caller; values 0 to 11 select a bundled font in
     * drawTimePreview.
     */
    int fontStyle = 0;

    public ColorPickerDialog(Context context, int initialColor, int fontStyle) {
        super(context, R.style.MyAppCompatDialogTheme);
        this.fontStyle = fontStyle;
        setupWindow(initialColor);
    }

    /**
     * Renders only the hour-and-minute string from getTimeStrings, in the given color over a fixed
     * gray, at 50 dp converted to pixels. Each index from 0 to 11 loads its own font asset on
     * every call, so each redraw reads the asset again. Any other index passes a null typeface on
     * to TextBitmapRenderer.
     */
    final void drawTimePreview(Context context, ImageView imageView, int colorValue, int fontIndex) {
        String[] dateTimeArray = getTimeStrings(context);
        Typeface typeface;
        switch (fontIndex) {
            case 0:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/lock1.otf");
                break;
            case 1:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hksn_en.ttf");
                break;
            case 2:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/_Quadranta.otf");
                break;
            case 3:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Leckerli.otf");
                break;
            case 4:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/kongqu_en.ttf");
                break;
            case 5:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Intro.otf");
                break;
            case 6:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/molesk.ttf");
                break;
            case 7:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Saber.ttf");
                break;
            case 8:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/_Typographytimes.ttf");
                break;
            case 9:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/_MagmaWaveCaps.otf");
                break;
            case 10:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/dali.ttf");
                break;
            case 11:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/mfont.ttf");
                break;
            default:
                typeface = null;
                break;
        }
        // Font index 6 gets a trailing space appended to the time string; every other index uses
        // it unchanged. The font index itself is also passed to the renderer.
        Bitmap bitmap = TextBitmapRenderer.createTextBitmap(context, typeface, fontIndex, fontIndex != 6 ? dateTimeArray[1] : dateTimeArray[1] + " ", dpToPixels(50.0f, context), colorValue, Color.parseColor("#4b4b4b"));
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Returns four strings: [0] the date as yyyy/MM/dd, [1] the hour and minute, [2] the AM/PM
     * marker and [3] the weekday name. Only [1] is read in this class.
     */
    private String[] getTimeStrings(Context mContext) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String[] dateTimeArray = new String[4];
        // The system "time_12_24" setting; a null value or anything other than "24" selects the
        // 12-hour branch below.
        String value = Settings.System.getString(mContext.getContentResolver(), "time_12_24");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        dateTimeArray[0] = simpleDateFormat.format(calendar.getTime());
        Locale defLocale = Locale.getDefault();
        // weekday name in the device language for these locales, otherwise in English
        if (defLocale.toString().contains("zh") || defLocale.toString().contains("en") || defLocale.toString().contains("fr") || defLocale.toString().contains("de") || defLocale.toString().contains("it") || defLocale.toString().contains("ja") || defLocale.toString().contains("ko")) {
            // The check is a substring match on the whole locale string, such as "en_US", not just
            // on the language code.
            simpleDateFormat = new SimpleDateFormat("EEEE");
        } else {
            simpleDateFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        }
        dateTimeArray[3] = simpleDateFormat.format(calendar.getTime());
        // Example at 14:05: the 12-hour pattern gives "02:05 PM", so [1]="02:05" and [2]="PM". The
        // 24-hour pattern still ends in the marker and gives "14:05 PM", so its split also yields
        // two parts. Locale.US keeps the digits and marker in a fixed form whatever the device
        // language.
        if (value == null || !value.equalsIgnoreCase("24")) {
            String[] arrDate = new SimpleDateFormat("hh:mm aa", Locale.US).format(new Date()).split(" ");
            dateTimeArray[1] = arrDate[0];
            dateTimeArray[2] = arrDate[1];
        } else {
            String[] arrDate = new SimpleDateFormat("HH:mm aa", Locale.US).format(new Date()).split(" ");
            dateTimeArray[1] = arrDate[0];
            dateTimeArray[2] = arrDate[1];
        }
        return dateTimeArray;
    }

    private void setupWindow(int initialColor) {
        // Asks for a 32-bit window format, 8 bits per channel, before the views are built.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        initViews(initialColor);
    }

    /**
     * Caps the hex field at 9 characters while the alpha slider is visible and 7 otherwise.
     * Callers reapply it whenever alpha or hex input is toggled, because the field keeps whatever
     * filter was last set.
     */
    private void applyHexLengthFilter() {
        if (isAlphaEnabled()) {
            hexEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        } else {
            hexEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
        }
    }

    private void initViews(int initialColor) {
        setTitle(R.string.dialog_color_picker);
        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_color_picker, null);
        setContentView(view);
        colorPickerView = (ColorPickerView) view.findViewById(R.id.color_picker_view);
        oldColorPanel = (ColorPickerPanelView) view.findViewById(R.id.old_color_panel);
        newColorPanel = (ColorPickerPanelView) view.findViewById(R.id.new_color_panel);
        timePreview = (ImageView) view.findViewById(R.id.time_preview);
        // The preview is drawn from initialColor right away, before the picker has been given any
        // color.
        drawTimePreview(getContext(), timePreview, initialColor, fontStyle);
        blueView = (ImageView) view.findViewById(R.id.blue);
        blueView.setOnClickListener(new BlueSwatchListener(this));
        lightBlue2View = (ImageView) view.findViewById(R.id.light_blue2);
        lightBlue2View.setOnClickListener(new LightBlue2SwatchListener(this));
        lightBlueView = (ImageView) view.findViewById(R.id.light_blue);
        lightBlueView.setOnClickListener(new LightBlueSwatchListener(this));
        lightPurpleView = (ImageView) view.findViewById(R.id.light_pupple);
        lightPurpleView.setOnClickListener(new LightPurpleSwatchListener(this));
        lightGreenView = (ImageView) view.findViewById(R.id.light_green);
        lightGreenView.setOnClickListener(new LightGreenSwatchListener(this));
        lightYellowView = (ImageView) view.findViewById(R.id.light_yellow);
        lightYellowView.setOnClickListener(new LightYellowSwatchListener(this));
        lightPinkView = (ImageView) view.findViewById(R.id.light_pink);
        lightPinkView.setOnClickListener(new LightPinkSwatchListener(this));
        grayView = (ImageView) view.findViewById(R.id.gray);
        grayView.setOnClickListener(new PresetColorClickListener(this));
        whiteView = (ImageView) view.findViewById(R.id.white);
        whiteView.setOnClickListener(new WhiteColorClickListener(this));
        this.hexEditText = (EditText) view.findViewById(R.id.hex_val);
        // Read before the watcher is attached, so it holds the layout's default colors, never the
        // red error color.
        hexTextColors = hexEditText.getTextColors();
        hexEditText.addTextChangedListener(new HexTextWatcher(this));

        ((LinearLayout) oldColorPanel.getParent()).setPadding(Math.round(colorPickerView.getDrawingOffset()), 0, Math.round(colorPickerView.getDrawingOffset()), 0);
        oldColorPanel.setOnClickListener(this);
        newColorPanel.setOnClickListener(this);
        // The listener is attached before the initial setColor(initialColor, true), so any change
        // notification from that call reaches onColorChanged and fills the new panel, the preview
        // and the hex field.
        colorPickerView.setOnColorChangedListener(this);
        oldColorPanel.setColor(initialColor);
        colorPickerView.setColor(initialColor, true);
    }

    /**
     * The flag is raised around setText and lowered after it; HexTextWatcher checks it to skip
     * this programmatic write.
     */
    private void updateHexText(int newColor) {
        updatingHex = true;
        if (isAlphaEnabled()) {
            hexEditText.setText(ColorPickerPreference.convertToARGB(newColor));
        } else {
            hexEditText.setText(ColorPickerPreference.convertToRGB(newColor));
        }
        updatingHex = false;
    }

    /**
     * Scales by densityDpi / 160; for example, at densityDpi 480 the factor is 3.0, so the 50 dp
     * preview size becomes 150 px.
     */
    public float dpToPixels(float dpValue, Context context) {
        return dpValue * (context.getResources().getDisplayMetrics().densityDpi / 160.0f);
    }

    @Override
    public void onColorChanged(int newColor) {
        newColorPanel.setColor(newColor);
        drawTimePreview(getContext(), timePreview, newColor, fontStyle);
        if (hexInputEnabled) {
            updateHexText(newColor);
        }
    }

    public void setColorChangeListener(OnIntValueChangedListener listener) {
        colorChangeListener = listener;
    }

    /**
     * Relies on initViews having set hexEditText, which the constructor does. Enabling shows the
     * field, applies the length filter for the current alpha mode and fills it with the current
     * color; disabling sets it to GONE, so it takes no space.
     */
    public void setHexInputEnabled(boolean enable) {
        hexInputEnabled = enable;
        if (enable) {
            hexEditText.setVisibility(View.VISIBLE);
            applyHexLengthFilter();
            updateHexText(getColor());
            return;
        }
        hexEditText.setVisibility(View.GONE);
    }

    /**
     * Alpha support is read from the slider's visibility, so the hex format and length limit
     * follow whether the slider is shown.
     */
    public boolean isAlphaEnabled() {
        return colorPickerView.isAlphaSliderVisible();
    }

    public int getColor() {
        return colorPickerView.getColor();
    }

    /**
     * When hex input is on, the length filter and the text are redone, so switching alpha also
     * switches between the ARGB and RGB text forms.
     */
    public void setAlphaEnabled(boolean enable) {
        colorPickerView.setAlphaSliderVisible(enable);
        if (hexInputEnabled) {
            applyHexLengthFilter();
            updateHexText(getColor());
        }
    }

    @Override
    public void onBackPressed() {

        OnIntValueChangedListener onIntValueChangedListener = this.colorChangeListener;
        if (onIntValueChangedListener != null) {
            onIntValueChangedListener.onValueChanged(oldColorPanel.getColor());
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_color_panel) {
            OnIntValueChangedListener onIntValueChangedListener = this.colorChangeListener;
            if (onIntValueChangedListener != null) {
                onIntValueChangedListener.onValueChanged(newColorPanel.getColor());
            }
        } else {
            OnIntValueChangedListener onIntValueChangedListener = this.colorChangeListener;
            if (onIntValueChangedListener != null) {
                onIntValueChangedListener.onValueChanged(oldColorPanel.getColor());
            }
        }
        dismiss();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        oldColorPanel.setColor(savedInstanceState.getInt("old_color"));
        colorPickerView.setColor(savedInstanceState.getInt("new_color"), true);
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        state.putInt("old_color", oldColorPanel.getColor());
        state.putInt("new_color", newColorPanel.getColor());
        return state;
    }
}
