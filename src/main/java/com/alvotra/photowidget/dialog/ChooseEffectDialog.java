/*
 * Builds a single-choice list from the effect entries, with the widget's stored animation index
 * already checked. EffectClickListener receives the pick and EffectBackKeyListener receives the
 * back key. The dialog is requested only on a fresh start. The widget id and the stored index are
 * read inside onCreateDialog, from the launching intent and the controller.
 */
package com.alvotra.photowidget.dialog;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.widgets.PhotoFrameController;

/**
 * A single-choice list of the photo transitions, checked at the widget's stored one. A pick
 * returns its position as "effect".
 */
public class ChooseEffectDialog extends AppCompatActivity {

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
        // The stored value is used directly as the checked position, so it must be an index into
        // R.array.effect_entries; -1 leaves nothing checked.
        int effect = PhotoFrameController.getInstance(getApplicationContext()).getPicker()
                .getAnimation(widgetId);
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyAppCompatDialogTheme)
                .setTitle(R.string.select_effect)
                .setSingleChoiceItems(R.array.effect_entries, effect, new EffectClickListener(this))
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new EffectBackKeyListener(this));
        return dialog;
    }
}
