/*
 * Parses a server list reply into entries. baseUrl and the entries array are required, so a reply
 * without either throws JSONException, while total is optional.
 */
package mobi.ralvoto.wallpaper.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list from the wallpaper server: count entries of this page, total in the whole list.
 */
public class WallpaperList {
	public int count;
	public int total;
	public String baseUrl;
	public WallpaperEntry[] entries;

	static WallpaperList parse(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		WallpaperList list = new WallpaperList();
		list.baseUrl = object.getString("baseUrl");
		JSONArray array = object.getJSONArray("entries");
		list.entries = new WallpaperEntry[array.length()];
		for (int i = 0; i < array.length(); i++) {
			list.entries[i] = WallpaperEntry.parse(array.getJSONObject(i));
		}
		list.count = list.entries.length;
		// With no total in the reply, it falls back to the page's count: 12 entries and no total
		// give total 12, so callers treat the list as complete.
		list.total = object.optInt("total", list.count);
		return list;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("count=" + count + " total=" + total + " baseUrl=" + baseUrl);
		// Walks count, which parse sets to entries.length.
		for (int i = 0; i < count; i++) {
			sb.append('\n').append(entries[i]);
		}
		return sb.toString();
	}
}
