/*
 * Background loop that takes pending load requests and makes or reuses a JPEG thumbnail on disk
 * for each one. It then decodes that thumbnail and posts the request, with its bitmap, to the
 * loader's handler as message 0. Queue access happens under the owner's lock. When the queue is
 * empty, the worker clears owner.worker inside that same lock and exits, so a later push can start
 * a fresh thread. The loop also ends once owner.stopped is seen at the top of an iteration.
 */
package com.alvotra.photowidget.picker;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;

class IconWorker implements Runnable {

	final ThumbnailLoader owner;

	private ItemStack queue = null;

	public IconWorker(ThumbnailLoader owner, ItemStack queue) {
		this.owner = owner;
		this.queue = queue;

	}

	public void run() {

		while (!owner.stopped) {

			LoadRequest loadItem = null;
			String cacheName = null;
			synchronized (owner.lock) {

				if (queue == null || queue.isEmpty()) {
					owner.worker = null;
					break;
				} else {

					loadItem = queue.pop();

				}
			}
			cacheName = loadItem.file.getAbsolutePath().replace('/', '_');
			// A stored thumbnail time that differs from the file's current modification time
			// forces the thumbnail to be regenerated.
			long time = owner.diskCache.getPicker().getThumbnailModifyTime(loadItem.file.getAbsolutePath());
			if ( owner.makeThumbnail(
					loadItem.file.getAbsolutePath(),
					cacheName,
					ThumbnailLoader.thumbWidth.intValue(),
					ThumbnailLoader.thumbHeight.intValue(),time!=loadItem.file.lastModified()
							))

			{
				try {
					Bitmap b = owner.decodeFile(owner.thumbDir + cacheName);

					if (b != null) {
						loadItem.bitmap = b;
					} else {
						Log.d("ItemIcon", "Fail to generate thumbnail, use default icon");
					}
					if (loadItem.bitmap != null) {
						Message m = owner.handler.obtainMessage(0, loadItem);
						owner.handler.sendMessage(m);
					}
				} catch (Exception e) {
					Log.d("ItemIcon", "Fail to generate thumbnail, use default icon");
					e.printStackTrace();
				}
			}
		}
	}
}
