/*
 * Deletes the hidden snapshot folder under external storage by passing its path to the database
 * helper, and logs before and after the call.
 */
package com.alvotra.photowidget.picker;

import android.os.Environment;
import android.util.Log;

class DeleteSnapshotsRunnable implements Runnable {
	final PhotoWidgetDbHelper dbHelper;
	
	DeleteSnapshotsRunnable(PhotoWidgetDbHelper dbHelper) {
		this.dbHelper = dbHelper;
	}

	@Override
	public void run() {
		  String Tag = "PhotoFrameProvider";
		  Log.d(Tag, "deleteAllSnapshots()  !!!!");
		  
		  String destPath = Environment.getExternalStorageDirectory()
			+ "/.PhotoFrameWidget/";
		  // Always passes true as the flag to deleteDirectory; this runnable has no other mode.
		  boolean deleteAll = true;
		  
		  dbHelper.deleteDirectory(destPath, deleteAll);
		  
		  Log.d(Tag, "deleteAllSnapshots()  done!!!!");
		  
	}

}
