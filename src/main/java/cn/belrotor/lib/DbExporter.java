package cn.belrotor.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes a table as DbImporter reads it back: a header line, then one INSERT statement per row.
 * colTypes gives each column's kind: 1 integer, 2 real, 3 text.
 */
public class DbExporter {
	public static void exportTable(SQLiteDatabase db, String table, Writer writer, int[] colTypes) throws IOException {
		writer.write("# table " + table + "\n");
		Cursor c = db.query(table, null, null, null, null, null, null);
		try {
			while (c.moveToNext()) {
				StringBuilder sb = new StringBuilder("INSERT INTO ").append(table).append(" VALUES(");
				for (int i = 0; i < c.getColumnCount(); i++) {
					if (i > 0) {
						sb.append(',');
					}
					int type = i < colTypes.length ? colTypes[i] : 3;
					if (c.isNull(i)) {
						sb.append("NULL");
					} else if (type == 1) {
						sb.append(c.getLong(i));
					} else if (type == 2) {
						sb.append(c.getDouble(i));
					} else {
						sb.append('\'').append(c.getString(i).replace("'", "''")).append('\'');
					}
				}
				writer.write(sb.append(");\n").toString());
			}
		} finally {
			c.close();
		}
	}
}
