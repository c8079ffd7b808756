package com.alvotra.photowidget.multishow;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

/**
 * Re-arms the slideshow alarms for every placed instance of this widget provider.
 */
final class WidgetRefreshTask
	implements Runnable
{

	final Context context;

	WidgetRefreshTask(Context context1)
	{
		context = context1;
	}

	public void run()
	{
		ComponentName componentname = new ComponentName(context, MultiShowProvider.class);
		AppWidgetManager appwidgetmanager = AppWidgetManager.getInstance(context);
		int appWidgetIds[] = appwidgetmanager.getAppWidgetIds(componentname);
		MultiShowProvider.rescheduleWidgetAlarms(context, appWidgetIds);
	}
}
