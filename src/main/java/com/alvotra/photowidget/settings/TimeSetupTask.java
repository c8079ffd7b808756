/*
 * Performs the time fragment's one-time view setup, posted by onActivityCreated so it runs on the
 * fragment's handler after that callback. It loads the twelve font typefaces, binds the views into
 * the fragment's fields and reads the widget's stored options from the picker. It also builds the
 * date-format spinner and decides which checkboxes are shown, attaching listeners once stored
 * values are in place. Four toggle sync runnables are posted 300 ms later. It ends by drawing the
 * first preview and checking the current font's radio button, and it expects the fragment's view
 * and activity to exist.
 */
package com.alvotra.photowidget.settings;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.alvotra.photowidget.R;

import java.util.Calendar;

class TimeSetupTask implements Runnable {
    final TimeSettingFragment timeFragment;

    TimeSetupTask(TimeSettingFragment fragment) {
        this.timeFragment = fragment;
    }

    @Override
    public void run() {
        // The view returned by onCreateView; every findViewById below runs on it.
        View view = timeFragment.getView();

        // Twelve typefaces in a fixed order: index n belongs to font(n+1)Button and is the index
        // updatePreview receives. They are written into the static field, so every fragment
        // instance sees the latest set.
        timeFragment.fontTypefaces = new Typeface[]{
                Typeface.createFromAsset(timeFragment.getActivity().getApplicationContext().getAssets(), "fonts/lock1.otf"),
                Typeface.createFromAsset(timeFragment.getActivity().getApplicationContext().getAssets(), "fonts/hksn_en.ttf"),
                Typeface.createFromAsset(timeFragment.getActivity().getApplicationContext().getAssets(), "fonts/_Quadranta.otf"),
                Typeface.createFromAsset(timeFragment.getActivity().getApplicationContext().getAssets(), "fonts/Leckerli.otf"),
                Typeface.createFromAsset(timeFragment.getActivity().getApplicationContext().getAssets(), "fonts/kongqu_en.ttf"),
                Typeface.createFromAsset(timeFragment.getActivity().getApplicationContext().getAssets(), "fonts/Intro.otf"),
                Typeface.createFromAsset(timeFragment.getActivity().getApplicationContext().getAssets(), "fonts/molesk.ttf"),
                Typeface.createFromAsset(timeFragment.getActivity().getApplicationContext().getAssets(), "fonts/Saber.ttf"),
                Typeface.createFromAsset(timeFragment.getActivity().getApplicationContext().getAssets(), "fonts/_Typographytimes.ttf"),
                Typeface.createFromAsset(timeFragment.getActivity().getApplicationContext().getAssets(), "fonts/_MagmaWaveCaps.otf"),
                Typeface.createFromAsset(timeFragment.getActivity().getApplicationContext().getAssets(), "fonts/dali.ttf"),
                Typeface.createFromAsset(timeFragment.getActivity().getApplicationContext().getAssets(), "fonts/mfont.ttf")
        };
        timeFragment.fontGroup = (RadioGroup) view.findViewById(R.id.choose_group);
        // Starts the group with nothing checked; the button for fontIndex is checked at the end of
        // run.
        timeFragment.fontGroup.clearCheck();

        timeFragment.font1Button = (AppCompatRadioButton) view.findViewById(R.id.choose_font1);
        timeFragment.font2Button = (AppCompatRadioButton) view.findViewById(R.id.choose_font2);
        timeFragment.font3Button = (AppCompatRadioButton) view.findViewById(R.id.choose_font3);
        timeFragment.font4Button = (AppCompatRadioButton) view.findViewById(R.id.choose_font4);
        timeFragment.font5Button = (AppCompatRadioButton) view.findViewById(R.id.choose_font5);
        timeFragment.font6Button = (AppCompatRadioButton) view.findViewById(R.id.choose_font6);
        timeFragment.font7Button = (AppCompatRadioButton) view.findViewById(R.id.choose_font7);
        timeFragment.font8Button = (AppCompatRadioButton) view.findViewById(R.id.choose_font8);
        timeFragment.font9Button = (AppCompatRadioButton) view.findViewById(R.id.choose_font9);
        timeFragment.font10Button = (AppCompatRadioButton) view.findViewById(R.id.choose_font10);
        timeFragment.font11Button = (AppCompatRadioButton) view.findViewById(R.id.choose_font11);
        timeFragment.font12Button = (AppCompatRadioButton) view.findViewById(R.id.choose_font12);

        // Receives the fragment and the twelve buttons in font order.
        new RadioButtonGroup(timeFragment, timeFragment.font1Button, timeFragment.font2Button, timeFragment.font3Button,
                timeFragment.font4Button, timeFragment.font5Button, timeFragment.font6Button, timeFragment.font7Button,timeFragment.font8Button,
                timeFragment.font9Button, timeFragment.font10Button, timeFragment.font11Button, timeFragment.font12Button);

        timeFragment.contentBar = (ImageView) view.findViewById(R.id.choose_content_bar);
        timeFragment.fontsLabel = (TextView) view.findViewById(R.id.choose_fonts);
        timeFragment.fontScroll = (ScrollView) view.findViewById(R.id.choose_font_scrollview);

        // Each button shows its label in the typeface it stands for, using the same index as the
        // array above.
        timeFragment.font1Button.setTypeface(timeFragment.fontTypefaces[0]);
        timeFragment.font2Button.setTypeface(timeFragment.fontTypefaces[1]);
        timeFragment.font3Button.setTypeface(timeFragment.fontTypefaces[2]);
        timeFragment.font4Button.setTypeface(timeFragment.fontTypefaces[3]);
        timeFragment.font5Button.setTypeface(timeFragment.fontTypefaces[4]);
        timeFragment.font6Button.setTypeface(timeFragment.fontTypefaces[5]);
        timeFragment.font7Button.setTypeface(timeFragment.fontTypefaces[6]);
        timeFragment.font8Button.setTypeface(timeFragment.fontTypefaces[7]);
        timeFragment.font9Button.setTypeface(timeFragment.fontTypefaces[8]);
        timeFragment.font10Button.setTypeface(timeFragment.fontTypefaces[9]);
        timeFragment.font11Button.setTypeface(timeFragment.fontTypefaces[10]);
        timeFragment.font12Button.setTypeface(timeFragment.fontTypefaces[11]);

        timeFragment.timePreview = (ImageView) view.findViewById(R.id.choose_time_preview);
        timeFragment.datePreview = (ImageView) view.findViewById(R.id.choose_date_preview);
        timeFragment.yearPreview = (ImageView) view.findViewById(R.id.choose_year_preview);
        timeFragment.dayMode1Preview = (ImageView) view.findViewById(R.id.choose_day_mode1_preview);
        timeFragment.dayMode2Preview = (ImageView) view.findViewById(R.id.choose_day_mode2_preview);
        timeFragment.panel = (LinearLayout) view.findViewById(R.id.choose_panel);

        // Stored per-widget options; they must be loaded before the spinner, the panel background
        // and updatePreview below use them.
        timeFragment.showFrame = timeFragment.settingsStore.getPicker().isFrameEnabled(timeFragment.widgetId);
        timeFragment.englishWeekday = timeFragment.settingsStore.getPicker().isEnglishWeekday(timeFragment.widgetId);
        timeFragment.showBar = timeFragment.settingsStore.getPicker().isBarEnabled(timeFragment.widgetId);
        timeFragment.use24Hour = timeFragment.settingsStore.getPicker().is24HourMode(timeFragment.widgetId);
        timeFragment.dateFormatIndex = timeFragment.settingsStore.getPicker().getDateFormat(timeFragment.widgetId);

        // Spinner items show today's date in each layout, in the same order as the patterns in
        // buildDateStrings. Calendar.MONTH is zero based, so month 2 becomes 03 after adding 1 and
        // padding.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String[] items = new String[3];
        items[0] = timeFragment.padTwoDigits(month+1) + "/" + timeFragment.padTwoDigits(day) + "/" + year;
        items[1] = timeFragment.padTwoDigits(day) + "/" + timeFragment.padTwoDigits(month+1) + "/" + year;
        items[2] = year + "/" + timeFragment.padTwoDigits(month+1) + "/" + timeFragment.padTwoDigits(day);

        // The adapter uses the application context and the app's own spinner item layouts.
        timeFragment.dateFormatPicker = (Spinner) view.findViewById(R.id.date_format_picker);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>
                (timeFragment.getActivity().getApplicationContext(), R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        timeFragment.dateFormatPicker.setAdapter(adapter);

        // The listener is set before setSelection, so restoring the stored index may be reported
        // to DateFormatSelectListener, which then redraws and stores the same value again.
        timeFragment.dateFormatPicker.setOnItemSelectedListener(new DateFormatSelectListener(this));
        timeFragment.dateFormatPicker.setSelection(timeFragment.dateFormatIndex);

        // The frame option picks the panel background; it can be overridden below when the
        // background setting is 3.
        if (timeFragment.showFrame) {
            timeFragment.panel.setBackgroundResource(R.drawable.overlay);
        } else {
            timeFragment.panel.setBackgroundResource(R.drawable.no_frame);
        }

        // Mirrors the bar handling at the end of updatePreview, so the first frame shows the
        // stored bar state.
        if (timeFragment.showBar) {
            timeFragment.contentBar.setVisibility(View.VISIBLE);
        } else {
            timeFragment.contentBar.setVisibility(View.INVISIBLE);
        }

        timeFragment.timeCheck = (AppCompatCheckBox) view.findViewById(R.id.choose_time_check);
        // For any background value other than 3, the checkbox is kept, its listener is attached
        // now and FirstToggleSyncRunnable runs 300 ms later. With 3 it is hidden and the panel is
        // forced to the no_frame background regardless of showFrame.
        if (timeFragment.settingsStore.getPicker().getBackground(timeFragment.widgetId) != 3) {
            timeFragment.handler.postDelayed(new FirstToggleSyncRunnable(this), 300L);
            timeFragment.timeCheck.setOnCheckedChangeListener(new FirstToggleListener(this));
        } else {
            timeFragment.timeCheck.setVisibility(View.GONE);
            timeFragment.panel.setBackgroundResource(R.drawable.no_frame);
        }

        timeFragment.englishCheck = (AppCompatCheckBox) view.findViewById(R.id.choose_english_check);
        // englishCheck appears only for locales matched in onCreate (zh, fr, de, it, ja, ko);
        // otherwise it is removed from the layout with GONE.
        if (timeFragment.cjkLocale == true) {
            timeFragment.handler.postDelayed(new SecondToggleSyncRunnable(this), 300L);
            timeFragment.englishCheck.setOnCheckedChangeListener(new SecondToggleListener(this));
        } else {
            timeFragment.englishCheck.setVisibility(View.GONE);
        }

        timeFragment.barCheck = (AppCompatCheckBox) view.findViewById(R.id.choose_bar_check);
        // Like the other sync runnables, this runs on the same handler after run has returned, so
        // the listener set on the next line is already attached.
        timeFragment.handler.postDelayed(new ThirdToggleSyncRunnable(this), 300L);
        timeFragment.barCheck.setOnCheckedChangeListener(new ThirdToggleListener(this));

        // timeModeCheck, like barCheck, is shown for every widget and locale.
        timeFragment.timeModeCheck = (AppCompatCheckBox) view.findViewById(R.id.timemode_check);
        timeFragment.handler.postDelayed(new FourthToggleSyncRunnable(this), 300L);
        timeFragment.timeModeCheck.setOnCheckedChangeListener(new FourthToggleListener(this));

        // The first preview uses the fragment's current fontIndex, which starts at 0; this method
        // does not read a stored font.
        timeFragment.updatePreview(timeFragment.getActivity().getApplicationContext(), timeFragment.fontIndex);
        // Maps index 0 to 11 onto font1Button to font12Button; other values leave every button
        // unchecked, as clearCheck left them.
        switch (timeFragment.fontIndex) {
            case 0:
                timeFragment.font1Button.setChecked(true);
                break;
            case 1:
                timeFragment.font2Button.setChecked(true);
                break;
            case 2:
                timeFragment.font3Button.setChecked(true);
                break;
            case 3:
                timeFragment.font4Button.setChecked(true);
                break;
            case 4:
                timeFragment.font5Button.setChecked(true);
                break;
            case 5:
                timeFragment.font6Button.setChecked(true);
                break;
            case 6:
                timeFragment.font7Button.setChecked(true);
                break;
            case 7:
                timeFragment.font8Button.setChecked(true);
                break;
            case 8:
                timeFragment.font9Button.setChecked(true);
                break;
            case 9:
                timeFragment.font10Button.setChecked(true);
                break;
            case 10:
                timeFragment.font11Button.setChecked(true);
                break;
            case 11:
                timeFragment.font12Button.setChecked(true);
                break;
            default:
                break;
        }
    }

}
