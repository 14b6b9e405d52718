// Stand-in for SQLCipher's SQLiteDatabase, whose native library can't load under Robolectric:
// it hands every call on to android.database.sqlite.SQLiteDatabase, with no encryption.
package net.sqlcipher.database;

import android.content.Context;
import android.database.Cursor;

import java.io.File;

public class SQLiteDatabase {
	private final android.database.sqlite.SQLiteDatabase database;

	private SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
		this.database = database;
	}

	public static void loadLibs(Context context) {
	}

	public static SQLiteDatabase openOrCreateDatabase(File file, String password,
			android.database.sqlite.SQLiteDatabase.CursorFactory factory) {
		// Ignores password; SQLCipher encrypts the file with it.
		return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, factory));
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return database.rawQuery(sql, selectionArgs);
	}

	public void close() {
		database.close();
	}
}
