/*
 * Receives the licence check outcome for the option dialog. On allow, it shows dialog 12288 on the
 * UI thread and posts message 7 to the dialog's handler. On a refusal or an error, it shows a
 * styled message and finishes the activity 3.3 seconds later on a Timer thread. Each callback does
 * nothing if the activity is already finishing.
 */
package com.alvotra.photowidget.dialog;

import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.alvotra.photowidget.R;
import com.alvotra.photowidget.toast.MessageBuilder;

import java.util.Timer;

class LicenseResultListener implements LicenseCheckerCallback
{
    @Override
    public void allow(int reason)
    {
        if (owner.isFinishing())
            return;
        // License results arrive on the checker's thread; the dialog is shown on the UI thread.
        owner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                owner.showDialog(12288);
            }
        });
        // Removing any pending message 7 first leaves at most one of them queued, even if allow is
        // reported more than once.
        owner.optionPrefsHelper.removeMessages(7);
        owner.optionPrefsHelper.sendEmptyMessage(7);
    }

    @Override
    public void dontAllow(int reason)
    {
        if (owner.isFinishing())
            return;
        int i = R.string.unlicensed_dialog_retry_body;
        try
        {
            // Any failure while building or showing the message is swallowed, so the delayed
            // finish below is still scheduled.
            new MessageBuilder(owner.getApplicationContext()).setMessage(String.format(owner.getString(i), new Object[0]))

                    .setTextColor(-1).setDuration(Toast.LENGTH_LONG).setTextSize(16.0F)
                    .setBackgroundColor(ContextCompat.getColor(owner.getApplicationContext(), R.color.accent)).setCornerRadius(5)
                    .show();
        }
        catch (Exception e)
        {
        }
        Timer timer = new Timer();
        // The activity closes 3300 ms later, on the Timer's thread rather than the UI thread.
        timer.schedule(new LicenseRetryFinishTask(this), 3300);
    }

    @Override
    public void applicationError(int errorCode)
    {
        if (owner.isFinishing())
            return;
        int i = R.string.application_error;
        try
        {
            // errorCode fills the single format argument of the application-error string.
            new MessageBuilder(owner.getApplicationContext()).setMessage(String.format(owner.getString(i), new Object[] { errorCode }))

                    .setTextColor(-1).setDuration(Toast.LENGTH_LONG).setTextSize(16.0F)
                    .setBackgroundColor(ContextCompat.getColor(owner.getApplicationContext(), R.color.accent)).setCornerRadius(5)
                    .show();
        }
        catch (Exception e)
        {
        }
        Timer timer = new Timer();
        // As with a refusal, the activity closes 3300 ms after the message, on a Timer thread.
        timer.schedule(new LicenseErrorFinishTask(this), 3300);
    }

    LicenseResultListener(OptionDialog company){
        this.owner = company;
    }

    /**
     * Option dialog whose state, handler and lifecycle these callbacks use.
     */
    final OptionDialog owner;
}
