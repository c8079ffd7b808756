/*
 * Builds the interval dialog from the widget's stored interval and the shared "UpdateOne"
 * preference, then wires four image toggles and a number picker. Two choices are kept as fields:
 * minutesMode and onePhoto. The selected option of each pair is drawn at full opacity and the
 * other at 0.3. The unit and photo-count listeners receive this activity and the views they dim.
 * IntervalConfirmClickListener gets the picker and the preferences to write the result on OK;
 * Cancel and back have their own listeners.
 */
package com.alvotra.photowidget.dialog;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.multishow.MultiShowDataUtils;
import com.alvotra.photowidget.picker.NumberPicker;

/**
 * The four-photo widget's interval: a number in seconds or minutes, and whether one or all four
 * photos change at each step. OK returns "interval" in milliseconds and stores UpdateOne.
 */
public class ChooseIntervalDialog extends AppCompatActivity {
    boolean onePhoto;
    boolean minutesMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            showDialog(0x2000);
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        int widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        int seconds = MultiShowDataUtils.getInstance(getApplicationContext()).getPicker()
                .getInterval(widgetId) / 1000;
        SharedPreferences preferences = getSharedPreferences("MultiShow", Context.MODE_PRIVATE);
        onePhoto = preferences.getBoolean("UpdateOne", true);
        // Only intervals above 60 s switch to minutes; exactly 60 s shows as 60 Sec.
        minutesMode = seconds > 60;

        View view = getLayoutInflater().inflate(R.layout.choose_interval_layout, null);
        TextView unitLabel = (TextView) view.findViewById(R.id.choose_time_mode);
        NumberPicker picker = (NumberPicker) view.findViewById(R.id.choose_numberPicker);
        ImageView secondsView = (ImageView) view.findViewById(R.id.choose_seconds);
        ImageView minutesView = (ImageView) view.findViewById(R.id.choose_minutes);
        ImageView onePhotoView = (ImageView) view.findViewById(R.id.choose_one_photo);
        ImageView fourPhotoView = (ImageView) view.findViewById(R.id.choose_four_photo);
        // The photo-count row is made visible here because this dialog serves the four-photo
        // widget.
        view.findViewById(R.id.choose_photo_count).setVisibility(View.VISIBLE);

        picker.setMaxValue(60);
        // The lower limit depends on the unit: 5 when counting seconds, 2 when counting minutes.
        // The upper limit is 60 for both.
        picker.setMinValue(minutesMode ? 2 : 5);
        // In minutes mode the value is whole minutes by integer division, so 150 s shows as 2 and
        // the 30 s remainder is dropped.
        picker.setValue(minutesMode ? seconds / 60 : seconds);
        unitLabel.setText(minutesMode ? "Min" : "Sec");
        secondsView.setAlpha(minutesMode ? 0.3f : 1f);
        minutesView.setAlpha(minutesMode ? 1f : 0.3f);
        onePhotoView.setAlpha(onePhoto ? 1f : 0.3f);
        fourPhotoView.setAlpha(onePhoto ? 0.3f : 1f);
        // Both unit listeners receive the same two unit views, the picker, the starting seconds
        // value and the label they rewrite.
        secondsView.setOnClickListener(new SecondsUnitClickListener(this, secondsView, minutesView,
                picker, seconds, unitLabel));
        minutesView.setOnClickListener(new MinutesUnitClickListener(this, secondsView, minutesView,
                picker, seconds, unitLabel));
        onePhotoView.setOnClickListener(new OnePhotoClickListener(this, onePhotoView, fourPhotoView));
        fourPhotoView.setOnClickListener(new FourPhotoClickListener(this, onePhotoView, fourPhotoView));

        AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyAppCompatDialogTheme)
                .setTitle(R.string.interval).setView(view)
                .setPositiveButton(R.string.ok, new IntervalConfirmClickListener(this, preferences, picker))
                .setNegativeButton(R.string.cancel, new IntervalCancelClickListener(this))
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new IntervalBackKeyListener(this));
        return dialog;
    }
}
