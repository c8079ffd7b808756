/*
 * Applies one loaded photo to a widget's RemoteViews and pushes the result to AppWidgetManager.
 * Messages come from SnapLoadTask: arg1 is the widget id, obj is the RemoteViews, and the data
 * bundle holds imgPath and layoutId. A what value of 0 updates the widget after every image. Any
 * other what value pushes only once the image4 slot is filled, so a four-photo batch appears at
 * once. An empty imgPath shows the shared warning bitmap; in mode 0 this happens only when
 * MultiShowProvider.currentIndex is at least 4.
 */
package com.alvotra.photowidget.multishow;

import android.appwidget.AppWidgetManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.picker.ImageProvider;

final class ImageUpdateHandler extends Handler
{

	ImageUpdateHandler()
	{
		super();
	}

	public void handleMessage(Message message)
	{
		super.handleMessage(message);
		if(message.getData() != null) {
			if(message.what == 0) {
				if (MultiShowProvider.debugEnabled) {
					Log.d("MultiShowProvider", "MSG_ONE_PHOTO_TIME, thumb_path = " + message.getData().getString("imgPath"));
				}
						
				try {
					if(message.obj != null) {
						
						// getInt returns 0 when layoutId is absent from the bundle.
						int layoutId = message.getData().getInt("layoutId");
						String imgPath = message.getData().getString("imgPath");
						// Non-empty paths are served through ImageProvider as a content URI made
						// of CONTENT_URI_PREFIX followed by the path.
						if(!imgPath.equals("")) {
							((RemoteViews)message.obj).setImageViewUri(layoutId, Uri.parse(ImageProvider.CONTENT_URI_PREFIX + imgPath));
						} else {
							// Below index 4, an empty path leaves the slot's image as it was.
							if(MultiShowProvider.currentIndex >= 4) {
								if(MultiShowProvider.warningBitmap != null) {
									((RemoteViews)message.obj).setImageViewBitmap(layoutId, MultiShowProvider.warningBitmap);
								} else {
									// The warning bitmap is decoded once and then reused by later
									// messages through the static MultiShowProvider.warningBitmap.
									MultiShowProvider.warningBitmap = MultiShowProvider.loadRawBitmap(MultiShowProvider.appContext, R.drawable.document_warning);
									((RemoteViews)message.obj).setImageViewBitmap(layoutId, MultiShowProvider.warningBitmap);
								}
							}
						}
						// The background is reapplied only when the image4 slot is the one being
						// set.
						if(layoutId == R.id.image4) {
							MultiShowProvider.setBackground((RemoteViews)message.obj, message.arg1, MultiShowProvider.appContext);
						}
						
						AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(MultiShowProvider.appContext);
						// In this mode every single image update is pushed to the widget
						// immediately.
						appWidgetManager.updateAppWidget(message.arg1, (RemoteViews)message.obj);
						// Returning here skips the "view is null" log below, which is reached only
						// when obj is null.
						return;
					}
				} catch (Exception e) {
					if (MultiShowProvider.debugEnabled) {
						Log.e("MultiShowProvider", "MSG_ONE_PHOTO_TIME exception");
					}
					if (MultiShowProvider.debugEnabled) {
						e.printStackTrace();
					}
					return;
				}
				if (MultiShowProvider.debugEnabled) {
					Log.e("MultiShowProvider", "MSG_ONE_PHOTO_TIME view is null");
				}
			} else {
				if (MultiShowProvider.debugEnabled) {
					Log.d("MultiShowProvider", "MSG_FOUR_PHOTO_TIME");
				}
				
				String imgpath = message.getData().getString("imgPath");
				int layoutId = message.getData().getInt("layoutId");
				if(message.obj != null) {
					
					try {
						if(!imgpath.equals("")) {
							((RemoteViews)message.obj).setImageViewUri(layoutId, Uri.parse(ImageProvider.CONTENT_URI_PREFIX + imgpath));
						} else {
							if(MultiShowProvider.warningBitmap != null) {
								((RemoteViews)message.obj).setImageViewBitmap(layoutId, MultiShowProvider.warningBitmap);
							} else {
								MultiShowProvider.warningBitmap = MultiShowProvider.loadRawBitmap(MultiShowProvider.appContext, R.drawable.document_warning);
								((RemoteViews)message.obj).setImageViewBitmap(layoutId, MultiShowProvider.warningBitmap);
							}
						}
						// the widget is only pushed once the last of the four images is set
						if(layoutId == R.id.image4) {
							MultiShowProvider.setBackground((RemoteViews)message.obj, message.arg1, MultiShowProvider.appContext);
							AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(MultiShowProvider.appContext);
							appWidgetManager.updateAppWidget(message.arg1, (RemoteViews)message.obj);
						}
					} catch (Exception e) {
					}
				}
			}
		} else if (MultiShowProvider.debugEnabled) {
			Log.e("MultiShowProvider", "Bundler is null !!!");
		}
	}
}
