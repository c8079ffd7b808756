// Stand-in for the platform's media store, which Robolectric lacks: a provider for the authority
// "media" that answers image and file queries (content://media/external/...) from the image
// files under one folder, with the columns the app reads. Tests and the README example register
// it; the app itself never does.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;

public class FolderMediaStore extends ContentProvider {
    /** The folder whose image files (and those of its sub-folders) are the media store's images. */
    public static File root;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                + " bucket_id INTEGER, bucket_display_name TEXT, datetaken INTEGER,"
                + " date_added INTEGER, date_modified INTEGER, orientation INTEGER,"
                + " mime_type TEXT, _size INTEGER, media_type INTEGER, title TEXT)");
        if (root != null) {
            add(db, root);
        }
        if (uri.getPathSegments().size() > 4) {
            selection = "_id=?";
            selectionArgs = new String[] {String.valueOf(ContentUris.parseId(uri))};
        }
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    private static void add(SQLiteDatabase db, File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                add(db, file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                ContentValues row = new ContentValues();
                row.put("_data", file.getAbsolutePath());
                row.put("_display_name", file.getName());
                // The platform's bucket id: the hash of the folder's lower-case path.
                row.put("bucket_id", folder.getAbsolutePath().toLowerCase().hashCode());
                row.put("bucket_display_name", folder.getName());
                row.put("datetaken", file.lastModified());
                row.put("date_added", file.lastModified() / 1000);
                row.put("date_modified", file.lastModified() / 1000);
                row.put("orientation", 0);
                row.put("mime_type", name.endsWith(".png") ? "image/png" : "image/jpeg");
                row.put("_size", file.length());
                row.put("media_type", 1);
                row.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
                db.insert("images", null, row);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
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
