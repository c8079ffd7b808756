/*
 * Opens the photo chooser in multi-select, full-screen mode for the current widget once licensing
 * is settled, and otherwise shows a waiting notice. The chooser's result returns to the activity
 * with request code 10.
 */
package com.alvotra.photowidget.multishow;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.toast.MessageBuilder;

class MultiPhotoChooseClickListener implements View.OnClickListener {
    final MultiPhotoFragmentActivity activity;

    MultiPhotoChooseClickListener(MultiPhotoFragmentActivity multiFragmentActivity) {
        activity = multiFragmentActivity;
    }

    public void onClick(View view) {
        // needsLicenseCheck is set by refused or failed license checks and cleared when message 5
        // is handled. While it is true, the chooser never opens.
        if (!activity.needsLicenseCheck) {
            // The chooser is addressed by explicit package and class name rather than through the
            // activity's own package.
            ComponentName componentName = new ComponentName("com.alvotra.photowidget", "com.alvotra.photowidget.dialog.ChoosePhotoDialog");
            Intent intent = new Intent();
            intent.setComponent(componentName);
            intent.putExtra("multi", true);
            intent.putExtra("appWidgetId", MultiPhotoFragmentActivity.widgetId);
            intent.putExtra("fullscreen-mode", true);
            activity.startActivityForResult(intent, 10);
            return;
        }
        try {
            // Unlike the single-photo listener, this notice allows up to five lines, and any
            // failure to show it is ignored.
            new MessageBuilder(activity.getApplicationContext()).setText(activity.getString(R.string.waiting_license)).setDuration(-1).setPosition(1).setTextSize(16.0F).setBackgroundColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.wait_for_lisense_color)).setMaxLines(5).show();
        } catch (Exception e) {
        }
    }
}
