/*
 * Content provider for one table, thumbnail, reached at the single path thumbnail under its
 * authority and matched as code 0. query, update and delete run on that table through the static
 * PhotoWidgetDbHelper, and update and delete notify observers of the URI; insert and getType
 * return null. Any other URI makes query and delete throw IllegalArgumentException and update
 * throw UnsupportedOperationException, before anything is changed or notified.
 */
package com.alvotra.photowidget.picker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class PhotoFrameProvider extends ContentProvider {
    public static String authority = "com.alvotra.photowidget.picker.provider";
    /**
     * A URI that matches nothing returns NO_MATCH (-1), which falls to each method's default
     * branch.
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI(authority, "thumbnail", 0);
    }
    static volatile PhotoWidgetDbHelper databaseHelper;
    static final Object lock = new Object();
    static volatile SQLiteDatabase database;
    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        int code = uriMatcher.match(uri);
        int returnValue = 0;
        switch(code){
            case 0:
                returnValue = database.delete("thumbnail", where, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URI=" + uri);

        }
        // Sends the notification even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return returnValue;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * Creates or fetches the helper singleton when the provider starts; returning true reports a
     * successful start.
     */
    @Override
    public boolean onCreate() {
        PhotoWidgetDbHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String where, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        int code = uriMatcher.match(uri);
        switch(code){
            case 0:
                sqLiteQueryBuilder.setTables("thumbnail");
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Reads through the helper's getDatabase, while update and delete use getWritableDatabase;
        // the where and sortOrder strings go to SQLite as given.
        Cursor cursor = sqLiteQueryBuilder.query(databaseHelper.getDatabase(), projection, where, selectionArgs, null, null, sortOrder);
        if(cursor != null){
            // The notifyChange calls in update and delete reach this cursor's observers through
            // this notification URI.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }


    @Override
    public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        int code = uriMatcher.match(uri);
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        int returnValue = 0;
        switch(code){
            case 0:
                returnValue = database.update("thumbnail", values, where, selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("Cannot update URI=" + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return returnValue;
    }
}
