/*
 * Responds to a tap on a photo item by opening ChoosePhotoDialog for the current widget, unless
 * needsLicenseCheck is still set, in which case it shows a waiting-for-license message instead.
 * The tapped position and id are not read, so every item opens the same chooser.
 */
package com.alvotra.photowidget.settings;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.content.ContextCompat;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.toast.MessageBuilder;

class PhotoPickItemListener implements AdapterView.OnItemClickListener {

    final PhotoFrameSettings settings;

    PhotoPickItemListener(PhotoFrameSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (!settings.needsLicenseCheck) {
            // The component is named by package and class, so the intent goes straight to that
            // activity without matching on an action.
            final ComponentName name = new ComponentName("com.alvotra.photowidget",
                    "com.alvotra.photowidget.dialog.ChoosePhotoDialog");
            final Intent intent = new Intent();
            intent.setComponent(name);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, settings.appWidgetId);
            // The widget id travels as the standard app widget extra, and request code 10 marks
            // the result when it returns to PhotoFrameSettings.
            settings.startActivityForResult(intent, 10);
        } else {
            new MessageBuilder(settings.getApplicationContext()).setText(settings.getString(R.string.waiting_license)).setTextColor(Color.WHITE).setDuration(1).setTextSize(16.0F)
                    .setBackgroundColor(ContextCompat.getColor(settings.getApplicationContext(), R.color.wait_for_lisense_color)).show();
        }
    }

}
