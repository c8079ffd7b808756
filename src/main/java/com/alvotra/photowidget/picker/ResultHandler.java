/*
 * Main-thread callback for the loader's handler. Message 0 carries a finished LoadRequest, which
 * is cached and shown only if the view's tag still equals the file path, so a reused view never
 * gets an outdated image. Message 1 clears the worker and starts a new one under the lock.
 */
package com.alvotra.photowidget.picker;

import android.os.Handler;
import android.os.Message;

class ResultHandler implements Handler.Callback {

	final ThumbnailLoader owner;

	ResultHandler(ThumbnailLoader owner) {
		this.owner = owner;
	}

	@SuppressWarnings("unchecked")
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			LoadRequest item = (LoadRequest) msg.obj;
			if (((String) item.view.getTag()).equals(item.file.getAbsolutePath())) {
				synchronized (ThumbnailLoader.class) {
					BitmapEntry entry = new BitmapEntry(owner, item.bitmap, item.file.lastModified());
					owner.cache.put(item.file.getAbsolutePath(), entry);
				}
				Runnable updater = new ImageUpdater(owner, item.bitmap, item.view);
				owner.handler.post(updater);
			}
			break;
		case 1:
			synchronized (owner.lock) {
				owner.worker = null;
				owner.startWorker();
			}
			break;
		default:
			return false;
		}
		return true;
	}

}
