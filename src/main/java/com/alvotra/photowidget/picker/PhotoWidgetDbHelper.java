/*
 * Stores per-widget display settings and per-file timestamps in a SQLite database of three tables,
 * and builds and migrates that schema through SQLiteOpenHelper. One helper instance is kept in a
 * static field of PhotoFrameProvider. getDatabase hands out a single shared handle, also kept
 * there, and counts callers so that close only shuts the handle when the count falls back to zero.
 * Getters run a one-column query keyed by widgetId or file path and fall back to -1, an empty
 * string or false. Setters update inside their own transaction while holding a one-permit
 * semaphore. Widget rows come from ensureWidgetRows and go through deleteWidgetRows.
 */
package com.alvotra.photowidget.picker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The version number given to the constructor drives onUpgrade. A schema change needs three
 * things: a new step there, the column in createPhotoWidgetTable, and a value in the insert of
 * ensureWidgetRows, so that fresh installs, upgraded databases and new widgets all end up with the
 * same columns.
 */
public class PhotoWidgetDbHelper extends SQLiteOpenHelper {
    public static String lockName = "dblock";
    /**
     * Counts getDatabase calls minus close calls. The shared handle is fetched again when a
     * getDatabase call raises this to 1, and closed when a close call lowers it to 0.
     */
    private AtomicInteger openCount = new AtomicInteger();
    /**
     * Set only by the constructor, so it is the context from the first getInstance call; contexts
     * passed on later calls are ignored.
     */
    private Context context;
    /**
     * One permit, so at most one write through this helper holds its transaction at a time. The
     * getters never take it, so reads can run alongside a write.
     */
    private Semaphore dbSemaphore = new Semaphore(1);

    private PhotoWidgetDbHelper(Context context) {
        // The file name and version are fixed here. When the stored version is lower,
        // SQLiteOpenHelper calls onUpgrade with both numbers the next time the database is opened.
        super(context, "photowidget.db", null, 25); // database version
        this.context = context;
    }

    /**
     * Double-checked creation. The outer unsynchronized check avoids locking once the instance
     * exists. The inner check, made under the class lock, stops two threads that both saw null
     * from each building a helper.
     */
    public static PhotoWidgetDbHelper getInstance(Context context) {
        if (PhotoFrameProvider.databaseHelper == null) {
            synchronized (PhotoWidgetDbHelper.class) {
                if (PhotoFrameProvider.databaseHelper == null) {
                    PhotoFrameProvider.databaseHelper = new PhotoWidgetDbHelper(context);
                }
            }
        }
        return PhotoFrameProvider.databaseHelper;
    }

    /**
     * A fresh install gets all three tables at the current schema in one pass, so none of the
     * onUpgrade steps run for it.
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
        createThumbnailTable(db);
        createSnapshotTable(db);
        createPhotoWidgetTable(db);
    }

    // 删除文件夹 strPath：　文件夹路径 boolean：　是否删除自己
    void deleteDirectory(String strPath, boolean boolSaveRoot) {
        // Removes only the direct children of the folder. Files are deleted, while a subfolder
        // that still holds entries stays, because File.delete does nothing to a non-empty
        // directory. A folder that does not exist returns at once. The folder itself is deleted
        // only when the flag is true, which is how every call in onUpgrade passes it.
        File dirFile = new File(strPath);
        if (!dirFile.exists()) {
            return;
        }
        File file[] = dirFile.listFiles();
        for (File fileTmp : file) {
            fileTmp.delete();
        }
        if (boolSaveRoot) {
            dirFile.delete();
        }
    }

    /**
     * Each step matches one stored version, applies its change and raises oldVersion by one, so
     * the ifs fall through in order. Example: a database at version 20 runs the steps for 20, 21,
     * 22, 23 and 24 in a single call, while one at 7 runs every step from 7 upward. The order of
     * the blocks must stay ascending for this chaining to work.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Versions 1 and 2 need no schema change; they move on to 3.
        if (oldVersion == 1 || oldVersion == 2)
            oldVersion = 3;
        if (oldVersion == 3) {
            // ALTER TABLE ADD COLUMN with a default fills rows that already exist with that
            // default, so widgets saved before this step read timeview as 0.
            db.execSQL("alter table photowidget2 add column timeview INTEGER default 0");
            oldVersion++;
        }
        if (oldVersion == 4) {
            db.execSQL("alter table photowidget2 add column photoclick INTEGER default 0");
            oldVersion++;
        }
        if (oldVersion == 5) {
            db.execSQL("alter table photowidget2 add column timecolor INTEGER default -1");
            db.execSQL("alter table photowidget2 add column timefont INTEGER default 0");
            // Emptying the thumbnail table means every stored thumbnail time reads as -1 until it
            // is set again. The database being upgraded is passed in directly rather than fetched
            // through getDatabase.
            clearThumbnails(db);
            oldVersion++;
        }
        if (oldVersion == 6) {
            db.execSQL("alter table photowidget2 add column timebackground INTEGER default 1");
            oldVersion++;
        }
        if (oldVersion == 7) {
            db.execSQL("alter table photowidget2 add column englishtime INTEGER default 0");
            oldVersion++;
        }
        if (oldVersion == 8) {
            db.execSQL("alter table photowidget2 add column contentbar INTEGER default 1");
            oldVersion++;
        }
        if (oldVersion == 9) {
            // The default of 100 here is the same randomseed value that ensureWidgetRows writes
            // for new widgets.
            db.execSQL("alter table photowidget2 add column randomseed INTEGER default 100");
            oldVersion++;
        }
        if (oldVersion == 10) {
            // Drops and rebuilds the thumbnail table, so all thumbnail entries are lost and its
            // columns become those of createThumbnailTable.
            db.execSQL("DROP TABLE IF EXISTS thumbnail");
            createThumbnailTable(db);
            oldVersion++;
        }
        if (oldVersion == 11) {
            db.execSQL("alter table photowidget2 add column widgetsetting INTEGER default 1");
            oldVersion++;
        }
        if (oldVersion == 12) {
            db.execSQL("alter table photowidget2 add column clickaction INTEGER default -1");
            oldVersion++;
        }
        if (oldVersion == 13) {
            db.execSQL("alter table photowidget2 add column frameshadow INTEGER default 1");
            db.execSQL("alter table photowidget2 add column nophotos INTEGER default 0");
            oldVersion++;
        }
        if (oldVersion == 14) {
            // The version is raised before the cleanup. The deletions act on external storage
            // outside the database, so a later rollback of the upgrade does not bring the files
            // back.
            oldVersion++;
            Log.d("PhotoFrameProvider", "deleteAllSnapshots()  !!!!");
            // The two folder paths differ only by the leading dot. Both are emptied and then
            // removed.
            String folder1 = android.os.Environment.getExternalStorageDirectory() + "/.PhotoFrameWidget/";
            String folder2 = android.os.Environment.getExternalStorageDirectory() + "/PhotoFrameWidget/";
            deleteDirectory(folder1, true);
            deleteDirectory(folder2, true);
        }
        if (oldVersion == 15) {
            // No change is tied to version 15; it only moves the chain on to 16.
            oldVersion++;
        }
        if (oldVersion == 16) {
            // Any failure here is swallowed, for example when a column already exists, and the
            // step still advances to 17. If the first statement throws, the second is not
            // attempted.
            try {
                db.execSQL("alter table photowidget2 add column date_format INTEGER default 2");
                db.execSQL("alter table photowidget2 add column time_format INTEGER default 0");
            } catch (Exception ex) {
            }

            oldVersion++;
        }
        if (oldVersion == 17) {
            db.execSQL("alter table photowidget2 add column pre_count INTEGER default 0");
            oldVersion++;
        }
        if (oldVersion == 18) {
            db.execSQL("alter table photowidget2 add column is_photo_query INTEGER default 0");
            oldVersion++;
        }
        if (oldVersion == 19) {
            // createSnapshotTable uses a plain CREATE TABLE. If snapshot already exists, that
            // method catches and prints the error, and the upgrade goes on.
            createSnapshotTable(db);
            oldVersion++;
        }
        if (oldVersion == 20) {
            db.execSQL("alter table photowidget2 add column stop_play_background INTEGER default 1");
            oldVersion++;
        }
        if (oldVersion == 21) {
            db.execSQL("alter table photowidget2 add column next_play_time INTEGER default -1");
            oldVersion++;
        }
        if (oldVersion == 22) {
            // Only the photowidget subfolder under the dotted folder is removed at this step.
            deleteDirectory(Environment.getExternalStorageDirectory() + "/.PhotoFrameWidget/photowidget/", true);
            oldVersion++;
        }
        if (oldVersion == 23) {
            // new Handler() binds to the Looper of the thread running the upgrade. The runnable,
            // which receives this helper, therefore runs later on that thread and cannot start
            // before the current message there finishes.
            new Handler().post(new DeleteSnapshotsRunnable(this));

            oldVersion++;
        }
        if (oldVersion == 24) {
            // This is the last step in the chain. A future schema version needs its own block
            // after this one.
            db.execSQL("alter table photowidget2 add column background_alpha INTEGER default 130");
        }
        // CREATE TABLE IF NOT EXISTS leaves an existing photowidget2 untouched, so this only
        // builds the table when it is missing. In that case it is built with every column the
        // steps above would add.
        createPhotoWidgetTable(db);
    }

    /**
     * Runs its CREATE in a transaction of its own while holding the semaphore. The statement has
     * no IF NOT EXISTS, so if the table already exists execSQL throws, the error is printed, and
     * the transaction ends without being marked successful.
     */
    private void createThumbnailTable(SQLiteDatabase db) {
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            // file_path is UNIQUE, so there can be only one row per path; setThumbnailModifyTime
            // relies on this when it upserts by path.
            db.execSQL("CREATE TABLE thumbnail (_id INTEGER PRIMARY KEY,file_path TEXT NOT NULL UNIQUE,modify_time INTEGER,last_modify_time INTEGER);");

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                // Errors from ending the transaction are ignored, so a failed commit gives the
                // caller no sign.
                db.endTransaction();
            } catch (Exception ex) {
                // do nothing.
            }
        }
    }

    /**
     * last_modify_time defaults to -1, the same value getSnapshotModifyTime returns for a path
     * with no row. A row inserted without a time and a missing row therefore read alike.
     */
    private void createSnapshotTable(SQLiteDatabase db) {
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            db.execSQL("CREATE TABLE snapshot (_id INTEGER PRIMARY KEY,file_path TEXT NOT NULL UNIQUE,last_modify_time INTEGER NOT NULL DEFAULT -1);");

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception ex) {
                // do nothing.
            }
        }
    }

    /**
     * widgetId is UNIQUE ON CONFLICT REPLACE, so inserting a second row for the same widget
     * deletes the first. This keeps one row per widget, and it is why every setter can update by
     * widgetId alone.
     */
    private void createPhotoWidgetTable(SQLiteDatabase db) {
        try {
            dbSemaphore.acquire();
            db.beginTransaction();

            db.execSQL("CREATE TABLE IF NOT EXISTS photowidget2 (_id INTEGER PRIMARY KEY,widgetId INTEGER UNIQUE ON CONFLICT REPLACE,shufflemode INTEGER,slideshow INTEGER,showbutton INTEGER,timeview INTEGER,photoclick INTEGER,timecolor INTEGER,timefont INTEGER,timebackground INTEGER,englishtime INTEGER,contentbar INTEGER,background INTEGER,isalbum INTEGER,photoalpha INTEGER,count INTEGER,animation INTEGER,interval INTEGER,randomseed INTEGER,widgetsetting INTEGER,clickaction INTEGER,frameshadow INTEGER,nophotos INTEGER,date_format INTEGER,time_format INTEGER,albumpath TEXT,albumid TEXT,albumtitle TEXT,pre_count INTEGER,is_photo_query INTEGER,stop_play_background INTEGER,next_play_time INTEGER,background_alpha INTEGER);");

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception ex) {
                // do nothing.
            }
        }
    }

    // get and set data from table
    public int getAnimation(int widgetId) {
        // Reads the animation column for one widget. A failed query leaves the cursor null and a
        // missing row leaves moveToFirst false; both return -1. Rows made by ensureWidgetRows
        // start at 1.
        SQLiteDatabase db = getDatabase();
        String[] columns = {"animation"};
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        Cursor cursor = null;
        try {
            cursor = db.query("photowidget2", columns, where, selectArgs, null, null, null, null);
        } catch (Exception e) {

        }
        int result = -1;
        try {
            // moveToFirst is false on an empty cursor. Only the first row is read, and the unique
            // widgetId allows at most one.
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;

    }

    public void setCount(int widgetId, int count) {
        // Updates the count column of the matching widget row inside a transaction held under
        // dbSemaphore. With no row for widgetId the update changes nothing and no row is created,
        // so ensureWidgetRows has to run first. Exceptions are printed and swallowed, so the
        // caller gets no signal that the write failed.
        SQLiteDatabase db = getDatabase();
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        ContentValues values = new ContentValues();
        values.put("count", count);
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            db.update("photowidget2", values, where, selectArgs);
            // setTransactionSuccessful is reached only when update returns normally. Otherwise the
            // endTransaction in finally rolls the change back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception ex) {
                // do nothing.
            }
        }
    }

    public int getCount(int widgetId) {
        // Returns the stored count: 0 for a row made by ensureWidgetRows, and -1 when the widget
        // has no row or the query throws.
        SQLiteDatabase db = getDatabase();
        String[] columns = {"count"};
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        Cursor cursor = null;
        try {
            cursor = db.query("photowidget2", columns, where, selectArgs, null, null, null, null);
        } catch (Exception e) {

        }
        int result = -1;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;
    }

    public void setInterval(int widgetId, int interval) {
        // Writes interval as given, with no range check. Rows made by ensureWidgetRows start at
        // 10000.
        SQLiteDatabase db = getDatabase();
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        ContentValues values = new ContentValues();
        values.put("interval", interval);
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            db.update("photowidget2", values, where, selectArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception ex) {
                // do nothing.
            }
        }
    }

    public int getInterval(int widgetId) {
        // Returns the stored interval, which is 10000 for a fresh row, or -1 when nothing is
        // found.
        SQLiteDatabase db = getDatabase();
        String[] columns = {"interval"};
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        Cursor cursor = null;
        try {
            cursor = db.query("photowidget2", columns, where, selectArgs, null, null, null, null);
        } catch (Exception e) {

        }
        int result = -1;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;

    }

    public void setAnimation(int widgetId, int animation) {
        // Writes animation for the widget; getAnimation returns it unchanged. A missing row means
        // nothing is written.
        SQLiteDatabase db = getDatabase();
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        ContentValues values = new ContentValues();
        values.put("animation", animation);
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            db.update("photowidget2", values, where, selectArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception ex) {
                // do nothing.
            }
        }
    }

    public void setBackground(int widgetId, int background) {
        // Writes background as given. Rows made by ensureWidgetRows hold 0 until this is called.
        SQLiteDatabase db = getDatabase();
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        ContentValues values = new ContentValues();
        values.put("background", background);
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            db.update("photowidget2", values, where, selectArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception ex) {
                // do nothing.
            }
        }
    }

    public int getBackground(int widgetId) {
        // Returns background, which is 0 for a fresh row, or -1 when the row is missing or the
        // query throws.
        SQLiteDatabase db = getDatabase();
        String[] columns = {"background"};
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        Cursor cursor = null;
        try {
            cursor = db.query("photowidget2", columns, where, selectArgs, null, null, null, null);
        } catch (Exception e) {

        }
        int result = -1;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;

    }

    public ArrayList getUniqueArrays(int widgetId) throws JSONException {
        // Reads albumpath and parses it as a JSON object holding the uniqueArrays array that
        // setUniqueArrays writes. Example: stored text {"uniqueArrays":["A","B"]} yields a list of
        // A then B. Without that key the list comes back empty. Text that is not a JSON object
        // makes the JSONObject constructor throw JSONException, which reaches the caller after the
        // finally closes the cursor.
        ArrayList names = new ArrayList();
        SQLiteDatabase db = getDatabase();
        String[] columns = {"albumpath"};
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        Cursor cursor = null;
        try {
            cursor = db.query("photowidget2", columns, where, selectArgs, null, null, null, null);
        } catch (Exception e) {

        }
        String result = "";
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    result = cursor.getString(0);
                }

                String buffer = result;
                // Logs the raw stored text at debug level on every call.
                Log.d("Alex", "buffer = " + buffer);

                JSONObject root = new JSONObject(buffer);
                JSONArray array = root.optJSONArray("uniqueArrays");
                if (array != null) {
                    int len = array.length();
                    String value;
                    for (int i = 0; i < len; i++) {
                        // Each element becomes a String through toString, so a number stored in
                        // the array comes back as its text.
                        value = array.get(i).toString();
                        names.add(value);
                    }
                }
            } finally {
                cursor.close();
            }
        }

        return names;
    }

    public String getAlbumId(int widgetId) {
        // Returns the albumid text, or an empty string when the row is missing or the query
        // throws. The insert in ensureWidgetRows quotes null, so fresh rows hold the four-letter
        // text null here, not SQL NULL.
        SQLiteDatabase db = getDatabase();
        String[] columns = {"albumid"};
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        Cursor cursor = null;
        try {
            cursor = db.query("photowidget2", columns, where, selectArgs, null, null, null, null);
        } catch (Exception e) {

        }
        String result = "";
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;

    }

    public String getAlbumTitle(int widgetId) {
        // Same lookup as getAlbumId, on albumtitle. The empty string marks a missing row, and a
        // fresh row holds the text null.
        SQLiteDatabase db = getDatabase();
        String[] columns = {"albumtitle"};
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        Cursor cursor = null;
        try {
            cursor = db.query("photowidget2", columns, where, selectArgs, null, null, null, null);
        } catch (Exception e) {

        }
        String result = "";
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;

    }

    public int setStopPlayBackground(int widgetId, int background) {
        // Returns the number of rows update changed: 1 when the widget row exists. It returns 0
        // when the row does not exist or the update throws, since re keeps its initial 0.
        SQLiteDatabase db = getDatabase();
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        ContentValues values = new ContentValues();
        values.put("stop_play_background", background);
        int re = 0;
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            re = db.update("photowidget2", values, where, selectArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception ex) {
                // do nothing.
            }
        }
        return re;
    }

    public long getSnapshotModifyTime(String filePath) {

        // Looks up last_modify_time by exact file path in snapshot. It returns -1 when the path
        // has no row or the query throws.
        SQLiteDatabase db = getDatabase();
        String[] columns = {"last_modify_time"};
        String where = "file_path =?";

        String[] selectArgs = {filePath};

        Cursor cursor = null;

        try {
            cursor = db.query("snapshot", columns, where, selectArgs, null, null, null, null);
        } catch (Exception e) {

        }

        long result = -1;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getLong(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;

    }

    public void setWidgetSetting(int widgetId, int setting) {
        // Writes widgetsetting. isWidgetSetting reads it as true only for values above 0, so
        // writing 0 or a negative number turns it off.
        SQLiteDatabase db = getDatabase();
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        ContentValues values = new ContentValues();
        values.put("widgetsetting", setting);
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            db.update("photowidget2", values, where, selectArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception ex) {
                // do nothing.
            }
        }
    }

    public SQLiteDatabase getDatabase() {
        synchronized (this) {
            // The count is raised on every call. With a shared handle present, the cached handle is
            // returned, unless this made the count 1. Example: a handle is set and the count is 2,
            // so the count becomes 3 and the cached handle is returned. With the count at 0, it
            // becomes 1 and the handle is fetched again below.
            if (openCount.incrementAndGet() != 1 && PhotoFrameProvider.database != null)
                return PhotoFrameProvider.database;

            // This lock is taken inside the monitor on this helper, so the order is helper first,
            // provider lock second. Any code that takes both must take them in this order to avoid
            // a deadlock.
            synchronized (PhotoFrameProvider.lock) {
                try {
                    PhotoFrameProvider.database = this.getWritableDatabase();
                    PhotoFrameProvider.database.enableWriteAheadLogging();
                } catch (Exception e) {
                    // If opening the handle writable or turning on write-ahead logging throws, the
                    // readable handle is stored and returned instead.
                    PhotoFrameProvider.database = this.getReadableDatabase();
                }
                return PhotoFrameProvider.database;
            }
        }
    }

    public void setFrameShadow(int widgetId, int setting) {
        // frameshadow is read back by isFrameShadow as a flag that is true for any value above 0.
        // New and upgraded rows start at 1.
        SQLiteDatabase db = getDatabase();
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        ContentValues values = new ContentValues();
        values.put("frameshadow", setting);
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            db.update("photowidget2", values, where, selectArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception ex) {
                // do nothing.
            }
        }
    }

    public long getNextPlayTime(int widgetId) {
        // Reads next_play_time as a long. -1 is both the value of a fresh or upgraded row and the
        // result for a missing row, so callers cannot tell the two apart.
        SQLiteDatabase db = getDatabase();
        String[] columns = {"next_play_time"};
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        Cursor cursor = null;
        try {
            cursor = db.query("photowidget2", columns, where, selectArgs, null, null, null, null);
        } catch (Exception e) {

        }

        long result = -1;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getLong(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public void setNextPlayTime(int widgetId, long nextPlayTime) {
        // Unlike most setters here, this one checks that the handle is open before beginning the
        // transaction and before updating, and the finally ends the transaction only on an open
        // handle. Any exception after that point, including one from setTransactionSuccessful, is
        // printed and swallowed.
        SQLiteDatabase db = getDatabase();
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        ContentValues values = new ContentValues();
        values.put("next_play_time", nextPlayTime);
        try {
            dbSemaphore.acquire();
            if (db != null && db.isOpen())
                db.beginTransaction();
            if (db != null && db.isOpen())
                db.update("photowidget2", values, where, selectArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            if (db != null) {
                try {
                    if (db.isOpen()) {
                        db.endTransaction();
                    }
                } catch (Exception ex) {
                    // do nothing.
                }
            }
        }
    }

    public boolean isWidgetSetting(int widgetId) {
        // Compares the value with 0. A missing row gives -1 and so false, while 1, the default for
        // new rows, gives true.
        SQLiteDatabase db = getDatabase();
        String[] columns = {"widgetsetting"};
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        Cursor cursor = null;
        try {
            cursor = db.query("photowidget2", columns, where, selectArgs, null, null, null, null);
        } catch (Exception e) {

        }
        int result = -1;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return (result > 0);

    }

    public void setTimeFormat(int widgetId, int timeFormat) {
        // time_format is written as an int, but isTimeFormat reads it back as a flag, so only
        // values above 0 read as true.
        SQLiteDatabase db = getDatabase();
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        ContentValues values = new ContentValues();
        values.put("time_format", timeFormat);
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            db.update("photowidget2", values, where, selectArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception ex) {
                // do nothing.
            }
        }
    }

    public boolean isFrameShadow(int widgetId) {
        // Example: a fresh row holds 1 and returns true. A stored 0 or a missing row returns
        // false.
        SQLiteDatabase db = getDatabase();
        String[] columns = {"frameshadow"};
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        Cursor cursor = null;
        try {
            cursor = db.query("photowidget2", columns, where, selectArgs, null, null, null, null);
        } catch (Exception e) {

        }
        int result = -1;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return (result > 0);

    }

    public void setDateFormat(int widgetId, int dateFormat) {
        // date_format keeps the int as given. getDateFormat returns it unchanged, and new rows
        // start at 2.
        SQLiteDatabase db = getDatabase();
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        ContentValues values = new ContentValues();
        values.put("date_format", dateFormat);
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            db.update("photowidget2", values, where, selectArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception ex) {
                // do nothing.
            }
        }
    }

    public boolean isTimeFormat(int widgetId) {
        // Example: stored 0, the default, returns false; stored 1 returns true. A missing row also
        // returns false.
        SQLiteDatabase db = getDatabase();
        String[] columns = {"time_format"};
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        Cursor cursor = null;
        try {
            cursor = db.query("photowidget2", columns, where, selectArgs, null, null, null, null);
        } catch (Exception e) {

        }
        int result = -1;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return (result > 0);

    }

    public int getDateFormat(int widgetId) {
        // Unlike isTimeFormat, this returns the raw int: 2 for a fresh row, or -1 when nothing is
        // found.
        SQLiteDatabase db = getDatabase();
        String[] columns = {"date_format"};
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        Cursor cursor = null;
        try {
            cursor = db.query("photowidget2", columns, where, selectArgs, null, null, null, null);
        } catch (Exception e) {

        }
        int result = -1;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;

    }

    public void setClickAction(int widgetId, int action) {
        // Writes clickaction. New rows and rows from the upgrade step both start at -1.
        SQLiteDatabase db = getDatabase();
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        ContentValues values = new ContentValues();
        values.put("clickaction", action);
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            db.update("photowidget2", values, where, selectArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception ex) {
                // do nothing.
            }
        }
    }

    public int getClickAction(int widgetId) {
        // -1 is both the default clickaction and the not-found result, so a missing row looks like
        // an untouched one.
        SQLiteDatabase db = getDatabase();
        String[] columns = {"clickaction"};
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        Cursor cursor = null;
        try {
            cursor = db.query("photowidget2", columns, where, selectArgs, null, null, null, null);
        } catch (Exception e) {

        }
        int result = -1;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;

    }

    public void setContentBar(int widgetId, int contentbar) {
        // Writes contentbar. isContentBar reads it back as a flag that is true above 0.
        SQLiteDatabase db = getDatabase();
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        ContentValues values = new ContentValues();
        values.put("contentbar", contentbar);
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            db.update("photowidget2", values, where, selectArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception ex) {
                // do nothing.
            }
        }
    }

    public void setEnglishTime(int widgetId, int english) {
        // Writes englishtime, which starts at 0, so the feature reads as off until a value above 0
        // is set.
        SQLiteDatabase db = getDatabase();
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        ContentValues values = new ContentValues();
        values.put("englishtime", english);
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            db.update("photowidget2", values, where, selectArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception ex) {
                // do nothing.
            }
        }
    }

    public boolean isContentBar(int widgetId) {
        // A fresh row holds 1, so this is true until contentbar is set to 0 or below.
        SQLiteDatabase db = getDatabase();
        String[] columns = {"contentbar"};
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        Cursor cursor = null;
        try {
            cursor = db.query("photowidget2", columns, where, selectArgs, null, null, null, null);
        } catch (Exception e) {

        }
        int result = -1;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return (result > 0);
    }

    public void setShuffleMode(int widgetId, int shuffleMode) {
        // Writes shufflemode as given. isShuffleMode treats any value above 0 as on.
        SQLiteDatabase db = getDatabase();
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        ContentValues values = new ContentValues();
        values.put("shufflemode", shuffleMode);
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            db.update("photowidget2", values, where, selectArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception ex) {
                // do nothing.
            }
        }
    }

    public boolean isEnglishTime(int widgetId) {
        // Returns true only when englishtime is above 0. A missing row gives false, the same as
        // the default 0.
        SQLiteDatabase db = getDatabase();
        String[] columns = {"englishtime"};
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        Cursor cursor = null;
        try {
            cursor = db.query("photowidget2", columns, where, selectArgs, null, null, null, null);
        } catch (Exception e) {

        }
        int result = -1;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return (result > 0);

    }

    public void setSlideshow(int widgetId, int slideshow) {
        // Writes slideshow as given. New rows start at 0, so isSlideshow reads false until this
        // stores a positive value.
        SQLiteDatabase db = getDatabase();
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        ContentValues values = new ContentValues();
        values.put("slideshow", slideshow);
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            db.update("photowidget2", values, where, selectArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception ex) {
                // do nothing.
            }
        }
    }

    public boolean isShuffleMode(int widgetId) {
        // Example: shufflemode 2 returns true, while 0 or a missing row returns false.
        SQLiteDatabase db = getDatabase();
        String[] columns = {"shufflemode"};
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        Cursor cursor = null;
        try {
            cursor = db.query("photowidget2", columns, where, selectArgs, null, null, null, null);
        } catch (Exception e) {

        }
        int result = -1;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return (result > 0);

    }

    public void setShowButton(int widgetId, int showButton) {
        // Writes showbutton. The change is lost without notice when the widget has no row.
        SQLiteDatabase db = getDatabase();
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        ContentValues values = new ContentValues();
        values.put("showbutton", showButton);
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            db.update("photowidget2", values, where, selectArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception ex) {
                // do nothing.
            }
        }
    }

    public boolean isSlideshow(int widgetId) {
        // Reads slideshow as a flag: above 0 is true, and -1 for a missing row is false.
        SQLiteDatabase db = getDatabase();
        String[] columns = {"slideshow"};
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        Cursor cursor = null;
        try {
            cursor = db.query("photowidget2", columns, where, selectArgs, null, null, null, null);
        } catch (Exception e) {

        }
        int result = -1;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return (result > 0);

    }

    public int setTimeView(int widgetId, int timeView) {
        // Returns the rows changed, so 0 tells the caller that the widget had no row or that the
        // write threw.
        SQLiteDatabase db = getDatabase();
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        ContentValues values = new ContentValues();
        values.put("timeview", timeView);
        int re = 0;
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            re = db.update("photowidget2", values, where, selectArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception ex) {
                // do nothing.
            }
        }
        return re;
    }

    public boolean isShowButton(int widgetId) {
        // Reads showbutton as a flag. Fresh rows hold 0 and so read false.
        SQLiteDatabase db = getDatabase();
        String[] columns = {"showbutton"};
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        Cursor cursor = null;
        try {
            cursor = db.query("photowidget2", columns, where, selectArgs, null, null, null, null);
        } catch (Exception e) {

        }
        int result = -1;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return (result > 0);
    }

    public int setTimeBackground(int widgetId, int timeBackground) {
        // Returns the number of rows changed, like setTimeView: 1 on success, and 0 when there is
        // no row or on an error.
        SQLiteDatabase db = getDatabase();
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        ContentValues values = new ContentValues();
        values.put("timebackground", timeBackground);
        int re = 0;
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            re = db.update("photowidget2", values, where, selectArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception ex) {
                // do nothing.
            }
        }
        return re;
    }

    public boolean isTimeView(int widgetId) {
        // timeview starts at 0 both for new rows and for rows added by the upgrade, so this is
        // false until set.
        SQLiteDatabase db = getDatabase();
        String[] columns = {"timeview"};
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        Cursor cursor = null;
        try {
            cursor = db.query("photowidget2", columns, where, selectArgs, null, null, null, null);
        } catch (Exception e) {

        }
        int result = -1;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return (result > 0);

    }

    public boolean isPhotoQuery(int widgetId) {
        // Reads is_photo_query, which setIsPhotoQuery writes, as a flag that is true above 0.
        SQLiteDatabase db = getDatabase();
        String[] columns = {"is_photo_query"};
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        Cursor cursor = null;
        try {
            cursor = db.query("photowidget2", columns, where, selectArgs, null, null, null, null);
        } catch (Exception e) {

        }
        int result = -1;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return (result > 0);

    }

    public boolean isTimeBackground(int widgetId) {
        // New and upgraded rows start with timebackground at 1, so this is true until a value of 0
        // or below is written.
        SQLiteDatabase db = getDatabase();
        String[] columns = {"timebackground"};
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        Cursor cursor = null;
        try {
            cursor = db.query("photowidget2", columns, where, selectArgs, null, null, null, null);
        } catch (Exception e) {

        }
        int result = -1;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return (result > 0);

    }

    public void setSnapshotModifyTime(String filePath, long lastModifyTime) {
        // Upserts by path. The update runs first, and a row is inserted only when the update
        // changed none. Example: the first call for a path updates 0 rows and inserts one; later
        // calls update that row. file_path is put into the values so the insert carries it; on
        // update it rewrites the same value.
        SQLiteDatabase db = getDatabase();
        String where = "file_path =?";
        String[] selectArgs = {filePath};
        ContentValues values = new ContentValues();
        values.put("file_path", filePath);
        values.put("last_modify_time", lastModifyTime);
        try {
            dbSemaphore.acquire();
            if (db != null && db.isOpen())
                db.beginTransaction();
            if (db != null && db.isOpen() && db.update("snapshot", values, where, selectArgs) < 1) {
                db.insert("snapshot", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            if (db != null) {
                try {
                    if (db.isOpen()) {
                        db.endTransaction();
                    }
                } catch (Exception ex) {
                    // do nothing.
                }
            }
        }
    }

    public long getThumbnailModifyTime(String filePath) {

        // Reads modify_time, the thumbnail column that setThumbnailModifyTime writes. It returns
        // -1 when the path has no entry, for example right after the upgrade step that empties
        // this table.
        SQLiteDatabase db = getDatabase();
        String[] columns = {"modify_time"};
        String where = "file_path =?";

        String[] selectArgs = {filePath};

        Cursor cursor = null;

        try {
            cursor = db.query("thumbnail", columns, where, selectArgs, null, null, null, null);
        } catch (Exception e) {

        }

        long result = -1;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getLong(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;

    }

    public void setThumbnailModifyTime(String filePath, long modifyTime) {
        // Uses the same update-then-insert order as setSnapshotModifyTime. Because file_path is
        // UNIQUE, inserting without first checking the update count would fail for a path that
        // already exists.
        SQLiteDatabase db = getDatabase();
        String where = "file_path =?";
        String[] selectArgs = {filePath};
        ContentValues values = new ContentValues();
        values.put("file_path", filePath);
        values.put("modify_time", modifyTime);
        try {
            dbSemaphore.acquire();
            if (db != null && db.isOpen())
                db.beginTransaction();
            if (db != null && db.isOpen() && db.update("thumbnail", values, where, selectArgs) < 1) {
                db.insert("thumbnail", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            if (db != null) {
                try {
                    if (db.isOpen()) {
                        db.endTransaction();
                    }
                } catch (Exception ex) {
                    // do nothing.
                }
            }
        }
    }

    public void ensureWidgetRows(final int[] widgetIds) {
        // For each id, queries for a row and inserts one with default values only when there is
        // none, so calling this again for the same ids keeps their settings. Each id gets its own
        // transaction under the semaphore, and a failure on one id is printed before the loop
        // moves on.
        SQLiteDatabase db = getDatabase();
        context.getContentResolver();
        for (int i = 0; i < widgetIds.length; i++) {
            Cursor cursor = db.query("photowidget2", null, "widgetId=?",
                    new String[]{Integer.toString(widgetIds[i])}, null, null, null, null);
            try {
                dbSemaphore.acquire();
                db.beginTransaction();
                // A null cursor counts as no row, so an insert is still attempted.
                if (cursor == null || cursor != null && cursor.getCount() == 0) {
                    // Values are quoted, but INTEGER affinity stores the numeric texts as
                    // integers, while the three TEXT columns get the text null. Each value for a
                    // column added in onUpgrade equals that step's ALTER default, so new and
                    // upgraded rows start alike.
                    db.execSQL("INSERT INTO photowidget2 (widgetId,shufflemode,slideshow,showbutton,timeview,photoclick,timecolor,timefont,timebackground,englishtime,contentbar,background,isalbum,photoalpha,count,animation,interval,randomseed,widgetsetting,clickaction,frameshadow,nophotos,date_format,time_format,albumpath,albumid,albumtitle,pre_count,is_photo_query,stop_play_background,next_play_time,background_alpha) VALUES ('"
                            + widgetIds[i]
                            + "','0','0','0','0','0','-1','0','1','0','1','0','0','0','0','1','10000','100','1','-1','1','0','2','0','null','null','null','0','0','1','-1','130')");
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbSemaphore.release();
                if (cursor != null) {
                    cursor.close();
                }

                try {
                    db.endTransaction();
                } catch (Exception ex) {
                    // do nothing.
                }
            }
        }
    }

    public void deleteWidgetRows(int[] widgetIds) {
        // Deletes each widget's row in its own transaction. An id without a row deletes nothing,
        // and a failure on one id does not stop the rest. Snapshot and thumbnail entries stay as
        // they are.
        SQLiteDatabase db = getDatabase();
        for (int i = 0; i < widgetIds.length; i++) {
            try {
                dbSemaphore.acquire();
                db.beginTransaction();
                // The id is quoted as text and compared with the INTEGER column, whose affinity
                // turns it back into a number.
                db.execSQL("DELETE FROM photowidget2 WHERE widgetId ='" + widgetIds[i] + "'");
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbSemaphore.release();
                try {
                    db.endTransaction();
                } catch (Exception ex) {
                    // do nothing.
                }
            }
        }
    }

    public boolean isStopPlayBackground(int widgetId) {
        // Reads stop_play_background as a flag. New and upgraded rows hold 1 and read true.
        SQLiteDatabase db = getDatabase();
        String[] columns = {"stop_play_background"};
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        Cursor cursor = null;
        try {
            cursor = db.query("photowidget2", columns, where, selectArgs, null, null, null, null);
        } catch (Exception e) {

        }
        int result = -1;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return (result > 0);
    }

    public int setNoPhotos(int widgetId, int noPhotos) {
        // Returns the number of rows update changed. nophotos starts at 0, and isNoPhotos reads
        // values above 0 as true.
        SQLiteDatabase db = getDatabase();
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        ContentValues values = new ContentValues();
        values.put("nophotos", noPhotos);
        int re = 0;
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            re = db.update("photowidget2", values, where, selectArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception ex) {
                // do nothing.
            }
        }
        return re;
    }

    public int setAlbumTitle(int widgetId, String albumtitle) {
        // Stores the title text and returns the rows changed. A null title is stored as SQL NULL
        // through ContentValues.
        SQLiteDatabase db = getDatabase();
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        ContentValues values = new ContentValues();
        values.put("albumtitle", albumtitle);
        int re = 0;
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            re = db.update("photowidget2", values, where, selectArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception ex) {
                // do nothing.
            }
        }
        return re;
    }

    /**
     * The helper's database is closed, and the shared reference cleared, only when this call brings
     * the count to zero and the handle is still open.
     */
    @Override
    public void close() {
        synchronized (this) {
            if (openCount.decrementAndGet() == 0 && PhotoFrameProvider.database != null && PhotoFrameProvider.database.isOpen()) {
                // super.close shuts the helper's own reference before the shared handle is closed
                // and the field is cleared, so the next getDatabase fetches a new handle. Example:
                // two getDatabase calls and one close leave the count at 1 and the handle open; a
                // second close brings it to 0 and closes it.
                super.close();
                PhotoFrameProvider.database.close();
                PhotoFrameProvider.database = null;
            }
        }
    }

    public boolean isNoPhotos(int widgetId) {
        // Example: nophotos 1 returns true, while the default 0 or a missing row returns false.
        SQLiteDatabase db = getDatabase();
        String[] columns = {"nophotos"};
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        Cursor cursor = null;
        try {
            cursor = db.query("photowidget2", columns, where, selectArgs, null, null, null, null);
        } catch (Exception e) {

        }
        int result = -1;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return (result > 0);

    }

    public int getBackgroundAlpha(int widgetId) {
        // Returns background_alpha: 130 for new and upgraded rows, or -1 when the row is missing
        // or the query throws.
        SQLiteDatabase db = getDatabase();
        String[] columns = {"background_alpha"};
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        Cursor cursor = null;
        try {
            cursor = db.query("photowidget2", columns, where, selectArgs, null, null, null, null);
        } catch (Exception e) {

        }
        int result = -1;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public void setBackgroundAlpha(int widgetId, int alpha) {
        // Guards against a closed handle in the same way as setNextPlayTime. The value is written
        // as given, with no range check.
        SQLiteDatabase db = getDatabase();
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        ContentValues values = new ContentValues();
        values.put("background_alpha", alpha);
        try {
            dbSemaphore.acquire();
            if (db != null && db.isOpen())
                db.beginTransaction();
            if (db != null && db.isOpen())
                db.update("photowidget2", values, where, selectArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            if (db != null) {
                try {
                    if (db.isOpen()) {
                        db.endTransaction();
                    }
                } catch (Exception ex) {
                    // do nothing.
                }
            }
        }
    }

    public void setAlbumId(int widgetId, String albumId) {
        // Writes albumid. getAlbumId returns it, or an empty string when there is no row.
        SQLiteDatabase db = getDatabase();
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        ContentValues values = new ContentValues();
        values.put("albumid", albumId);
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            db.update("photowidget2", values, where, selectArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception ex) {
                // do nothing.
            }
        }
    }

    public void setUniqueArrays(int widgetId, ArrayList arrays) {
        // Wraps the list as a JSON object under uniqueArrays and stores the text in albumpath,
        // replacing the value there. Example: a list of A and B is stored as
        // {"uniqueArrays":["A","B"]}. If put throws, root stays an empty object, so {} is written
        // and getUniqueArrays later returns an empty list.
        SQLiteDatabase db = getDatabase();
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        ContentValues values = new ContentValues();

        JSONObject root = new JSONObject();
        try {
            root.put("uniqueArrays", new JSONArray(arrays));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        values.put("albumpath", root.toString());

        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            db.update("photowidget2", values, where, selectArgs);
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception ex) {
                // do nothing.
            }
        }
    }

    public void clearThumbnails(SQLiteDatabase db) {
        // Deletes every thumbnail row through the handle it is given, which lets onUpgrade pass
        // the database it is migrating. It takes neither dbSemaphore nor a transaction of its own,
        // and errors are ignored.
        try {
            db.delete("thumbnail", null, null);
        } catch (Exception ex) {
            // do nothing.
        }
    }

    public void setIsAlbum(int widgetId, int isAlbum) {
        // Writes isalbum as given. getIsAlbum returns it raw rather than as a flag.
        SQLiteDatabase db = getDatabase();
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        ContentValues values = new ContentValues();
        values.put("isalbum", isAlbum);
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            db.update("photowidget2", values, where, selectArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception ex) {
                // do nothing.
            }
        }
    }

    public int getIsAlbum(int widgetId) {
        // Returns isalbum: 0 for a fresh row, or -1 when nothing is found.
        SQLiteDatabase db = getDatabase();
        String[] columns = {"isalbum"};
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        Cursor cursor = null;
        try {
            cursor = db.query("photowidget2", columns, where, selectArgs, null, null, null, null);
        } catch (Exception e) {

        }
        int result = -1;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;
    }

    public int setPhotoClick(int widgetId, int photoClick) {
        // Returns the rows changed: 0 means there was no widget row or the write threw.
        SQLiteDatabase db = getDatabase();
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        ContentValues values = new ContentValues();
        values.put("photoclick", photoClick);
        int re = 0;
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            re = db.update("photowidget2", values, where, selectArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception ex) {
                // do nothing.
            }
        }
        return re;
    }

    public boolean isPhotoClick(int widgetId) {
        // photoclick starts at 0 for new and upgraded rows, so this reads false until a value
        // above 0 is stored.
        SQLiteDatabase db = getDatabase();
        String[] columns = {"photoclick"};
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        Cursor cursor = null;
        try {
            cursor = db.query("photowidget2", columns, where, selectArgs, null, null, null, null);
        } catch (Exception e) {

        }
        int result = -1;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return (result > 0);

    }

    public void setPhotoAlpha(int widgetId, int photoAlpha) {
        // Writes photoalpha, which starts at 0 in rows from ensureWidgetRows.
        SQLiteDatabase db = getDatabase();
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        ContentValues values = new ContentValues();
        values.put("photoalpha", photoAlpha);
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            db.update("photowidget2", values, where, selectArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception ex) {
                // do nothing.
            }
        }
    }

    public int getPhotoAlpha(int widgetId) {
        // Returns photoalpha raw: 0 for a fresh row, or -1 when nothing is found.
        SQLiteDatabase db = getDatabase();
        String[] columns = {"photoalpha"};
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        Cursor cursor = null;
        try {
            cursor = db.query("photowidget2", columns, where, selectArgs, null, null, null, null);
        } catch (Exception e) {

        }
        int result = -1;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;

    }

    public void setRandomSeed(int widgetId, int seed) {
        // Writes randomseed. Both new rows and the upgrade step start it at 100.
        SQLiteDatabase db = getDatabase();
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        ContentValues values = new ContentValues();
        values.put("randomseed", seed);
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            db.update("photowidget2", values, where, selectArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception ex) {
                // do nothing.
            }
        }
    }

    public int getRandomSeed(int widgetId) {
        // Returns randomseed: 100 for a fresh row, or -1 for a missing row or a failed query.
        SQLiteDatabase db = getDatabase();
        String[] columns = {"randomseed"};
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        Cursor cursor = null;
        try {
            cursor = db.query("photowidget2", columns, where, selectArgs, null, null, null, null);
        } catch (Exception e) {

        }
        int result = -1;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;

    }

    public void setTimeColor(int widgetId, int color) {
        // Writes timecolor as given. New and upgraded rows start at -1.
        SQLiteDatabase db = getDatabase();
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        ContentValues values = new ContentValues();
        values.put("timecolor", color);
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            db.update("photowidget2", values, where, selectArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception ex) {
                // do nothing.
            }
        }
    }

    public int getTimeColor(int widgetId) {
        // -1 is both the default timecolor and the not-found result, so the two cases return the
        // same value.
        SQLiteDatabase db = getDatabase();
        String[] columns = {"timecolor"};
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        Cursor cursor = null;
        try {
            cursor = db.query("photowidget2", columns, where, selectArgs, null, null, null, null);
        } catch (Exception e) {

        }
        int result = -1;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;

    }

    public void setTimeFont(int widgetId, int font) {
        // Writes timefont. It starts at 0, as set by the upgrade step and by ensureWidgetRows.
        SQLiteDatabase db = getDatabase();
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        ContentValues values = new ContentValues();
        values.put("timefont", font);
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            db.update("photowidget2", values, where, selectArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception ex) {
                // do nothing.
            }
        }
    }

    public int getTimeFont(int widgetId) {
        // Returns timefont: 0 for a fresh row, or -1 when nothing is found.
        SQLiteDatabase db = getDatabase();
        String[] columns = {"timefont"};
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        Cursor cursor = null;
        try {
            cursor = db.query("photowidget2", columns, where, selectArgs, null, null, null, null);
        } catch (Exception e) {

        }
        int result = -1;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;

    }

    public void setPreCount(int widgetId, int preCount) {
        // Writes pre_count. Rows start at 0 and keep it until this is called.
        SQLiteDatabase db = getDatabase();
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        ContentValues values = new ContentValues();
        values.put("pre_count", preCount);
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            db.update("photowidget2", values, where, selectArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception ex) {
                // do nothing.
            }
        }
    }

    public int getPreCount(int widgetId) {
        // Returns pre_count: 0 for a fresh row, or -1 for a missing row or a failed query.
        SQLiteDatabase db = getDatabase();
        String[] columns = {"pre_count"};
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        Cursor cursor = null;
        try {
            cursor = db.query("photowidget2", columns, where, selectArgs, null, null, null, null);
        } catch (Exception e) {

        }
        int result = -1;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;

    }

    public void setIsPhotoQuery(int widgetId, int isPhotoQuery) {
        // Writes is_photo_query, which isPhotoQuery reads as true for values above 0. A widget
        // with no row keeps no value.
        SQLiteDatabase db = getDatabase();
        String where = "widgetId=?";
        String[] selectArgs = {Integer.toString(widgetId)};
        ContentValues values = new ContentValues();
        values.put("is_photo_query", isPhotoQuery);
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            db.update("photowidget2", values, where, selectArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception ex) {
                // do nothing.
            }
        }
    }
}
