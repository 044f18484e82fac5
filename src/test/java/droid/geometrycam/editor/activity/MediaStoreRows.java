/*
 * Serves the tests' picture rows from one SQLite table with MediaStore column names. The provider
 * ignores which URI is asked for: query, insert, delete and openFile all act on the same "files"
 * table. Tests call register first, which creates the provider and runs onCreate, then add rows
 * through add. openFile resolves a content URI's last segment as the row _id and opens the stored
 * path read-only.
 */
package droid.geometrycam.editor.activity;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;

/** Host's part: a MediaStore provider ("media" authority) over one in-memory table for the tests. */
public class MediaStoreRows extends ContentProvider {

    /**
     * The in-memory database created in onCreate. It lives as long as this provider instance, so
     * each register call starts with an empty table.
     */
    SQLiteDatabase db;

    public static MediaStoreRows register() {
        // Binds the provider under MediaStore.AUTHORITY, so the activity's ContentResolver calls
        // for media URIs reach this table.
        return Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
    }

    public void add(String path, long dateTaken) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, path);
        // The display name is the text after the last '/'. For example, "/sdcard/DCIM/other.jpg"
        // gives "other.jpg". A path with no '/' gives lastIndexOf -1 + 1 = 0, so the whole string
        // is used.
        v.put(MediaStore.Images.Media.DISPLAY_NAME, path.substring(path.lastIndexOf('/') + 1));
        v.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // The column names are the literal values of the MediaStore constants that add and the
        // code under test use, so their queries and sort orders resolve here.
        db.execSQL("create table files (_id integer primary key, _data text, _display_name text, _size integer, date_added integer, datetaken integer)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
        // The URI is ignored, and the caller's projection, selection and sort order are passed
        // straight to SQLite.
        return db.query("files", columns, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The returned URI is the requested one with the new row id appended. SQLite's insert
        // gives -1 on failure, and that -1 would be appended too.
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("files", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Updates are not stored; every call reports zero rows changed.
        return 0;
    }

    /** The row's picture, as MediaStore serves it. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor row = db.query("files", new String[]{"_data"}, "_id = ?",
                new String[]{uri.getLastPathSegment()}, null, null, null)) {
            if (!row.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Override
    public String getType(Uri uri) {
        // Every row is reported as a JPEG, whatever the URI.
        return "image/jpeg";
    }
}
