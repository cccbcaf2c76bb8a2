/*
 * Stores push notes in a "note" SQLite table and reads and writes them through the content
 * resolver at the notes content address, usually ordered by descending bID so the newest row comes
 * first. The helper creates the table on first open and adds the strType column when upgrading
 * from version 1. Query methods turn cursor rows into Note objects, insertNotes stores incoming
 * maps as unread rows, and markAsRead flips the read flag. trimNotes reads rows through
 * queryTable, which opens the local database directly, and deletes the extra rows through the
 * resolver.
 */
package cn.belrotor.launcher2.hub;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NoteDatabase extends SQLiteOpenHelper {
    /**
     * The schema version passed to SQLiteOpenHelper, which calls onUpgrade when an older file is
     * opened; it also chooses the CREATE statement.
     */
    private static int DATABASE_VERSION = 2;
    int oldVersion;
    private ContentResolver resolver;
    private Context context;

    public NoteDatabase(Context context) {
        super(context, "notes.db", null, DATABASE_VERSION);
        resolver = context.getContentResolver();
        this.context = context;
    }

    private void createTable(SQLiteDatabase sqLiteDatabase) {
        // With a version above 1 the table is created with strType; the other branch is the
        // version 1 layout without it.
        String tempSql = DATABASE_VERSION > 1 ? "CREATE TABLE note (bID INTEGER primary key autoincrement, locale text, strAppPackName text,urlDetails text,updateTime text,iconPath text,urlIcon text,strType text,strTitle text,isFlagRead text, strDescription text)"
                : "CREATE TABLE note (bID INTEGER primary key autoincrement, locale text, strAppPackName text,urlDetails text,updateTime text,iconPath text,urlIcon text,strTitle text,isFlagRead text, strDescription text)";
        sqLiteDatabase.execSQL(tempSql);
    }

    /**
     * Copies every column of the cursor's current row into note, sets the type the caller already
     * read, and appends the note to the list. The cursor must be positioned on a row.
     */
    private void fillNote(List<Note> noteList, Cursor cursor, Note note, String type) {
        note.setType(type);
        note.setId(String.valueOf(cursor.getInt(cursor
                .getColumnIndex("bID"))));
        note.setLocale(cursor.getString(cursor
                .getColumnIndex("locale")));
        note.setAppPackName(cursor.getString(cursor
                .getColumnIndex("strAppPackName")));
        note.setTitle(cursor.getString(cursor
                .getColumnIndex("strTitle")));
        note.setDescription(cursor.getString(cursor
                .getColumnIndex("strDescription")));
        note.setDetailsUrl(cursor.getString(cursor
                .getColumnIndex("urlDetails")));
        note.setUpdateTime(cursor.getString(cursor
                .getColumnIndex("updateTime")));
        note.setIconUrl(cursor.getString(cursor
                .getColumnIndex("urlIcon")));
        note.setReadFlag(cursor.getString(cursor
                .getColumnIndex("isFlagRead")));
        note.setIconPath(cursor.getString(cursor
                .getColumnIndex("iconPath")));
        noteList.add(note);
    }

    /**
     * Reads a whole table from the local file, newest bID first. The caller must close the
     * returned cursor.
     */
    public Cursor queryTable(String table) {
        SQLiteDatabase sqliteDB = getWritableDatabase();
        Cursor cursor = sqliteDB.query(table, null, null, null, null, null, "bID desc");
        // The database stays open: the cursor reads from it until the caller closes the cursor.
        return cursor;
    }

    /**
     * Keeps only rows whose isFlagRead is exactly "0", newest first. A null cursor gives an empty
     * list. Unlike fillNote, this leaves the type field unset.
     */
    public List getUnreadNotes() {
        List<Note> noteList = new ArrayList<Note>();
        Note note;
        Uri uri = Uri.parse("content://mobi.ralvoto.launcher.notes/note");
        Cursor cursor = resolver.query(uri, null, null, null, "bID desc");
        if (cursor != null && !cursor.equals("")) {
            while (cursor.moveToNext()) {
                note = new Note();
                String isFlagRead = cursor.getString(cursor
                        .getColumnIndex("isFlagRead"));
                if ("0".equals(isFlagRead)) {
                    note.setId(String.valueOf(cursor.getInt(cursor
                            .getColumnIndex("bID"))));
                    note.setLocale(cursor.getString(cursor
                            .getColumnIndex("locale")));
                    note.setAppPackName(cursor.getString(cursor
                            .getColumnIndex("strAppPackName")));
                    note.setTitle(cursor.getString(cursor
                            .getColumnIndex("strTitle")));
                    note.setDescription(cursor.getString(cursor
                            .getColumnIndex("strDescription")));
                    note.setDetailsUrl(cursor.getString(cursor
                            .getColumnIndex("urlDetails")));
                    note.setUpdateTime(cursor.getString(cursor
                            .getColumnIndex("updateTime")));
                    note.setIconUrl(cursor.getString(cursor
                            .getColumnIndex("urlIcon")));
                    note.setReadFlag(cursor.getString(cursor
                            .getColumnIndex("isFlagRead")));
                    note.setIconPath(cursor.getString(cursor
                            .getColumnIndex("iconPath")));
                    noteList.add(note);
                }
            }
            // Closes the cursor after every row has been read.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return noteList;
    }

    /**
     * Fetch notes by type:
     * if type == 1, return all notes;
     * if type == 0, return popup notes only.
     */
    public List getNotesByType(int type) {
        List<Note> noteList = new ArrayList<Note>();
        Note note;
        Uri uri = Uri.parse("content://mobi.ralvoto.launcher.notes/note");
        Cursor cursor = resolver.query(uri, null, null, null, "bID desc");
        if (cursor != null && !cursor.equals("")) {
            while (cursor.moveToNext()) {
                note = new Note();
                String noteType = cursor.getString(cursor
                        .getColumnIndex("strType"));
                // A type other than 1 or 0 matches no row and gives an empty list. Rows with a
                // null strType, such as rows kept from a version 1 table, never pass the type 0
                // filter.
                if (type == 1) {
                    fillNote(noteList, cursor, note, noteType);
                } else if (type == 0) {
                    if ("POPUP".equals(noteType)) {
                        fillNote(noteList, cursor, note, noteType);
                    }
                }
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return noteList;
    }

    /**
     * Each element must be a Map whose "bID" value is a numeric string; otherwise Integer.valueOf
     * throws and the rows already inserted stay stored. The one ContentValues object is reused,
     * and all of its keys are rewritten on each pass. Example: a map with bID "42" stores row 42
     * with iconPath "unknow" and isFlagRead "0".
     */
    public void insertNotes(ArrayList arrayList) {
        // Opens the local file, which is closed after the loop; the inserts themselves go through
        // the resolver.
        SQLiteDatabase sqliteDB = getWritableDatabase();
        Uri uri = Uri.parse("content://mobi.ralvoto.launcher.notes/note");
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < arrayList.size(); i++) {
            contentValues.put("bID", Integer.valueOf((String) ((Map) arrayList.get(i)).get("bID")));
            contentValues.put("locale", (String) ((Map) arrayList.get(i)).get("locale"));
            contentValues.put("strAppPackName", (String) ((Map) arrayList.get(i)).get("strAppPackName"));
            contentValues.put("strTitle", (String) ((Map) arrayList.get(i)).get("strTitle"));
            contentValues.put("strDescription", (String) ((Map) arrayList.get(i)).get("strDescription"));
            contentValues.put("urlDetails", (String) ((Map) arrayList.get(i)).get("urlDetails"));
            contentValues.put("updateTime", (String) ((Map) arrayList.get(i)).get("updateTime"));
            contentValues.put("urlIcon", (String) ((Map) arrayList.get(i)).get("urlIcon"));
            contentValues.put("strType", (String) ((Map) arrayList.get(i)).get("strType"));
            contentValues.put("iconPath", "unknow");
            contentValues.put("isFlagRead", "0");
            resolver.insert(uri, contentValues);
        }
        if (sqliteDB != null && sqliteDB.isOpen()) {
            sqliteDB.close();
        }
    }

    /**
     * Rows arrive newest first, so the first countToKeep rows are kept and the bIDs of the rest
     * are collected. Example: with 23 rows and countToKeep 20, the three oldest rows are deleted.
     * The ids are gathered first and deleted after the scan. Returns false only when the cursor is
     * null.
     */
    public Boolean trimNotes(int countToKeep) {
        Cursor cursor = queryTable("note");
        if (cursor == null) {
            return false;
        }

        int linesCount = cursor.getCount();
        List<String> list2Delete = new ArrayList<String>();
        // When the row count is at most countToKeep, nothing is collected and no delete runs.
        if (linesCount > countToKeep) {
            int counts = 0;
            while (cursor.moveToNext()) {
                counts++;
                String bID = String.valueOf(cursor.getInt(cursor
                        .getColumnIndex("bID")));
                if (counts > countToKeep) {
                    list2Delete.add(bID);
                }
            }
        }
        if (list2Delete.size() > 0) {
            for (String id : list2Delete) {
                String[] whereArgs = {id};
                Uri deleteUri = Uri.parse("content://mobi.ralvoto.launcher.notes/note" + "/" + id);
                // Each delete targets the row's own address together with a matching bID
                // condition.
                long rowsUpdate = resolver.delete(deleteUri, "bID = ?", whereArgs);
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return true;
    }

    /**
     * Sets isFlagRead to "1" for the row with this bID through the resolver and returns true when
     * exactly one row changed. For any other count the locally opened database is closed before
     * false is returned.
     */
    public Boolean markAsRead(String id) {
        Uri updateUri = Uri.parse("content://mobi.ralvoto.launcher.notes/note" + "/" + id);
        SQLiteDatabase db = getWritableDatabase();
        String[] whereArgs = {id};
        ContentValues values = new ContentValues();
        values.put("isFlagRead", "1");
        int rowsUpdated = resolver.update(updateUri, values, "bID = ?", whereArgs);
        if (rowsUpdated == 1) {
            return true;
        } else {
            if (db != null && db.isOpen()) {
                db.close();
            }
            return false;
        }
    }

    /**
     * @return max ID of the stored notes
     */
    public String getMaxId() {
        // Scans every row instead of asking for an ordered result. With no rows or a null cursor
        // the result is "0". Example: bIDs 5, 9 and 7 give "9".
        Uri uri = Uri.parse("content://mobi.ralvoto.launcher.notes/note");
        int maxId = 0;
        Cursor cursor = resolver.query(uri, null, null, null, null);
        if (cursor != null && !cursor.equals("")) {
            while (cursor.moveToNext()) {
                String bID = String.valueOf(cursor.getInt(cursor
                        .getColumnIndex("bID")));
                int id = Integer.parseInt(bID);
                if (id >= maxId) {
                    maxId = id;
                }
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return String.valueOf(maxId);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createTable(sqLiteDatabase);
    }

    /**
     * Adds strType to a table created by version 1; rows that already exist get a null strType.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.oldVersion = oldVersion;
        if (this.oldVersion < 2) {
            String sql = "ALTER TABLE note ADD COLUMN strType TEXT;";
            db.execSQL(sql);
        }
    }
}
