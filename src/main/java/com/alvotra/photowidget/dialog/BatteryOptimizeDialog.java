/*
 * Shows, on an otherwise empty activity, one alert dialog with two tappable text rows: one asks
 * for the battery-optimisation exemption and one opens the autostart screen. onCreate asks for the
 * dialog only on a fresh start, because the platform restores a managed dialog itself after
 * recreation. onCreateDialog then builds the dialog, and cancelling it ends the activity. Both
 * click listeners receive this activity, so they can start other screens from it.
 */
package com.alvotra.photowidget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alvotra.photowidget.R;

/**
 * Explains why the slideshow may stop in the background and offers the system's battery
 * optimisation screen and the vendor's autostart screen.
 */
public class BatteryOptimizeDialog extends AppCompatActivity {
    Context context;

    /** Asks to leave this app out of battery optimisation; throws when no screen handles it. */
    void openBatteryOptimizationSettings() {
        // The data URI must be "package:" plus this app's own package name, which is the form the
        // action expects.
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        if (savedInstanceState == null) {
            showDialog(0x2000);
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        TextView battery = new TextView(this);
        battery.setText(R.string.battery_optimization_button);
        battery.setOnClickListener(new BatteryOptimizeClickListener(this, battery));
        TextView autostart = new TextView(this);
        autostart.setText(R.string.autostart_button);
        autostart.setOnClickListener(new AutorunSettingsClickListener(this));
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels. At density 2.0 this gives 16 * 2 = 32 px, so each row keeps
        // the same physical padding on any screen.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        // Both rows get the same padding and text size so that they read as a pair of buttons.
        for (TextView button : new TextView[] {battery, autostart}) {
            button.setPadding(padding, padding, padding, padding);
            button.setTextSize(16);
            content.addView(button);
        }
        // Cancelling, by back or by a touch outside, finishes the activity, so no blank screen
        // stays behind the closed dialog.
        return new AlertDialog.Builder(this, R.style.MyAppCompatDialogTheme)
                .setTitle(R.string.battery_title).setMessage(R.string.battery_message)
                .setView(content).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                }).create();
    }
}
