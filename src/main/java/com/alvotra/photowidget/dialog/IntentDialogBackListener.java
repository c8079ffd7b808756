/*
 * Handles the back key in the intent dialog. On release it broadcasts a SET_ENVIRONMENT action for
 * the dialog's widget and refreshes every placed photo-frame widget, then cancels and closes the
 * dialog activity.
 */
package com.alvotra.photowidget.dialog;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.alvotra.photowidget.widgets.PhotoFrameWidgetProvider;

/**
 * listener for back button
 */
class IntentDialogBackListener implements DialogInterface.OnKeyListener {
    final ChooseIntentDialog dialog;

    IntentDialogBackListener(ChooseIntentDialog d) {
        dialog = d;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Acting only on ACTION_UP keeps the press-and-release pair from running this twice.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            // broadcast SET_ENVIRONMENT for this widget
            PhotoFrameWidgetProvider.sendWidgetAction(dialog.context, "com.alvotra.photowidget.widgets.SET_ENVIRONMENT", dialog.widgetId);

            // refresh every placed widget
            ComponentName comp = new ComponentName(dialog.context, PhotoFrameWidgetProvider.class);
            AppWidgetManager mgr = AppWidgetManager.getInstance(dialog.context);
            final int[] appWidgetIds = mgr.getAppWidgetIds(comp);
            PhotoFrameWidgetProvider.refreshWidgetServices(dialog.context, appWidgetIds);

            dialog.setResult(Activity.RESULT_CANCELED);
            dialog.finish();
        }
        // Returning true consumes every key event, so the dialog's default key handling never
        // runs.
        return true;
    }
}
