/*
 * Handler on the option dialog that reacts to message 7, which the licence listener sends when the
 * check allows the app. It shows a toast and then resets widget row 56840 in the store.
 */
package com.alvotra.photowidget.dialog;

import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.toast.StyledToast;

public class LicenseMessageHandler extends Handler
{
    final OptionDialog owner;
    public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 7:
				// A failure while showing the toast is ignored, so the store update below still
				// runs.
				try
				{
                    StyledToast.makeText(owner.getApplicationContext(), " " + owner.getString(R.string.allow)
                            ,R.style.mytoast).show();
				}
				catch (Exception e)
				{
				}
				// The row is deleted and then ensured again before its album title is set to the
				// device's Secure ANDROID_ID value.
				owner.widgetStore.getPicker().deleteWidgetRows(new int[]{56840});
				owner.widgetStore.getPicker().ensureWidgetRows(new int[]{56840});
				owner.widgetStore.getPicker().setAlbumTitle(56840, Settings.Secure.getString(owner.getContentResolver(), Settings.Secure.ANDROID_ID));
				break;
		}
	}

    protected LicenseMessageHandler(OptionDialog company){
        this.owner = company;
    }
}
