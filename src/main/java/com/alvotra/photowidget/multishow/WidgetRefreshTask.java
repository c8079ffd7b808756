/*
 * Looks up every placed widget instance of MultiShowProvider and passes all their ids to
 * MultiShowProvider.rescheduleWidgetAlarms in one call, so a single run covers every instance
 * instead of one widget.
 */
package com.alvotra.photowidget.multishow;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

final class WidgetRefreshTask
	implements Runnable
{

	final Context context;

	WidgetRefreshTask(Context context)
	{
		this.context = context;
	}

	public void run()
	{
		ComponentName componentName = new ComponentName(context, MultiShowProvider.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		int appWidgetIds[] = appWidgetManager.getAppWidgetIds(componentName);
		MultiShowProvider.rescheduleWidgetAlarms(context, appWidgetIds);
	}
}
