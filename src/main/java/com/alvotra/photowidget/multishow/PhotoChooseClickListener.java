/*
 * Opens the photo chooser for the current widget once licensing is settled, without the multi and
 * fullscreen-mode extras that the multi-photo listener adds, and otherwise shows a waiting notice.
 */
package com.alvotra.photowidget.multishow;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.toast.MessageBuilder;

class PhotoChooseClickListener implements View.OnClickListener {
    final MultiPhotoFragmentActivity activity;

    PhotoChooseClickListener(MultiPhotoFragmentActivity multiFragmentActivity) {
        activity = multiFragmentActivity;
    }

    public void onClick(View view) {
        // While needsLicenseCheck is true, as it is after a refused check, the chooser never opens
        // and only the notice appears.
        if (!activity.needsLicenseCheck) {

            ComponentName componentName = new ComponentName("com.alvotra.photowidget", "com.alvotra.photowidget.dialog.ChoosePhotoDialog");
            Intent intent = new Intent();
            intent.setComponent(componentName);
            intent.putExtra("appWidgetId", MultiPhotoFragmentActivity.widgetId);
            // This listener shares request code 10 with the multi-photo listener, and only the
            // intent extras differ between the two.
            activity.startActivityForResult(intent, 10);
            return;
        }
        try {
            new MessageBuilder(activity.getApplicationContext()).setText(activity.getString(R.string.waiting_license)).setDuration(-1).setPosition(1).setTextSize(16.0F).setBackgroundColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.wait_for_lisense_color)).show();
        } catch (Exception e) {
        }
    }
}
