/*
 * Creates the launcher's SQLite schema the first time the database file is opened:
 * SQLiteOpenHelper calls onCreate once, when launcher.db does not yet exist, and all four tables
 * are made there. Rows point at apps through an intent text column in favorites, customicon and
 * userclicks, and through package and class names in applock.
 */
package cn.belrotor.launcher2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The launcher's database: the desktop items (favorites), the custom icon rules (customicon), the
 * app launches (userclicks) and the locked apps (applock).
 */
class LauncherDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "launcher.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file, and a higher value here
     * makes it call onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;

    LauncherDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * SQLiteOpenHelper runs this inside a transaction, so a failing statement leaves no partial
     * schema behind.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // appWidgetId is NOT NULL with a default of -1, so a row inserted without one gets -1
        // rather than null.
        db.execSQL("CREATE TABLE favorites (" +
                "_id INTEGER PRIMARY KEY," +
                "title TEXT," +
                "customTitle TEXT," +
                "intent TEXT," +
                "container INTEGER," +
                "screen INTEGER," +
                "cellX INTEGER," +
                "cellY INTEGER," +
                "spanX INTEGER," +
                "spanY INTEGER," +
                "itemType INTEGER," +
                "appWidgetId INTEGER NOT NULL DEFAULT -1," +
                "iconType INTEGER," +
                "iconPackage TEXT," +
                "iconResource TEXT," +
                "icon BLOB," +
                "installTime INTEGER," +
                "taskbarOrder INTEGER," +
                "customIconPath TEXT" +
                ");");
        db.execSQL("CREATE TABLE customicon (" +
                "_id INTEGER PRIMARY KEY," +
                "intent TEXT," +
                "origin_path TEXT," +
                "icbk_name INTEGER," +
                "icon_rule INTEGER," +
                "has_cover INTEGER," +
                "has_shadow INTEGER," +
                "cut_fillet INTEGER" +
                ");");
        db.execSQL("CREATE TABLE userclicks (" +
                "_id INTEGER PRIMARY KEY," +
                "intent TEXT," +
                "clickTime INTEGER" +
                ");");
        db.execSQL("CREATE TABLE applock (" +
                "_id INTEGER PRIMARY KEY," +
                "pkgName TEXT," +
                "className TEXT" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
