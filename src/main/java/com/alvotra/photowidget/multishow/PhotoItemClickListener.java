/*
 * Reads the needsLicenseCheck flag on MultiShowConfigure on every tap. When the flag is clear, it
 * starts ChoosePhotoDialog by explicit component, with the multi flag and the widget id, and
 * expects a result under request code 10. Otherwise it shows a white-on-colour message asking the
 * user to wait.
 */
package com.alvotra.photowidget.multishow;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.content.ContextCompat;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.toast.MessageBuilder;

/**
 * A tap on a frame of the setup screen opens the photo chooser for the four-photo widget, once
 * the licence check has passed; until then it says to wait.
 */
class PhotoItemClickListener implements AdapterView.OnItemClickListener {
    final MultiShowConfigure configure;

    PhotoItemClickListener(MultiShowConfigure configure) {
        this.configure = configure;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is not passed on; the chooser gets only the widget id and the multi
        // flag.
        if (!configure.needsLicenseCheck) {
            Intent intent = new Intent();
            // The target is named by package and class strings, so renaming the dialog class must
            // be mirrored here.
            intent.setComponent(new ComponentName("com.alvotra.photowidget",
                    "com.alvotra.photowidget.dialog.ChoosePhotoDialog"));
            intent.putExtra("multi", true);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, configure.appWidgetId);
            // The result comes back to MultiShowConfigure's onActivityResult with request code 10.
            configure.startActivityForResult(intent, 10);
        } else {
            new MessageBuilder(configure.getApplicationContext()).setText(configure.getString(R.string.waiting_license))
                    .setTextColor(Color.WHITE).setDuration(1).setTextSize(16.0F)
                    .setBackgroundColor(ContextCompat.getColor(configure.getApplicationContext(), R.color.wait_for_lisense_color)).show();
        }
    }
}
