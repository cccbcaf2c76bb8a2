package mobi.ralvoto.wallpaper.api;

import org.json.JSONObject;

/**
 * One item of a wallpaper server list: a category (path = its cover image) or a wallpaper
 * (path = the full image, thumb = its thumbnail). Paths are relative to the list's baseUrl.
 */
public class WallpaperEntry {
	public int id;
	public String name;
	public String path;
	public String thumb;
	public String author;
	public String size;
	public String resolution;
	public int downloads;
	public String tag;
	public String type;
	public String description;

	static WallpaperEntry parse(JSONObject object) {
		WallpaperEntry entry = new WallpaperEntry();
		entry.id = object.optInt("id");
		entry.name = object.optString("name", "");
		entry.path = object.optString("path", null);
		entry.thumb = object.optString("thumb", null);
		entry.author = object.optString("author", "");
		entry.size = object.optString("size", "");
		entry.resolution = object.optString("resolution", "");
		entry.downloads = object.optInt("downloads");
		entry.tag = object.optString("tag", "");
		entry.type = object.optString("type", "");
		entry.description = object.optString("description", "");
		return entry;
	}

	@Override
	public String toString() {
		return id + "|" + name + "|" + path;
	}
}
