/*
 * Loads one photo in the background and then queues its display. doInBackground calls
 * MultiShowProvider.makeThumbnail on the PhotoInfo in params[0] and records the position from
 * params[1]. onPostExecute builds a message for MultiShowProvider.photoHandler carrying the
 * widget's RemoteViews, the target layoutId and the photo's name, and sends it after delay
 * milliseconds. The message's what value picks ImageUpdateHandler's mode: 0 when the provider's
 * active flag is set, and 1 otherwise.
 */
package com.alvotra.photowidget.multishow;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.alvotra.photowidget.picker.PhotoInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

class SnapLoadTask
	extends AsyncTask
{

	public SnapLoadTask(MultiShowProvider multishowProvider, RemoteViews remoteViews, int layoutId, int widgetId, int delay)
	{
		super();
		this.multishowProvider = multishowProvider;
		this.remoteViews = remoteViews;
		this.layoutId = layoutId;
		this.widgetId = widgetId;
		this.delay = delay;
	}
	
	protected Boolean loadInBackground(Object params[])
    {
		// Priority -4 is more favorable than the default 0 on Android's nice scale, so this load
		// runs ahead of normal-priority background work.
		android.os.Process.setThreadPriority(-4);
        // params must hold a PhotoInfo followed by an Integer position; showResult later looks the
        // photo up again by this position.
        position = ((Integer)params[1]).intValue();
        if(MultiShowProvider.debugEnabled) {
        	Log.d("MultiShowProvider", "position = "+position+", delay = "+delay);
        }
        try {
			return multishowProvider.makeThumbnail((PhotoInfo)params[0]);
        } catch(FileNotFoundException e) {
        	// make sure the photo directory exists and is hidden from the media scanner
        	File dir = new File(MultiShowProvider.photoDir);
        	File nomedia = new File(MultiShowProvider.photoDir, ".nomedia");
        	if(!dir.exists()) {
        		dir.mkdirs();
        	}
        	if(!nomedia.exists()) {
        		try {
					nomedia.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
        	}
        	return false;
        }
    }

	protected void showResult(Boolean result)
    {
        if(isCancelled()) {
            result = Boolean.valueOf(false);
        }
        // Only a 1000 ms delay rereads the UpdateOne preference, which defaults to true; other
        // delays keep the provider's current active flag.
        if(delay == 1000) {
        	SharedPreferences sharedPreferences = MultiShowProvider.appContext.getSharedPreferences("MultiShow", Context.MODE_PRIVATE);
    		multishowProvider.active = sharedPreferences.getBoolean("UpdateOne", true);
        }
        if(remoteViews != null) {
        	// The photo is fetched again by position, so the message uses whatever getPhoto
        	// returns at display time.
        	PhotoInfo snap = multishowProvider.getPhoto(position);
        	Message message;

    		if(multishowProvider.active) {
    			message = MultiShowProvider.photoHandler.obtainMessage(0);
    		} else {
    			message = MultiShowProvider.photoHandler.obtainMessage(1);
    		}
    			
        	if(snap != null) {
        		
        		String s = snap.name;
        		message.arg1 = widgetId;
        		message.arg2 = position;
        		message.obj = remoteViews;
        		Bundle bundle = new Bundle();
        		bundle.putString("imgPath", s);
        		bundle.putString("originPath", snap.originName);
        		bundle.putInt("layoutId", layoutId);
        		message.setData(bundle);
        	} else {
        		if(MultiShowProvider.debugEnabled) {
    				Log.e("MultiShowProvider", "Snap is null !!!");
    			}
        		message.arg1 = widgetId;
        		message.arg2 = position;
        		message.obj = remoteViews;
        		// With no photo the data is cleared; Message.getData then returns an empty Bundle,
        		// so the handler reads a null imgPath and a layoutId of 0.
        		message.setData(null);
        	}
        	// The message is delivered delay milliseconds after this call, on photoHandler's
        	// looper.
        	MultiShowProvider.photoHandler.sendMessageDelayed(message, delay);
        } else {
            if(MultiShowProvider.debugEnabled) {
            	Log.e("MultiShowProvider", "mRemoteViews is null !!!");
            }
        }
    }
    
    private RemoteViews remoteViews;
    private int widgetId, layoutId, position, delay;
    final MultiShowProvider multishowProvider;
	
	/**
	 * AsyncTask's untyped entry points forward to the typed helpers above.
	 */
	protected Object doInBackground(Object[] paramArrayOfObject)
	{
		return loadInBackground(paramArrayOfObject);
	}

	protected void onPostExecute(Object result)
	{
		showResult((Boolean)result);
	}
}
