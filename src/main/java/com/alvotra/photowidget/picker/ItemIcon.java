/*
 * Shows photo thumbnails in image views without blocking the caller. setIcon first checks an
 * access-ordered cache keyed by absolute path, which is valid only while the file's lastModified
 * matches. On a miss it pushes a request onto WaitingStack under mLock and starts a single
 * low-priority decode thread if none is running. That thread takes the newest request first and
 * calls makeThumbnail to write a sampled, EXIF-rotated JPEG into a hidden folder. It then reads
 * the JPEG back and hands it through mHandler to MsgLoop, which caches and displays it only if the
 * view still shows the same path.
 */
package com.alvotra.photowidget.picker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.alvotra.photowidget.widgets.PhotoData;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Stack;

public class ItemIcon {

    private static final String TAG = "ItemIcon";

    /** Debug flag */
    private final static boolean DEBUG = false;

    private Context mContext;
    /**
     * Maximum number of bitmaps kept in mBitmapCache; removeEldestEntry drops the least recently
     * used entry once the size exceeds it.
     */
    private final static int CACHE_CAPACITY = 256;
    /**
     * Resolver captured in the constructor; deletePhotoInfo and getOrientation call
     * mContext.getContentResolver() themselves.
     */
    ContentResolver mCr;

    /**
     * HashMap<FilePath, BitMap>
     */
    private LinkedHashMap<String, CacheItem> mBitmapCache;

    /**
     * Snapshot dir
     */
    private String mSnapshotDir;

    /** Item Icon embedded class CacheItem, that trace Bitmap and its timestamp, used for cache */
    private class CacheItem {
        Bitmap bitmap = null;
        /**
         * Holds the source file's lastModified at decode time; setIcon reuses the bitmap only
         * while the file still reports this value.
         */
        long time = -1;

        public CacheItem(Bitmap b, long t) {

            bitmap = b;
            time = t;
        }
    };

    /** Item Icon embedded data class */
    private class Icon {
        int rotation;
        /**
         * file and view identify the request; bitmap is filled by the decode thread before the
         * icon is sent to the handler.
         */
        File file;
        Bitmap bitmap;
        ImageView view;
    }

    /**
     * When query thumbnail items, the Query which be created first will be finished first, This Stack//
     * is used for saving the latest query and its View.//
     */
    private WaitingStack mWaitingStack = new WaitingStack();

    /**
     * Two stacks kept in lockstep, one of icons and one of their absolute paths, so indexOf can
     * find a request by path rather than by Icon identity. Every push and pop touches both, and
     * the shown callers hold mLock while doing so.
     */
    private class WaitingStack {

        private Stack<Icon> mStackIcon = new Stack<Icon>();
        private Stack<String> mStackPath = new Stack<String>();

        /**
         * Returns the most recently pushed request, so the newest setIcon call is decoded before
         * older pending ones. Stack.pop throws EmptyStackException when empty, which is why run()
         * checks empty() first.
         */
        public Icon pop() {

            mStackPath.pop();
            return mStackIcon.pop();
        }

        public void push(Icon icon) {

            mStackPath.push(icon.file.getAbsolutePath());
            mStackIcon.push(icon);
        }

        public boolean empty() {

            return mStackIcon.empty();
        }

        /**
         * Removes the entry at idx from both stacks; indexOf compares paths, and Stack.indexOf
         * returns the oldest matching request.
         */
        public Icon remove(int idx) {

            mStackPath.remove(idx);
            return mStackIcon.remove(idx);
        }

        public int indexOf(Icon icon) {

            return mStackPath.indexOf(icon.file.getAbsolutePath());
        }
    };

    /** If currently there aren't any other thread, this is the flag of thread notification */
    private Thread mDecodeThread = null;
    /**
     * Guards mWaitingStack and mDecodeThread. The decode thread clears mDecodeThread under this
     * lock before exiting, so the next setIcon starts a fresh thread.
     */
    final Object mLock = new Object();

    /**
     * Handler, if finish generate a thumbnail, send message to main thread, to change the view's thumbnail
     */
    private static final int MSG_DECODE_FINISH = 0;
    private static final int MSG_DECODE_ERROR = 1;
    /**
     * Set by release(); the decode loop tests it before each pop and stops once it is true.
     */
    private boolean isInterrupted = false;

    /**
     * Runs on the looper of the thread that created ItemIcon, because mHandler is built without an
     * explicit Looper during construction.
     */
    private class MsgLoop implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DECODE_FINISH: {
                    Icon icon = (Icon) msg.obj;
                    // Check whether the get view , is still the same view to show
                    if ((((String) icon.view.getTag()).equals(icon.file.getAbsolutePath()))) {

                        // Cache writes use the class monitor, the same lock clearCache takes. The
                        // entry records lastModified now, so setIcon can detect a later edit of
                        // the file.
                        synchronized (ItemIcon.class) {
                            CacheItem itemcache = new CacheItem(icon.bitmap, icon.file.lastModified());
                            mBitmapCache.put(icon.file.getAbsolutePath(), itemcache);
                        }
                        BitmapDisplayer dis = new BitmapDisplayer(icon.bitmap, icon.view);
                        // Posting defers setImageBitmap to a later turn of the same looper.
                        mHandler.post(dis);
                    }
                    return true;
                }
                case MSG_DECODE_ERROR: {
                    // Forgets the current thread and starts another, so requests still on the
                    // stack get decoded.
                    synchronized (mLock) {
                        mDecodeThread = null;
                        startDecodeLocked();
                    }
                    return true;
                }
                default:
                    return false;
            }
        }
    }

    /** Delete the photo from database */
    private boolean deletePhotoInfo(String path) {

        Cursor cursor = null;
        try {
            String[] projection = {"_data", "_id"};
            // Finds the media row whose _data equals path. The newest row by datetaken comes
            // first, and column 1 of the projection is its _id.
            cursor = mContext.getContentResolver().query(AlbumPickerLoader.getUri(), projection,
                    "_data=?", new String[]{path},
                    "datetaken desc");

            Uri uri = null;

            // Returns false when the query yields null, finds no row, or throws. Otherwise exactly
            // one row, the first, is deleted by appending its _id to the loader's content URI.
            if (cursor == null) {
                return false;

            } else if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                uri = AlbumPickerLoader.getUri();
                uri = uri.buildUpon().appendPath(cursor.getString(1))
                        .build();
                mContext.getContentResolver().delete(uri, null,
                        null);
            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;

        } finally {

            if (cursor != null) {
                try {
                    cursor.close();

                } catch (Exception e) {
                }
            }
        }
        return true;
    }

    /** Image Orientation to Degress */
    private static int exifOrientationToDegrees(final int exifOrientation) {
        // Maps only the three plain rotations to clockwise degrees; every other orientation value,
        // including mirrored ones, yields 0.
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90)
            return 90;
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180)
            return 180;
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270)
            return 270;
        return 0;
    }

    /** If properly set the max size, the prescaled image can be stored in disk */
    private Bitmap loadPrescaledBitmap(String file) throws IOException {
        // Decodes a thumbnail already written by makeThumbnail at full size with default options.
        // It returns null on a decode failure or OutOfMemoryError; a missing file throws
        // FileNotFoundException, which run() catches.
        Bitmap bm = null;
        File etcFile = new File(file);
        FileInputStream etcInputStream = new FileInputStream(etcFile);
        try {
            bm = BitmapFactory.decodeFileDescriptor(etcInputStream.getFD());

        } catch (OutOfMemoryError e) {

        }
        etcInputStream.close();
        return bm;
    }

    /**
     * Read picture, scale it down to the target view size and apply its rotation.
     */
    public static Bitmap loadResizedBitmap(String pathName, int maxWidth, int maxHeight, boolean exactSize) {
        // Scales by powers of two, then rotates the result by the photo's EXIF orientation. Images
        // whose bounds cannot be read return null.
        Bitmap result = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;

        // Just Calculator Scale Size, no load actual image
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight and returns no
        // bitmap.
        result = BitmapFactory.decodeFile(pathName, options);

        // Check the Scale Size
        if (options.outHeight > 0 && options.outWidth > 0) {
            int oriWidth = options.outWidth;
            int oriHeight = options.outHeight;

            // Scale Bitmap to nearly value with ratio
            options.inSampleSize = 1;
            while (options.outWidth > maxWidth || options.outHeight > maxHeight) {
                // The break is tested before doubling, so inSampleSize can still reach 32 when an
                // image is very large.
                if (options.inSampleSize > 16) {
                    break;
                }
                // Example: a 4000x3000 photo with 480x480 limits goes 2000x1500 (2), 1000x750 (4),
                // 500x375 (8), 250x187 (16), then both sides fit.
                options.outWidth >>= 1;
                options.outHeight >>= 1;
                options.inSampleSize <<= 1;
            }

            // A second bounds-only pass with the chosen inSampleSize refreshes outWidth and
            // outHeight with the size the decoder will actually produce.
            result = BitmapFactory.decodeFile(pathName, options);
            if (options.inSampleSize > 1 && (options.outWidth == oriWidth || options.outHeight == oriHeight)) {
                return result;
            }
            options.inJustDecodeBounds = false;
            // This is the real pixel decode; outWidth and outHeight now hold the sampled size that
            // the rotation below uses.
            result = BitmapFactory.decodeFile(pathName, options);

            int rotation = rotationForImage(pathName);
            if (rotation == 0) {
                return result;
            }

            // Do its resized.
            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                // createBitmap with a rotation matrix produces a new rotated bitmap. The old one
                // is recycled only when a different object came back, because createBitmap may
                // return its source.
                WeakReference<Bitmap> weakBitmap = new WeakReference<Bitmap>(Bitmap.createBitmap(result, 0, 0,
                                options.outWidth, options.outHeight,
                                matrix, true));
                if (weakBitmap.get() != null && weakBitmap.get() != result) {
                    result.recycle();
                    result = weakBitmap.get();
                }
            }
        }

        return result;
    }

    /**
     * Get Photo's Orientation from its exif data, in degrees.
     */
    public static int rotationForImage(String path) {
        // Any EXIF read failure, such as an unreadable or non-JPEG file, is logged and yields 0,
        // so callers skip rotation.
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
            rotation = exifOrientationToDegrees(orientation);
        } catch (Exception ex) {
            Log.e("ItemIcon", "Error checking exif", ex);
        }
        return rotation;
    }
    
    /**
     * Resize photo exactly.
     */
    public Bitmap loadResizedBitmapByArray(String path, int maxWidth, int maxHeight) {
        // open original file to read raw byte data
        File file = new File(path);
        byte[] bArray = null;
        FileInputStream is = null;
        try {
            // The array is sized from the file length, and every decode below works from this
            // in-memory copy.
            bArray = new byte[(int) file.length()];
            is = new FileInputStream(file);
            is.read(bArray);

        } catch (IOException e) {
            Log.e(TAG, "Fail to read file:" + path);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }

        Bitmap bm = null;

        // try to decode the raw byte data to bitmap with scaling
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        bm = BitmapFactory.decodeByteArray(bArray, 0, bArray.length, options);
        // apply scale to decoding if bitmap size exceeds desired size
        while (options.outHeight > maxWidth || options.outWidth > maxHeight) {
            options.outHeight = options.outHeight / 2;
            options.outWidth = options.outWidth / 2;
            options.inSampleSize = Math.max(options.inSampleSize, 1) * 2;
        }

        // inSampleSize stays 0 when no halving happened, and the decoder treats that as 1. So the
        // full decode here runs for images that already fit as well.
        if (options.inSampleSize != 1) {
            options.inJustDecodeBounds = false;
            // load bitmap again with full loading option
            bm = BitmapFactory.decodeByteArray(bArray, 0, bArray.length, options);
        }

        int rotation = rotationForImage(path);
        if (rotation == 0 || rotation == 0) {
            return bm;
        }

        // Do its resized.
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            // This fallback decode at full size is used when the sampled decode returned null.
            if (bm == null) {
                bm = BitmapFactory.decodeByteArray(bArray, 0, bArray.length);
            }
            WeakReference<Bitmap> weakBitmap = new WeakReference<Bitmap>(Bitmap.createBitmap(
                            bm, 0, 0,
                            bm.getWidth(), bm.getHeight(),
                            matrix, true));
            if (weakBitmap.get() != null && weakBitmap.get() != bm) {
                bm.recycle();
                bm = weakBitmap.get();
            }
        }

        return bm;
    }

    /**
     * Size limits of the generated thumbnails.
     */
    private final static Integer MAX_WIDTH = new Integer(480);
    private final static Integer MAX_HEIGHT = new Integer(480);

    /** Generated thumbnail jpg files */
    public boolean makeThumbnail(String path, String name, int maxWidth, int maxHeight, boolean force) {
        FileDescriptor fd = null;
        /* Check existing, or pass them */
        try {
            // An empty name skips the existing-file check. A null name falls into the
            // NullPointerException handler and returns false.
            if (!name.equals("")) {
                File thumbnailFile = new File(mSnapshotDir + name);
                if (thumbnailFile.length() > 0) {
                    if (!force) {
                        return true;
                    }
                    thumbnailFile.deleteOnExit();
                }
            }
        } catch (NullPointerException npe) {
            Log.d(TAG, "makeThumbnail exception ! ");
            return false;
        }

        File etcFile = new File(path);
        FileInputStream etcInputStream = null;
        try {
            etcInputStream = new FileInputStream(etcFile);
            fd = etcInputStream.getFD();
        } catch (FileNotFoundException e) {
            // The file is gone but its folder remains, so its media database row is stale and is
            // deleted.
            if (etcFile.getParentFile().exists()) {
                deletePhotoInfo(etcFile.getAbsolutePath());
            }
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Stores the source's lastModified for this path; on the next request, run() compares it
        // with the file to decide whether to force a rebuild.
        mDataUtils.getWidgetDBHelper().setThumbnailTime(etcFile.getAbsolutePath(), etcFile.lastModified());

        /* Create snapshot */
        Bitmap b = null;
        FileOutputStream out = null;
        boolean result = false;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = 1;

            b = BitmapFactory.decodeFileDescriptor(fd, null, options);
            // Example: 3264x2448 with 480x480 limits goes 1632x1224 (2), 816x612 (4), then 408x306
            // (8).
            while (options.outHeight > maxWidth || options.outWidth > maxHeight) {
                options.outHeight = options.outHeight / 2;
                options.outWidth = options.outWidth / 2;
                options.inSampleSize *= 2;
            }
            // These are the sampled bounds, not the source size; the rotation step uses them as
            // its source rectangle.
            int oriWidth = options.outWidth;
            int oriHeight = options.outHeight;

            // Only an image larger than the limits gets a pixel decode here. A fitting one keeps b
            // null from the bounds pass and is decoded later without options.
            boolean needLoadActualSize = options.inSampleSize != 1;

            int rotation = rotationForImage(path);
            if (needLoadActualSize) {
                options.inJustDecodeBounds = false;
                try {
                    b = BitmapFactory.decodeFileDescriptor(fd, null, options);
                } catch (OutOfMemoryError e) {
                    // may out of memory here, ignore it
                    return false;
                }

            }

            if (needLoadActualSize && rotation != 0 && b == null) {
                Log.e(TAG, "Fail to create bitmap:" + path);
                return false;
            }

            // Opening the stream creates or truncates the thumbnail file before any pixels are
            // written.
            out = new FileOutputStream(mSnapshotDir + name);

            // For fitting, unrotated images, the descriptor is decoded in full. If that throws
            // NullPointerException, which happens when getFD failed and fd is null, the image is
            // decoded again by path.
            if (!needLoadActualSize && rotation == 0) {
                try {
                    if (b != null) {
                        b.compress(Bitmap.CompressFormat.JPEG, 85, out);
                    } else {
                        try {
                            b = BitmapFactory.decodeFileDescriptor(fd);
                            if (b == null)
                                return false;
                            b.compress(Bitmap.CompressFormat.JPEG, 85, out);

                        } catch (NullPointerException e1) {
                            b = BitmapFactory.decodeFile(path);
                            if (b == null)
                                return false;
                            b.compress(Bitmap.CompressFormat.JPEG, 85, out);
                        }

                    }
                    result = true;
                } catch (OutOfMemoryError e) {
                    return false;
                }

            } else {

                if (rotation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotation);

                    // Fitting but rotated images arrive here with b still null, so they are
                    // decoded now with the same options.
                    if (b == null) {
                        options.inJustDecodeBounds = false;
                        b = BitmapFactory.decodeFileDescriptor(fd, null, options);
                    }

                    // Do its resized.
                    if (oriWidth > 0 && oriHeight > 0) {

                        WeakReference<Bitmap> weakBitmap = new WeakReference<Bitmap>(Bitmap.createBitmap(
                                        b, 0, 0,
                                        oriWidth, oriHeight,
                                        matrix, true));
                        if (weakBitmap.get() != null && weakBitmap.get() != b) {
                            b.recycle();
                            b = weakBitmap.get();
                        }
                    }
                }

                if (b != null) {
                    // This path stores the compress() result and uses quality 80; the path above
                    // uses 85 and reports true.
                    result = b.compress(Bitmap.CompressFormat.JPEG, 80, out);
                }

            }
            out.flush();
            out.close();

        } catch (IOException e) {
            Log.e(TAG, e.toString());
            result = false;
        } finally {

            try {
                // The bitmap is recycled because only the file is kept; run() reloads the
                // thumbnail from disk.
                if (b != null) {
                    b.recycle();
                }
                etcInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return result;
    }

    private PhotoData mDataUtils;

    public ItemIcon(Context ctx) {

        mContext = ctx;
        mCr = mContext.getContentResolver();
        // An access-ordered LinkedHashMap that drops its eldest entry once it holds more than
        // CACHE_CAPACITY (256) bitmaps. Because it is access-ordered, each get() in setIcon also
        // marks that entry as the most recently used.
        mBitmapCache = new LinkedHashMap<String, CacheItem>(64, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, CacheItem> eldest) {
                return size() > CACHE_CAPACITY;
            }
        };
        // makeThumbnail appends the name directly to this path, so the directory string ends with
        // a slash.
        mSnapshotDir = Environment.getExternalStorageDirectory() + "/.PhotoFrameWidget/" + ".thumbnail/";
        File dir = new File(mSnapshotDir);
        if (!dir.exists()) dir.mkdirs();

        // Shared PhotoData instance whose widget database stores the per-path thumbnail times.
        mDataUtils = PhotoData.getInstance(mContext.getApplicationContext());

    }

    /** Handler to transfer Thread */
    private Handler mHandler = new Handler(new MsgLoop());

    /**
     * The caller must hold mLock. A non-null mDecodeThread means a thread is already draining the
     * stack, so a new request only needs to be pushed.
     */
    private void startDecodeLocked() {
        if (mDecodeThread == null) {

            IconRunnable runnable = new IconRunnable(this.mWaitingStack);
            mDecodeThread = new Thread(runnable);
            mDecodeThread.setName("Icon-Thread");
            mDecodeThread.setPriority(Thread.MIN_PRIORITY);
            mDecodeThread.start();
        }
    }

    public void clearCache() {
        // Uses the same class monitor as the cache write in MsgLoop.
        synchronized (ItemIcon.class) {
            if (mBitmapCache != null) {
                mBitmapCache.clear();
            }
        }
    }

    /** read orientation from database. to find its own orientation. use android database */
    public int getOrientation(String file) {
        // Reads the orientation column of the newest media row, by datetaken, whose _data equals
        // file. It returns 0 when there is no row or the query returns null.
        int orientation = 0;
        Uri uri = AlbumPickerLoader.getUri();
        uri = uri.buildUpon().appendQueryParameter("limit",
                        String.valueOf(1))
                        .build();
        final String[] projections = {
                        "_data",
                        "datetaken",
                        "orientation"
        };
        final String sortOrder = "datetaken desc";
        Cursor cursor = mContext.getContentResolver().query(uri, projections,
                        "_data=?",
                        new String[]{file},
                        sortOrder);

        if (cursor != null) {
            if (cursor.moveToNext()) {
                orientation = cursor.getInt(2);
            }
            cursor.close();
        }

        return orientation;
    }

    /************************************************************************************************/
    /** Decode Runnable, new thread decode icon and set it to imageview */
    private class IconRunnable implements Runnable {
        /**
         * The shared WaitingStack; run() touches it only under mLock.
         */
        private WaitingStack mStack;

        public IconRunnable(WaitingStack stack) {
            mStack = stack;
        }

        /**
         * Only the pop is locked; thumbnail work runs unlocked so setIcon can keep pushing. The
         * empty check, clearing mDecodeThread and the return happen in one locked block, so any
         * later push finds mDecodeThread null and starts a new thread.
         */
        public void run() {

            while (!isInterrupted) {

                Icon icon;
                synchronized (mLock) {

                    if (mStack == null || mStack.empty()) {

                        mDecodeThread = null;
                        /* Thread nothing to do, exit */

                        return;
                    }
                    /* Next Icon , pop it */
                    icon = mStack.pop();

                }// End Locked

                boolean makeSuccess = false;

                // make thumbnail, regenerate it if the photo changed since the last one
                String thumbName = icon.file.getAbsolutePath().replace('/', '_');
                long thumbModDate = mDataUtils.getWidgetDBHelper().getThumbnailTime(icon.file.getAbsolutePath());
                // Forces a rebuild when the stored thumbnail time differs from the file's current
                // lastModified.
                makeSuccess = makeThumbnail(icon.file.getAbsolutePath(), thumbName, MAX_WIDTH, MAX_HEIGHT,
                                thumbModDate != icon.file.lastModified());

                if (makeSuccess) {
                    try {
                        Bitmap b = loadPrescaledBitmap(mSnapshotDir + thumbName);

                        if (b != null) {
                            icon.bitmap = b;
                        } else {
                            Log.d(TAG, "Fail to generate thumbnail, use default icon");
                        }
                        // The handler gets the icon only when a bitmap was loaded; otherwise the
                        // view keeps its current image.
                        if (icon.bitmap != null) mHandler.sendMessage(mHandler.obtainMessage(MSG_DECODE_FINISH, icon));
                    } catch (Exception e) {
                        Log.d(TAG, "Fail to generate thumbnail, use default icon");
                        e.printStackTrace();
                    }
                }
            }
        }

    }


    /** Bitmap Display Runnable */
    class BitmapDisplayer implements Runnable {
        Bitmap bitmap;
        ImageView view;

        public BitmapDisplayer(Bitmap b, ImageView v) {
            this.bitmap = b;
            this.view = v;
        }

        public void run() {
            if ((this.bitmap != null) && (view != null)) {
                view.setImageBitmap(bitmap);
            }
            // Drops its own reference after showing the image; the view and the cache still hold
            // the bitmap.
            this.bitmap = null;
        }
    }

    /**
     * Release all thread
     */
    public void release() {

        // interrupt() alone does not end the loop, which never blocks; the isInterrupted flag
        // stops it after the current item. Pending handler messages and queued BitmapDisplayer
        // posts are removed afterwards, and the cache is emptied.
        if (mDecodeThread != null && mDecodeThread.isAlive()) {
            mDecodeThread.interrupt();
            isInterrupted = true;

        }

        if ( mDataUtils != null)  mDataUtils.disabled();
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        clearCache();
    }

    public void setIcon(final File file, final ImageView view) {

        // On a hit, setImageBitmap runs directly here, so callers use the UI thread. The view's
        // tag should already hold file's absolute path, because MsgLoop compares against it.
        CacheItem item = mBitmapCache.get(file.getAbsolutePath());

        if (item != null
                        && item.bitmap != null
                        && (item.time == file.lastModified())) {

            view.setImageBitmap(item.bitmap);

        } else {

            Icon icon = new Icon();
            icon.file = file;
            icon.view = view;
            synchronized (mLock) {
                // add this task's view to stack
                mWaitingStack.push(icon);

                startDecodeLocked();
            }
        }
    }

    /**
     * Decodes a raw resource as RGB_565, which uses two bytes per pixel instead of four for
     * ARGB_8888.
     */
    public Bitmap readBitMap(Context context, int resId) {

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;

        return BitmapFactory.decodeStream(
                        context.getResources().
                                        openRawResource(resId), null,
                        opt);
    }

    class BitmapTask extends AsyncTask<Object, Void, Boolean> {

        public BitmapTask() {

        }

        @Override
        protected void onPostExecute(Boolean result) {

        }

        @Override
        protected Boolean doInBackground(Object... params) {

            // params must be, in order: the source path and the thumbnail name as Strings, max
            // width and max height as Integers, and force as a Boolean. A wrong type fails with
            // ClassCastException here.
            int maxWidth = (Integer) params[2];
            int maxHeight = (Integer) params[3];
            return makeThumbnail((String) params[0], (String) params[1], maxWidth, maxHeight,
                            (Boolean) params[4]);
        }

    }

}
