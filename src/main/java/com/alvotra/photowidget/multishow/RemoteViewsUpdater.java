/*
 * Builds a widget's RemoteViews and runs an action on them. The framed layout is chosen when the
 * stored background index is above 0, and the frameless layout otherwise. After
 * MultiShowProvider.handleAction, the views are pushed to AppWidgetManager for every action except
 * NEXTPHOTO_ACTION, which this class never pushes itself.
 */
package com.alvotra.photowidget.multishow;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.util.Log;
import android.widget.RemoteViews;

import com.alvotra.photowidget.R;

class RemoteViewsUpdater implements Runnable {

	RemoteViewsUpdater(MultiShowProvider multishowProvider, Context ctx, int id, java.lang.String actionName)
	{
		this.multishowProvider = multishowProvider;
		context = ctx;
		widgetId = id;
		action = actionName;
	}

	public void run()
	{
		// Sets the shared context that ImageUpdateHandler and SnapLoadTask read through
		// MultiShowProvider.appContext.
		MultiShowProvider.appContext = context;
		RemoteViews frameremoteviews = null;
		try {
			
			int frameId = MultiShowProvider.getDataUtils(context).getPicker().getBackground(widgetId);
			// Index 0 and the unset value -1 both select the frameless layout.
			if(frameId > 0) {
				frameremoteviews = new RemoteViews(context.getPackageName(), R.layout.multishow_widget_layout);
			} else {
				frameremoteviews = new RemoteViews(context.getPackageName(), R.layout.noframe_multishow_widget_layout);
			}
			
			multishowProvider.handleAction(context, frameremoteviews, widgetId, action);
			if(!action.equals("com.alvotra.photowidget.multishow.NEXTPHOTO_ACTION")) {
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				appWidgetManager.updateAppWidget(widgetId, frameremoteviews);
			}
			
			return;
		} catch (NullPointerException e) {
			if(MultiShowProvider.debugEnabled) {
				Log.d("MultiShowProvider", "updatePhotoFrameRemoteViewsByID exception");
			}
		}
	}
	
	final MultiShowProvider multishowProvider;
	final Context context;
	final int widgetId;
	final String action;
}
