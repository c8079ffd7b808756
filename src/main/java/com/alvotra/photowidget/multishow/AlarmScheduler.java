/*
 * Reschedules the next-photo broadcast for one widget when it runs. On API 22 and later it
 * refreshes the shared MultiShowProvider.slideshowPlaying flag from the picker store. If the
 * slideshow is playing, it builds a NEXTPHOTO_ACTION broadcast addressed to MultiShowProvider and
 * hands it to MultiShowProvider.scheduleService with the stored interval as the delay.
 */
package com.alvotra.photowidget.multishow;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

class AlarmScheduler implements Runnable {

	AlarmScheduler(MultiShowProvider multishowProvider, Context ctx, int id, Intent sourceIntent)
	{
		this.multishowProvider = multishowProvider;
		context = ctx;
		widgetId = id;
		intent = sourceIntent;
	}

	public void run()
	{
		PendingIntent pendingIntent;
		Bundle bundle;

		if(Build.VERSION.SDK_INT >= 22) {
			try {
				// If this lookup throws, slideshowPlaying keeps whatever value it held before, so
				// the check below uses that earlier value.
				MultiShowProvider.slideshowPlaying = MultiShowProvider.getDataUtils(context).getPicker().isSlideshow(widgetId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(MultiShowProvider.slideshowPlaying) {
				int delay;
				delay = MultiShowProvider.getDataUtils(context).getPicker().getInterval(widgetId);
				int photoCount;
				photoCount = MultiShowProvider.getDataUtils(context).getPicker().getCount(widgetId);
				// With four or fewer photos the stored interval is replaced by a fixed 150000 ms;
				// for example, a 5000 ms interval with a count of 3 still waits 150000 ms.
				if(photoCount <= 4) {
					delay = 150000;
				}
				bundle = new Bundle();
				bundle.putInt("appWidgetId", widgetId);
				Intent nextPhotoIntent = new Intent("com.alvotra.photowidget.multishow.NEXTPHOTO_ACTION");
				nextPhotoIntent.putExtras(bundle);
				nextPhotoIntent.setClass(context, MultiShowProvider.class);
				if(Build.VERSION.SDK_INT >= 16) {
					nextPhotoIntent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
				}
				// Using widgetId as the request code with FLAG_UPDATE_CURRENT gives each widget
				// its own PendingIntent, and rescheduling the same widget updates that intent's
				// extras rather than adding a second one.
				pendingIntent = PendingIntent.getBroadcast(context, widgetId, nextPhotoIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				MultiShowProvider.scheduleService(context, pendingIntent, delay);
			}
		}
	}
	
	final MultiShowProvider multishowProvider;
	final Context context;
	final int widgetId;
	final Intent intent;
}
