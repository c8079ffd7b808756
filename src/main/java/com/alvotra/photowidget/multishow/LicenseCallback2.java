/*
 * Receives license-check results for MultiShowSettings and does nothing once that activity is
 * finishing. allow posts a LicenseAllowRunnable to the main looper, where its dialog and toast
 * work runs. dontAllow shows a retry message and finishes the activity 3 seconds later through a
 * LicenseExitTask. applicationError shows a toast containing the error code.
 */
package com.alvotra.photowidget.multishow;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.toast.MessageBuilder;

import java.util.Timer;

class LicenseCallback2 implements com.google.android.vending.licensing.LicenseCheckerCallback {

	LicenseCallback2(MultiShowSettings multishowsettings)
	{
		settings = multishowsettings;
	}

	@Override
	public void allow(int i)
	{
		if(settings.isFinishing()) {
			return;
		} else {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new LicenseAllowRunnable(this));
		    return;
		}
	}

	@Override
	public void dontAllow(int i)
	{
        if(settings.isFinishing()) {
        	return;
        } else {
        	// The message is best-effort: any failure while building or showing it is ignored, and
        	// the timed exit is still scheduled.
        	try {
        		MessageBuilder messagebuilder = new MessageBuilder(settings.getApplicationContext());
        		String s = settings.getString(R.string.unlicensed_dialog_retry_body);
        		android.content.Context context = settings.getApplicationContext();
        		int color = ContextCompat.getColor(context, R.color.accent);
        		// textColor -1 is the ARGB int for opaque white.
        		messagebuilder.text(String.format(s)).textColor(-1).length(1).textSize(16F)
        				.backgroundColor(color).cornerRadius(5).show();
        	} catch (Exception exception) { }

        	(new Timer()).schedule(new LicenseExitTask(this), 3000L);
        	return;
        }
	}

	@Override
	public void applicationError(int i)
	{
		if(!settings.isFinishing()) {
			// The error code is inserted into the application_error format string.
			Toast.makeText(settings.getApplicationContext(), String.format(settings.getString(R.string.application_error), new Object[] {
				Integer.valueOf(i)
			}), Toast.LENGTH_LONG).show();
		}
	}
	
	final MultiShowSettings settings;

}
