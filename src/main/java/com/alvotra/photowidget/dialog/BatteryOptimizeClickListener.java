/*
 * Handles a click by asking the owning dialog to open the battery optimization settings. If that
 * call throws any exception, the error goes no further: the instruction button just gets the
 * disabled round background instead.
 */
package com.alvotra.photowidget.dialog;

import android.view.View;
import android.widget.TextView;

import com.alvotra.photowidget.R;

class BatteryOptimizeClickListener implements View.OnClickListener {

    final BatteryOptimizeDialog dialog;
    final TextView instructButton;

    BatteryOptimizeClickListener(BatteryOptimizeDialog dialog, TextView instructButton) {
        this.dialog = dialog;
        this.instructButton = instructButton;
    }

    @Override
    public void onClick(View v) {
        try {
            this.dialog.openBatteryOptimizationSettings();
        } catch (Exception e) {
            this.instructButton.setBackgroundResource(R.drawable.round_button_disable);
        }
    }
}
