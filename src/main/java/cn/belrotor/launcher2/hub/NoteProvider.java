/*
 * Exposes the "note" table through a content provider with two URI shapes under its authority:
 * "note" for the whole table (code 1) and "note/#" for one row by bID (code 2). Item URIs add a
 * bID equality clause, joined to any caller selection with AND. delete, insert and update notify
 * observers of the passed URI; query returns its cursor without a notification URI. Any other URI
 * throws IllegalArgumentException. onCreate builds the helper, and every operation asks it for a
 * writable database.
 */
package cn.belrotor.launcher2.hub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class NoteProvider extends ContentProvider {
	private SQLiteDatabase database;
	
	private static final UriMatcher URI_MATCHER;
	private NoteDatabase dbHelper;
	private String tableName = "note";
	
	static {
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI("mobi.ralvoto.launcher.notes", "note", 1);
		URI_MATCHER.addURI("mobi.ralvoto.launcher.notes", "note/#", 2);
	}
	
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		database = dbHelper.getWritableDatabase();
		int count=0;
		switch(URI_MATCHER.match(uri)){
			case 1:
				count = database.delete(tableName, selection, selectionArgs);
				break;
			case 2:
				// parseId reads the last path segment, so note/42 gives "bID=42". A caller
				// selection "read=0" becomes "bID=42 and (read=0)", and the parentheses keep an OR
				// in the caller's clause from escaping the id filter.
				long id = android.content.ContentUris.parseId(uri);
				String finalSelection = "bID" + "=" + id;
				if(selection!=null&&!"".equals(selection)){
					finalSelection += " and (" + selection + ")";
				}
				count = database.delete(tableName, finalSelection, selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Uri IllegalArgument:" + uri);
		}
		// Observers are notified with the URI as passed, even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		String type=null;
		switch(URI_MATCHER.match(uri)){
			case 1:
				type = "vnd.android.cursor.dir/contactlist";
				break;
			case 2:
				type = "vnd.android.cursor.item/contact";
				break;
			default:
				throw new IllegalArgumentException("Uri IllegalArgument:" + uri);
		}
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Uri insertUri = null;
		long id;
		switch(URI_MATCHER.match(uri)){
			case 1:
				// Passing "bID" as the null column hack lets an empty values set still insert a
				// row. SQLiteDatabase.insert returns -1 on failure, and that value is then
				// appended to the returned URI.
				id = db.insert(tableName, "bID", values);
				insertUri = android.content.ContentUris.withAppendedId(uri, id);
				break;
			case 2:
				// Example: inserting through note/5 and getting row id 9 returns note/9, the new
				// id taking the old id's place.
				id = db.insert(tableName, "bID", values);
				String u = uri.toString();
				// keep the trailing slash so the new id replaces the old one
				u = u.substring(0,u.lastIndexOf("/") + 1);
				insertUri = Uri.parse(u+id);
				break;
			default:
				throw new IllegalArgumentException("Uri IllegalArgument:" + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return insertUri;
	}

	@Override
	public boolean onCreate() {
		dbHelper = new NoteDatabase(getContext());
		// Returning true reports the provider as loaded; the database itself is opened on the
		// first operation.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		Cursor cursor=null;
		switch(URI_MATCHER.match(uri)){
			case 1:
				cursor = database.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
				break;
			case 2:
				long id = android.content.ContentUris.parseId(uri);
				String finalSelection = "bID" + "=" + id;
				if(selection!=null&&!"".equals(selection)){
					finalSelection += " and (" + selection + ")";
				}
				cursor = database.query(tableName, projection, finalSelection, selectionArgs, null, null, sortOrder);
				break;
			default:
				throw new IllegalArgumentException("Uri IllegalArgument:" + uri);
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count=0;
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		switch(URI_MATCHER.match(uri)){
			case 1:
				count = database.update(tableName, values, selection, selectionArgs);
				break;
			case 2:
				long id = android.content.ContentUris.parseId(uri);
				String finalSelection = "bID" + "=" + id;
				if(selection!=null&&!"".equals(selection)){
					finalSelection += " and (" + selection + ")";
				}
				count = database.update(tableName, values, finalSelection, selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Uri IllegalArgument:" + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

}
