/*
 * Stores recommended-app entries in one SQLite table, recommend, with a text column per entry
 * field and a unique pack_name. saveItems writes rows from maps keyed by column name, and
 * loadItems turns every row into a RecommendItem. deleteByPackage, clearAll and getVersionChange
 * act on single rows or the whole table. getInstance hands out one shared helper. The write
 * methods close the database when they finish, and the next getWritableDatabase call opens it
 * again.
 */
package cn.belrotor.launcher2.apphub;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecommendDbHelper extends SQLiteOpenHelper {
	/**
	 * Created lazily by getInstance from the first context passed in; contexts passed in later
	 * calls are ignored.
	 */
	private static RecommendDbHelper instance = null;
	public RecommendDbHelper(Context context) {
		super(context, "recommend.db", null, 1);	
	}
	
	public static RecommendDbHelper getInstance(Context mContext) {
		if(null == instance) {
			instance = new RecommendDbHelper(mContext);
		}
		return instance;
	}
	private void createTable(SQLiteDatabase db) {
		// pack_name is unique, so each package has at most one row.
		String sql = "CREATE TABLE recommend (" 
			+	"app_update_type text," +
				"pack_name text unique," +
				"name text," +
				"short_desc text," +
				"author text," +
				"icon_url text," +
				"eai_info text," +
				"ver_name text," +
				"valid_period text," + 
				"apk_url text," +
				"ver_change text," +
				"updated_rate text" + ")" ;
		db.execSQL(sql);
	}
	/**
	 * Returns every row and column of the named table. The caller owns the cursor and must close
	 * it.
	 */
	public Cursor queryTable(String table) {
		SQLiteDatabase db = getWritableDatabase(); 
		Cursor cursor = db.query(table, null, null, null, null, null, null) ;
		return cursor;	
	}
	// 加载获得推荐列表
	public List loadItems() {
		List<RecommendItem> dataList = new ArrayList<RecommendItem>();
		Cursor cursor = queryTable("recommend");
		if(null != cursor && !(cursor.equals(""))) {
			while(cursor.moveToNext()) {
				Log.i("lb","获得推荐软件-->"+cursor.getString(cursor.getColumnIndex("name")));
				String pk_name = cursor.getString(cursor.getColumnIndex("pack_name"));
				String versionName = cursor.getString(cursor.getColumnIndex("ver_name"));			
				RecommendItem items = new RecommendItem();
				items.setAppUpdateType(cursor.getString(cursor.getColumnIndex("app_update_type")));
				items.setPackageName(pk_name);
				items.setTitle(cursor.getString(cursor.getColumnIndex("name")));
			    items.setShortDesc(cursor.getString(cursor.getColumnIndex("short_desc")));
			    items.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
			    items.setIconUrl(cursor.getString(cursor.getColumnIndex("icon_url")));
			    items.setEaiInfo(cursor.getString(cursor.getColumnIndex("eai_info")));
			    items.setVersionName(versionName);
			    items.setVersionChange(cursor.getString(cursor.getColumnIndex("ver_change")));
			    items.setUpdatedRate(cursor.getString(cursor.getColumnIndex("updated_rate")));
				items.setValidPeriod(cursor.getString(cursor.getColumnIndex("valid_period")));
				items.setApkUrl(cursor.getString(cursor.getColumnIndex("apk_url")));	
				dataList.add(items); 	 			
			}
		}
		if(null != cursor && !(cursor.isClosed())) {
			cursor.close();
		}
		return dataList;
	}
	/**
	 * Each element must be a Map keyed by column name, and a missing key stores null in that
	 * column. One ContentValues object is reused across passes, which works because all twelve
	 * keys are put on every pass.
	 */
	public void saveItems(List newValues) {
		SQLiteDatabase db = getWritableDatabase();  
		ContentValues values = new ContentValues();
		for(int i = 0; i < newValues.size(); i++) {
			String app_update_type = (String) ((Map<String,Object>)newValues.get(i)).get("app_update_type");
			values.put("app_update_type",app_update_type);
			String pk_name = (String) ((Map<String,Object>)newValues.get(i)).get("pack_name");
			values.put("pack_name",pk_name);
			values.put("name", (String) ((Map<String,Object>)newValues.get(i)).get("name"));
			values.put("short_desc",(String) ((Map<String,Object>)newValues.get(i)).get("short_desc"));
			values.put("author",(String) ((Map<String,Object>)newValues.get(i)).get("author"));
			values.put("icon_url",(String) ((Map<String,Object>)newValues.get(i)).get("icon_url"));
			values.put("eai_info",(String) ((Map<String,Object>)newValues.get(i)).get("eai_info"));
			values.put("ver_name",(String) ((Map<String,Object>)newValues.get(i)).get("ver_name"));
			values.put("ver_change",(String) ((Map<String,Object>)newValues.get(i)).get("ver_change"));
			values.put("updated_rate",(String) ((Map<String,Object>)newValues.get(i)).get("updated_rate"));
			values.put("valid_period",(String) ((Map<String,Object>)newValues.get(i)).get("valid_period"));
			values.put("apk_url",(String) ((Map<String,Object>)newValues.get(i)).get("apk_url"));
			// For "upgrade" entries, an existing row for the package is updated in place, and a
			// new row is inserted only when no row matched. Other entries are always inserted. For
			// a package already in the table, the unique constraint makes that insert fail;
			// SQLiteDatabase.insert reports this by returning -1 instead of throwing, so the old
			// row stays.
			if("upgrade".equals(app_update_type)) {
				String whereClause = "pack_name = ?";
				int rows = db.update("recommend", values, whereClause, new String[]{pk_name});		
				if(0 == rows) {
					db.insert("recommend", null, values);		
				}
			} else {
				db.insert("recommend", null, values);
			}				
		}
		if(null != db && db.isOpen()) {
			db.close();
		}		
	}
		
	/**
	 * Returns true when at least one row was deleted; because pack_name is unique, that is at most
	 * one row.
	 */
	public Boolean deleteByPackage(String keyword) {
			SQLiteDatabase db = getWritableDatabase(); 
			String where = "pack_name = ?";
			long rows = db.delete("recommend", where, new String[]{keyword});
			Log.i("bb","删除-->"+rows+","+keyword);
			if(null != db) {
				db.close();
			}
			return rows>0?true:false;
	}
		
	public void clearAll() {
		SQLiteDatabase db = getWritableDatabase(); 
		db.delete("recommend", null, null);
		if(db.isOpen()) {
			db.close();
		}
	}	
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(" DROP TABLE IF EXISTS recommend");	
	}
	
	/**
	 * Scans all rows for the first whose pack_name equals keyword and returns its ver_change, or
	 * null when none matches. keyword must not be null.
	 */
	public String getVersionChange(String keyword) {
		String versionChange = null;
		Cursor cursor = queryTable("recommend");
		if(null != cursor) {
			while(cursor.moveToNext()) {
				String tmp = cursor.getString(cursor.getColumnIndex("pack_name"));
				if(keyword.equals(tmp)) {
					versionChange = cursor.getString(cursor.getColumnIndex("ver_change"));
					break;
				}
			}				
			cursor.close();
		}
		return versionChange;
	}
}
