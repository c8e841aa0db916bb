// Stand-in for the device's media store (the "media" content provider), which is part of the
// phone: it keeps audio rows in an in-memory SQLite table. Runs register it in place of the
// host's with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
package media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaStoreProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE audio (" + MediaStore.MediaColumns._ID + " INTEGER PRIMARY KEY, "
				+ MediaStore.MediaColumns.DATA + " TEXT, " + MediaStore.MediaColumns.TITLE + " TEXT, "
				+ MediaStore.MediaColumns.MIME_TYPE + " TEXT, " + MediaStore.Audio.Media.IS_RINGTONE + " INTEGER, "
				+ MediaStore.Audio.Media.IS_NOTIFICATION + " INTEGER, " + MediaStore.Audio.Media.IS_ALARM + " INTEGER, "
				+ MediaStore.Audio.Media.IS_MUSIC + " INTEGER)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update("audio", values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
