/*
 * Builds an array of AlbumEntry on a background thread from MediaStore image rows or from two
 * fixed external content providers, with scanMode choosing the query. Mode 1 groups images into
 * one entry per bucket, adding each bucket's image count, newest image path and folder
 * modification time, then sorts newest first. Mode 2 lists distinct image paths for one bucket or
 * for all images. Modes 3 and 4 keep cached paths that contain a storage prefix. The loader
 * framework calls loadInBackground, then deliverResult, which caches the array in albums so
 * onStartLoading can skip reloading; cursor and bucketCursor are shared scratch fields set back to
 * null after closing.
 */
package com.alvotra.photowidget.picker;

import android.content.AsyncTaskLoader;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class AlbumBucketLoader extends AsyncTaskLoader {
    private static final String TAG = "AlbumPickerLoader";

    private Context context;

    /**
     * Newest DATE_ADDED first, with ties broken by descending _ID, so the first row of any query
     * here is the most recently added image.
     */
    public static String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC, " + MediaStore.Images.Media._ID + " DESC";

    /**
     * Column order is relied on by readBuckets: index 0 is the file path, 1 the bucket id and 2
     * the bucket display name.
     */
    public static final String[] projection = new String[]{
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
    /**
     * Per-bucket query in mode 1 reads only the path, at index 0.
     */
    static final String[] dataProjection = {MediaStore.Images.ImageColumns.DATA};

    private Cursor cursor;
    private Cursor bucketCursor;

    public static Uri getImageUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    /**
     * When false, readBuckets puts a synthetic "All photos" entry (bucketId -1) at index 0, and
     * loadBuckets later fills in its path, count and time.
     */
    private boolean includeAll = true;

    private AlbumEntry[] albums = null;

    private boolean[] checked;

    /**
     * Selection argument for modes 2 to 4; in mode 2 the value "all_photos" removes the bucket
     * filter.
     */
    private String bucketId;

    /**
     * Only values 1 to 4 run a query; any other value returns whatever albums already holds.
     */
    private int scanMode;

    /**
     * Keeps one entry per bucket because contains compares bucket ids whenever the listed entry
     * has one, so the first, newest row of each bucket wins. Example: rows (a.jpg,5), (b.jpg,5),
     * (c.jpg,7) give entries 5→a.jpg and 7→c.jpg, preceded by "All photos" when includeAll is
     * false.
     */
    private AlbumEntry[] readBuckets(Cursor data) {
        ArrayList<AlbumEntry> mStoragePathsList = new ArrayList<AlbumEntry>();
        if (!includeAll && data.getCount() > 0) {
            mStoragePathsList.add(new AlbumEntry("", -1, "All photos"));
        }
        if (data != null && data.getCount() > 0) {
            data.moveToFirst();
            do {
                AlbumEntry entry = new AlbumEntry(data.getString(0), data.getInt(1), data.getString(2));
                if (!mStoragePathsList.contains(entry)) {
                    mStoragePathsList.add(entry);
                }
            } while (data.moveToNext());
        }
        if (!includeAll) {
            // With rows present and includeAll false, index 0 is the synthetic entry, so a size of
            // 1 means no real bucket was added.
            if (mStoragePathsList.size() == 1) {
                // remove All Photos folder if there is only 1 folder
                if (data.getCount() > 0) mStoragePathsList.remove(0);
            }
        }
        return mStoragePathsList.toArray(new AlbumEntry[mStoragePathsList.size()]);
    }

    /**
     * Entries get bucketId -1, so duplicates are found by comparing paths. Reading starts at the
     * current row, so the caller must move to the first row, and the caller also closes the
     * cursor.
     */
    private AlbumEntry[] readBucketIds(Cursor data) {
        ArrayList<AlbumEntry> mStoragePathsList = new ArrayList<AlbumEntry>();
        // A cursor with no rows gives an empty array.
        if (data.getCount() > 0) do {
            AlbumEntry entry = new AlbumEntry(data.getString(0), -1, "");
            if (!mStoragePathsList.contains(entry)) {
                mStoragePathsList.add(entry);
            }
        } while (data.moveToNext());
        return mStoragePathsList.toArray(new AlbumEntry[mStoragePathsList.size()]);
    }

    /**
     * Matched with contains, not startsWith, so a path such as "/x/storage/y" also passes.
     */
    final String[] storagePrefixes = new String[]{
            "/Removable",
            "/storage",
            "/mnt",
            "/sdcard",
            "/ext_sdcard"};

    /**
     * Keeps each distinct path that contains any storage prefix. A null path throws in contains
     * and is caught, so that row is skipped. Closes the cursor itself before returning.
     */
    private AlbumEntry[] filterStoragePaths(Cursor data) {
        ArrayList<AlbumEntry> mStoragePathsList = new ArrayList<AlbumEntry>();
        if (data.getCount() > 0) do {
            AlbumEntry entry = new AlbumEntry(data.getString(0), -1, "");
            Log.d(TAG, "cursor.getString(INDEX_BUCKET_DATA) = " + data.getString(0));
            try

            {
                for (int i = 0; i < storagePrefixes.length; i++) {
                    if (entry.data.contains(storagePrefixes[i])) {
                        if (!mStoragePathsList.contains(entry)) {
                            mStoragePathsList.add(entry);
                        }
                    }
                }
            } catch (NullPointerException e) {

            }
        } while (data.moveToNext());
        data.close();
        return mStoragePathsList.toArray(new AlbumEntry[mStoragePathsList.size()]);
    }

    public AlbumBucketLoader(Context context, boolean[] checked, boolean includeAll, String bucketId, int scanMode) {
        super(context);
        this.context = context;
        this.checked = checked;
        this.includeAll = includeAll;
        this.bucketId = bucketId;
        this.scanMode = scanMode;
    }

    /**
     * Caches results so a later onStartLoading with no content change skips reloading; the
     * framework receives them only while the loader is started.
     */
    public void setResults(AlbumEntry[] results) {
        if (isStarted()) {
            if (results != null) onReleaseResults(results);
        }
        albums = results;
        if (isStarted()) super.deliverResult(results);
        if (results != null) onReleaseResults(results);
    }

    protected void onReleaseResults(AlbumEntry[] results) {
        // For a simple List<> there is nothing to do.  For something
        // like a Cursor, we would close it here.
    }

    /**
     * Hands the canceled result to the framework, then releases the cached albums array rather
     * than the canceled one.
     */
    public void handleCanceled(AlbumEntry[] results) {
        super.onCanceled(results);
        onReleaseResults(albums);
    }

    public AlbumEntry[] loadBuckets() {

        if (scanMode == 1) {
            cursor = null;

            try {
                // A failing query is swallowed and leaves cursor null, which falls through to the
                // log at the end of this branch and returns albums unchanged.
                cursor = context.getContentResolver().query(getImageUri(), projection, null, null, sortOrder);
            } catch (Exception e) {
            }

            if (cursor != null) {
                cursor.moveToFirst();
                // Total number of image rows, later used as the "All photos" count.
                int count = cursor.getCount();


                albums = readBuckets(cursor);
                int albumCount = albums.length;
                if (albums != null && albumCount > 0) {
                    // Get details for each bucket, find the number of images and last modified time
                    long maxLastModified = 0;

                    // Starts at 1 when index 0 holds the synthetic entry, whose values are filled
                    // after the loop.
                    for (int i = includeAll ? 0 : 1; i < albumCount; i++) {
                        try {
                            File file = new File(albums[i].data);
                            // Uses the modification time of the folder holding the image; if this
                            // throws, for example with no parent, lastModified stays 0.
                            long lastModified = file.getParentFile().lastModified();
                            albums[i].lastModified = lastModified;
                        } catch (Exception e) {
                        }

                        if (albums[i].lastModified > maxLastModified) {
                            maxLastModified = albums[i].lastModified;
                        }

                        try {
                            // Query the last added image in the bucket and set its path as folder representation (to show latest thumbnail)
                            ContentResolver contentResolver = context.getContentResolver();
                            // Counts the bucket's images, and moveToNext from before the first row
                            // lands on its newest image, whose path becomes the folder thumbnail.
                            bucketCursor = contentResolver.query(getImageUri(), dataProjection, MediaStore.Images.Media.BUCKET_ID + "=?", new String[]{Long.toString(albums[i].bucketId)}, sortOrder);
                            albums[i].number = bucketCursor.getCount();
                            bucketCursor.moveToNext();
                            albums[i].data = bucketCursor.getString(0);
                        } catch (Exception e) {
                            // Any failure here abandons the whole load and returns null, though
                            // the finally block still closes both cursors.
                            return null;
                        } finally {

                            // The main cursor is closed during the first pass; readBuckets has
                            // already consumed it, so later passes find it null.
                            if (cursor != null) {
                                cursor.close();
                                cursor = null;
                            }

                            if (bucketCursor != null) {
                                bucketCursor.close();
                                bucketCursor = null;
                            }
                        }
                    }

                    // Fill in the 'All photos' entry
                    if (!includeAll && albums.length > 0) {

                        // albums[1] is the bucket of the newest image overall, and its path now
                        // holds that image, so "All photos" shows the latest thumbnail.
                        albums[0].data = albums[1].data;
                        albums[0].number = count;
                        // One more than any folder time puts it first after sorting. Example:
                        // folders at 100 and 250 give 251, sorted as 251, 250, 100.
                        albums[0].lastModified = maxLastModified + 1;

                    }

                    // sort albums
                    Arrays.sort(albums, new LastModifiedComparator());
                } else {
                    // Reached when the cursor had no rows, so no entries were built.
                    cursor.close();
                    cursor = null;
                    Log.d(TAG, "loadBucketEntries return null mBucketEntries");
                }
            } else {
                Log.d(TAG, "get cursor is null when calling loadInBackground at scan mode: " + scanMode);
            }

        } else if (scanMode == 2) {

            cursor = null;

            // "all_photos" is the id AlbumSelectDialog sends for the All photos entry.
            if (bucketId.equals("all_photos")) {
                // "all_photos" queries every image; any other id limits rows to that bucket.
                // Exceptions from these queries are not caught here.
                cursor = context.getContentResolver().query(getImageUri(), projection, null, null, sortOrder);
            } else {
                cursor = context.getContentResolver().query(getImageUri(), projection, MediaStore.Images.ImageColumns.BUCKET_ID + "=?", new String[]{bucketId}, sortOrder);
            }

            if (cursor != null) {
                // readBucketIds reads the current row first, so the cursor must be on the first
                // row.
                cursor.moveToFirst();
                albums = readBucketIds(cursor);
                cursor.close();
                cursor = null;
            } else {
                Log.d(TAG, "get cursor is null when calling loadInBackground at scan mode: " + scanMode);
            }

        } else if (scanMode == 3) {

            cursor = null;
            // Reads the cache_pathname column for one album_id from a fixed provider URI, with no
            // sort order, then keeps only paths under a storage prefix.
            cursor = context.getContentResolver().query(Uri.parse("content://com.asus.ephoto.cloud.picasa.contentprovider/photos"), new String[]{"cache_pathname"}, "album_id=?", new String[]{bucketId}, null);
            cursor.moveToFirst();
            albums = filterStoragePaths(cursor);
            cursor.close();
            cursor = null;

        } else if (scanMode == 4) {

            cursor = null;
            // Same steps as mode 3 against a second fixed provider URI.
            cursor = context.getContentResolver().query(Uri.parse("content://com.asus.ephoto.asus.contentprovider/photos"), new String[]{"cache_pathname"}, "album_id=?", new String[]{bucketId}, null);
            cursor.moveToFirst();
            albums = filterStoragePaths(cursor);
            cursor.close();
            cursor = null;
        }
        return albums;

    }

    @Override
    public void deliverResult(Object o) {
        // The framework passes the result as Object, so it is cast back to the entry array.
        setResults((AlbumEntry[]) o);
    }

    @Override
    public Object loadInBackground() {
        return loadBuckets();
    }

    @Override
    public void onCanceled(Object results) {
        handleCanceled((AlbumEntry[]) results);
    }

    @Override
    public void onReset() {
        // Cancels any running load and drops the cache, so the next start runs a fresh load.
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        if (albums != null) {
            onReleaseResults(albums);
            albums = null;
        }
    }

    @Override
    protected void onStartLoading() {
        // takeContentChanged also clears the pending change flag. A null cache, including one left
        // by a failed mode 1 load, forces a reload.
        if (takeContentChanged() || albums == null) forceLoad();
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

}
