/*
 * Only openFile does real work. It opens the named file read-only, whatever mode the caller asks
 * for. query, insert, delete and update change nothing and return null or zero, and every URI
 * reports image/jpeg.
 */
package com.alvotra.photowidget.picker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves the widgets' snapshot files by content URI, so the home screen can read them. The URI's
 * last segment is the snapshot's file name in the snapshot folder.
 */
public class ImageProvider extends ContentProvider {
    /**
     * Callers append a snapshot file name to this prefix. openFile keeps only the last path
     * segment, so prefix + "w12.jpg" opens w12.jpg in the .PhotoFrameWidget folder of external
     * storage.
     */
    public static final String CONTENT_URI_PREFIX = "content://com.alvotra.photowidget.picker.image/";

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(Environment.getExternalStorageDirectory() + "/.PhotoFrameWidget/",
                uri.getLastPathSegment());
        // The requested mode is ignored. A missing file makes open throw FileNotFoundException to
        // the reader.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public boolean onCreate() {
        // There is nothing to set up; true reports a successful start.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // Fixed type for every URI, whatever the file holds.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
