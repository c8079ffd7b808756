/*
 * Click handler for the second photo source button. It records source 2 in ChooseActionDialog's
 * static actionType and opens the photo chooser for the widget under request code 10.
 */
package com.alvotra.photowidget.dialog;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

class PhotoSourceTwoClickListener implements View.OnClickListener
{
    final ChooseActionDialog owner;
    @Override
    public void onClick(View v)
    {
        // Both source buttons share request code 10 and differ only in this static value, which is
        // set before the launch.
        ChooseActionDialog.actionType = 2;
        ComponentName comp = new ComponentName("com.alvotra.photowidget", "com.alvotra.photowidget.dialog.ChoosePhotoDialog");
        Intent chooserIntent = new Intent();
        chooserIntent.setComponent(comp);
        chooserIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, owner.appWidgetId);
        owner.startActivityForResult(chooserIntent, 10);
    }

    PhotoSourceTwoClickListener(ChooseActionDialog owner){
        this.owner = owner;
    }
}
