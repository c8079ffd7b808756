/*
 * When the action dialog is cancelled, this logs the event and closes the activity with
 * RESULT_CANCELED. The result is set before finish() so that it reaches the caller.
 */
package com.alvotra.photowidget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

class ChooseActionCancelListener implements DialogInterface.OnCancelListener
{
    final ChooseActionDialog owner;
    @Override
    public void onCancel(DialogInterface dialog)
    {
        Log.d("ChooseActionDialog", "onCancel");
        owner.setResult(Activity.RESULT_CANCELED);
        owner.finish();
    }

    ChooseActionCancelListener(ChooseActionDialog owner){
        this.owner = owner;
    }
}
