/*
 * Reads the widget's stored click action in onCreate, then builds a dialog with a two-button radio
 * group that checks the matching button. widgetId, settings and intentType are set before
 * showDialog, and onCreateDialog relies on them. The radio buttons are kept in fields on the
 * activity, which both listeners are given; the back key goes to IntentDialogBackListener.
 */
package com.alvotra.photowidget.dialog;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.widgets.PhotoFrameController;

/**
 * Asks what a tap on the widget's photo does: open it in a viewer (click action 0) or show the
 * next photo (1). Back refreshes the widgets and closes.
 */
public class ChooseIntentDialog extends AppCompatActivity {
    Context context;
    PhotoFrameController settings;
    int widgetId;
    int intentType;
    RadioButton radioOne;
    RadioButton radioTwo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        settings = PhotoFrameController.getInstance(context);
        // Read once here, so the dialog shows this value until the activity is created again.
        intentType = settings.getPicker().getClickAction(widgetId);
        showDialog(0);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        RadioGroup group = new RadioGroup(this);
        radioOne = new RadioButton(this);
        // Generated ids keep the two buttons distinct, which a RadioGroup needs to make them
        // exclusive and to report which one was checked.
        radioOne.setId(View.generateViewId());
        radioOne.setText(R.string.click_open_viewer);
        radioTwo = new RadioButton(this);
        radioTwo.setId(View.generateViewId());
        radioTwo.setText(R.string.click_next_photo);
        group.addView(radioOne);
        group.addView(radioTwo);
        // Any stored value other than 0 or 1 leaves both buttons unchecked.
        if (intentType == 0) {
            radioOne.setChecked(true);
        } else if (intentType == 1) {
            radioTwo.setChecked(true);
        }
        // Set after the initial check, so checking the stored choice does not fire the listener.
        group.setOnCheckedChangeListener(new IntentTypeChangeListener(this));
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyAppCompatDialogTheme)
                .setTitle(R.string.click_action_title).setView(group).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new IntentDialogBackListener(this));
        return dialog;
    }
}
