/*
 * Builds the dimming dialog for one widget. It reads the stored background alpha and maps it both
 * to one of five progress-bar steps and to the switch state. Both views go to listeners that hold
 * this activity. appWidgetId and widgetStore are set in onCreate before showDialog, so
 * onCreateDialog can read them, and the dialog is requested only on a fresh start. A touch outside
 * does not close it; the back key goes to AlphaBackKeyListener.
 */
package com.alvotra.photowidget.dialog;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.stateprogressbar.StateProgressBar;
import com.alvotra.photowidget.stateprogressbar.Step;
import com.alvotra.photowidget.widgets.PhotoFrameController;

/**
 * The dimming of the photo: five steps from clear (0) to dark (255), stored as soon as one is
 * tapped, and a switch that turns the dimming off or back on. Back refreshes the widget.
 */
public class ChooseAlphaDialog extends AppCompatActivity {
    /**
     * Alpha for each step, in the order of Step.values(); index 0 is fully clear.
     */
    private static final int[] STEP_ALPHAS = {0, 70, 130, 200, 255};

    Context context;
    int appWidgetId;
    PhotoFrameController widgetStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        // This is 0 when the launching intent carries no widget id.
        appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        widgetStore = PhotoFrameController.getInstance(context);
        if (savedInstanceState == null) {
            showDialog(0x2000);
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        int alpha = widgetStore.getPicker().getBackgroundAlpha(appWidgetId);

        StateProgressBar bar = new StateProgressBar(this, null);
        int step = 0;
        // Picks the first step whose alpha is at least the stored one, capped at the last step. A
        // stored 100 passes 0 and 70 and stops at step 2 (130); 255 or more stops at step 4.
        while (step < STEP_ALPHAS.length - 1 && STEP_ALPHAS[step] < alpha) {
            step++;
        }
        bar.setCurrentStep(Step.values()[step]);
        bar.setStepListener(new AlphaStateChangeListener(this));
        SwitchCompat enabled = new SwitchCompat(this);
        enabled.setText(R.string.transparency_enabled);
        // The switch shows on for any nonzero alpha, so a stored 0 reads as dimming off.
        enabled.setChecked(alpha > 0);
        enabled.setOnCheckedChangeListener(new AlphaCheckChangeListener(this));
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.addView(enabled);
        content.addView(bar);

        AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyAppCompatDialogTheme)
                .setTitle(R.string.transparency).setView(content).create();
        // A touch outside does not dismiss the dialog, so leaving goes through the back key
        // listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new AlphaBackKeyListener(this));
        return dialog;
    }
}
