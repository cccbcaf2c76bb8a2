/*
 * Exposes the launcher's SQLite database through the ContentProvider interface. Each call resolves
 * its table and where clause from the URI through QueryArgs and runs against one writable
 * database. The helper is created in onCreate and kept in a static field, so getDatabase and every
 * operation depend on onCreate having run first. Writes notify observers of the URI through
 * notifyChange2, and query registers that URI on the returned cursor so those notifications reach
 * it.
 */
package cn.belrotor.launcher2;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class LauncherProvider extends ContentProvider {
    /**
     * Shared by all instances and by the static getDatabase; it is null until onCreate assigns it.
     */
    private static SQLiteOpenHelper dbHelper;
    static final Uri resetUri = Uri.parse("content://cn.belrotor.launcher2.settings/appWidgetReset");

    public static SQLiteDatabase getDatabase() {
        return dbHelper.getWritableDatabase();
    }

    /**
     * Joins one column=value term per array element with OR, walking the array from its end, so
     * ("_id", {3, 5}) gives "_id=5 OR _id=3"; an empty array gives an empty string, and the
     * integers are written unquoted.
     */
    static String buildOrClause(String string, int[] value) {
        StringBuilder selectWhere = new StringBuilder();
        for (int i = value.length - 1; i >= 0; i--) {
            selectWhere.append(string).append("=").append(value[i]);
            if (i > 0) {
                selectWhere.append(" OR ");
            }
        }
        return selectWhere.toString();
    }

    private void notifyChange2(Uri uri) {
        String notify = uri.getQueryParameter("notify");
        // only when the parameter is missing or set to true.
        if (notify == null || "true".equals(notify)) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        final QueryArgs args = new QueryArgs(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int rows = 0;
        // All rows go into one transaction: if any insert returns -1 the method returns 0 before
        // setTransactionSuccessful, so endTransaction in finally rolls back every row and no
        // change is notified.
        db.beginTransaction();
        try {
            final int count = values.length;
            for (int i = 0; i < count; i++) {
                if (db.insert(args.table, null, values[i]) < 0) {
                    return 0;
                }
            }
            db.setTransactionSuccessful();
            rows = values.length;
        } finally {
            db.endTransaction();
        }
        notifyChange2(uri);
        return rows;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final QueryArgs args = new QueryArgs(uri, selection, selectionArgs);
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = db.delete(args.table, args.selection, args.selectionArgs);
        // Observers are told only when at least one row changed.
        if (count > 0) {
            notifyChange2(uri);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        final QueryArgs args = new QueryArgs(uri, null, null);
        // A URI whose derived selection is empty names a whole table; otherwise it names a single
        // row.
        if (TextUtils.isEmpty(args.selection)) {
            return "vnd.android.cursor.dir/" + args.table;
        }
        return "vnd.android.cursor.item/" + args.table;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        final QueryArgs args = new QueryArgs(uri);
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final long rowId = db.insert(args.table, null, initialValues);
        // Only a positive row id counts as success; the notified and returned URI has that id
        // appended, and null is returned otherwise.
        if (rowId > 0) {
            uri = ContentUris.withAppendedId(uri, rowId);
            notifyChange2(uri);
            return uri;
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new LauncherDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        final QueryArgs args = new QueryArgs(uri, selection, selectionArgs);
        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(args.table);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor result = qb.query(db, projection, args.selection, args.selectionArgs, null, null,
                sortOrder);
        // Lets the cursor observe the same URI that writes notify through notifyChange2.
        result.setNotificationUri(getContext().getContentResolver(), uri);
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final QueryArgs args = new QueryArgs(uri, selection, selectionArgs);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = db.update(args.table, values, args.selection, args.selectionArgs);
        // As in delete, a zero count sends no notification.
        if (count > 0) {
            notifyChange2(uri);
        }
        return count;
    }
}
