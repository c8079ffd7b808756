/*
 * Handles a tap that should open the device's autostart settings screen. It walks
 * AutostartIntentList.intents in order and starts the first intent that resolves on this device.
 * If no intent resolves, or starting the resolved one throws, it shows the not-found toast and
 * opens a help web page instead.
 */
package com.alvotra.photowidget.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.settings.AutostartIntentList;
import com.alvotra.photowidget.settings.Utils;

import java.util.List;

class AutorunSettingsClickListener implements View.OnClickListener {

    final BatteryOptimizeDialog dialog;

    AutorunSettingsClickListener(BatteryOptimizeDialog dialogin) {
        dialog = dialogin;
    }

    @Override
    public void onClick(View v) {
        // The list order sets the priority. The method returns right after the first start that
        // succeeds, so a later entry is tried only when every earlier one fails to resolve.
        for (Intent intent : (List<Intent>) AutostartIntentList.intents) {
            if (Utils.canResolveIntent(dialog.context,
            intent)) {
                try {
                    // The start goes through dialog.context rather than through the activity
                    // itself, and NEW_TASK lets it launch from that context whether or not it is
                    // an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    dialog.context.startActivity(intent);
                    return;
                } catch (Exception e) {
                    // A resolved intent can still fail to start. In that case the fallback runs
                    // here and the loop does not go on to the next candidate.
                    e.printStackTrace();
                    Toast.makeText(dialog.context,
                    R.string.dialog_autorun_activity_not_found,
                    Toast.LENGTH_LONG).show();
                    Intent dontKill = new Intent();
                    dontKill.setAction(Intent.ACTION_VIEW);
                    dontKill.setData(Uri.parse("https://dontkillmyapp.com/"));
                    dialog.startActivity(dontKill);
                    return;
                }
            }
        }
        Toast.makeText(dialog.context, R.string.dialog_autorun_activity_not_found,
        Toast.LENGTH_LONG).show();
        Intent dontKill = new Intent();
        dontKill.setAction(Intent.ACTION_VIEW);
        dontKill.setData(Uri.parse("https://dontkillmyapp.com/"));
        dialog.startActivity(dontKill);
    }

}
