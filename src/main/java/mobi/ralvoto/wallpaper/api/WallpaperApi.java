package mobi.ralvoto.wallpaper.api;

import java.io.IOException;

import mobi.ralvoto.wallpaper.net.ImageDownloader;

import org.json.JSONException;

/**
 * The wallpaper server's API: categories (groups), the wallpapers of a category page by page
 * (imglist, category 0 = all), the recommended (hot) and the newest (latest) wallpapers, and one
 * wallpaper's detail. The system property mobi.ralvoto.wallpaper.server overrides the address.
 */
public class WallpaperApi {
	public static String serverBase = System.getProperty("mobi.ralvoto.wallpaper.server",
			"http://wallpaper.vendor.example/api");

	private static String get(String path) throws IOException {
		return ImageDownloader.downloadText(serverBase + path);
	}

	private static WallpaperList getList(String path) throws IOException {
		try {
			return WallpaperList.parse(get(path));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	public static WallpaperList getCategories() throws IOException {
		return getList("/groups");
	}

	public static WallpaperList getWallpapers(int categoryId, int page, int size) throws IOException {
		return getList("/imglist?group=" + categoryId + "&page=" + page + "&size=" + size);
	}

	public static WallpaperList getRecommended(int page, int size) throws IOException {
		return getList("/hot?page=" + page + "&size=" + size);
	}

	public static WallpaperList getLatest(int page, int size) throws IOException {
		return getList("/latest?page=" + page + "&size=" + size);
	}

	public static WallpaperDetail getDetail(int id) throws IOException {
		try {
			return WallpaperDetail.parse(get("/detail?id=" + id));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}
}
