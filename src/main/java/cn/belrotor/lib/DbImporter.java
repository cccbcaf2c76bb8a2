/*
 * Replays a SQL text dump into a SQLite database in one transaction, running each remaining line
 * as its own statement, except comment lines and table definitions.
 */
package cn.belrotor.lib;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public class DbImporter {
	public static void importDb(SQLiteDatabase db, Reader fr) throws IOException {
		BufferedReader fd = new BufferedReader(fr);
		// The first line is read and dropped; empty input returns before any transaction opens.
		String line = fd.readLine();
		if(line == null)
			return;
		
		// If any statement throws, endTransaction runs without the success mark and every line is
		// rolled back.
		db.beginTransaction();
		try {
			while ((line = fd.readLine()) != null) {
				if(line.startsWith("#") || line.startsWith("CREATE TABLE")) continue;
				db.execSQL(line);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		Log.d("DBBackup", "====importDB====finish ====");
	}
}
