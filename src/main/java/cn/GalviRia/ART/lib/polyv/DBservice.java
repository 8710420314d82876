/*
 * SQLite helper over a single-column table of vids. addDownloadFile inserts a vid and ignores
 * duplicates, and isAdd reports whether a row for that vid exists.
 */
package cn.GalviRia.ART.lib.polyv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 记录已加入下载的视频
 */
public class DBservice extends SQLiteOpenHelper {

	public DBservice(Context context) {
		super(context, "polyv_download.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE downloadlist (vid TEXT PRIMARY KEY)");
	}

	/**
	 * Empty: with schema version 1 there is nothing to migrate yet.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean isAdd(DownloadInfo info) {
		Cursor c = getReadableDatabase().rawQuery("SELECT vid FROM downloadlist WHERE vid=?", new String[] { info.getVid() });
		try {
			// moveToFirst is true only when the query matched at least one row.
			return c.moveToFirst();
		} finally {
			// The finally block closes the cursor even when moveToFirst throws.
			c.close();
		}
	}

	public void addDownloadFile(DownloadInfo info) {
		ContentValues values = new ContentValues();
		values.put("vid", info.getVid());
		// CONFLICT_IGNORE leaves an existing row untouched, so adding the same vid twice is
		// harmless.
		getWritableDatabase().insertWithOnConflict("downloadlist", null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}
}
