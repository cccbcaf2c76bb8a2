package mobi.ralvoto.wallpaper.data;

import android.graphics.Bitmap;

import java.lang.ref.Reference;

/**
 * A wallpaper category of the server, with its cover image once loaded.
 */
public class CategoryInfo {
	public String name;
	public int categoryId;
	public String coverIconUrl;
	public Reference<Bitmap> coverIcon;

	@Override
	public String toString() {
		return categoryId + ":" + name;
	}
}
