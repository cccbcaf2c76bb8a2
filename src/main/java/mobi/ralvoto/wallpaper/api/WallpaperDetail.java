package mobi.ralvoto.wallpaper.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One wallpaper as the server describes it on its own, with the name of its category.
 */
public class WallpaperDetail {
	public WallpaperEntry entry;
	public String category;
	public String baseUrl;

	static WallpaperDetail parse(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		WallpaperDetail detail = new WallpaperDetail();
		detail.baseUrl = object.getString("baseUrl");
		detail.category = object.optString("category", null);
		detail.entry = WallpaperEntry.parse(object.getJSONObject("entry"));
		return detail;
	}

	@Override
	public String toString() {
		return entry + " author=" + entry.author + " size=" + entry.size + " resolution=" + entry.resolution
				+ " downloads=" + entry.downloads + " category=" + category;
	}
}
