/*
 * Opens the photo chooser for the activity's widget when clicked, or, while the activity still
 * waits on the license result, shows a short styled message instead.
 */
package com.alvotra.photowidget.settings;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.toast.MessageBuilder;

class ChoosePhotoClickListener implements View.OnClickListener {

    final PhotoFragmentActivity activity;

    ChoosePhotoClickListener(PhotoFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!this.activity.waitingForLicense) {
            // The chooser is addressed by explicit package and class name, so only that component
            // can start.
            ComponentName combinedName = new ComponentName("com.alvotra.photowidget", "com.alvotra.photowidget.dialog.ChoosePhotoDialog");
            Intent intent = new Intent();
            intent.setComponent(combinedName);
            intent.putExtra("appWidgetId", PhotoFragmentActivity.appWidgetId);
            intent.putExtra("fullscreen-mode", true);
            // Request code 10 identifies this result when it returns to the activity's
            // onActivityResult.
            this.activity.startActivityForResult(intent, 10);
        } else {
            // Any failure while building or showing the message is swallowed, so the click cannot
            // crash the screen.
            try {
                (new MessageBuilder(this.activity.getApplicationContext())).text(this.activity.getString(R.string.waiting_license)).textColor(-1).duration(1).textSize(16.0F).backgroundColor(ContextCompat.getColor(this.activity.getApplicationContext(), R.color.wait_for_lisense_color)).cornerRadius(5).show();
            } catch (Exception ignored) {
            }
        }
    }
}
