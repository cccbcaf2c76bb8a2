/*
 * Binds WallpaperInfo items to the image cells of a CategoryGridView. A cell shows the item's
 * thumbnail if it is still held; otherwise it shows the grid's placeholder and asks the grid's
 * category loader for that position. The view tag records which item a cell currently shows.
 */
package mobi.ralvoto.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import mobi.ralvoto.wallpaper.data.WallpaperInfo;

public class CategoryGridAdapter extends ArrayAdapter {
	final CategoryGridView gridView;

	@Override
	public int getViewTypeCount() {
		// With 40 view types keyed by position % 40, a cell is only recycled from a position 40
		// apart. For example, position 45 can reuse cells from 5 or 85.
		return 40;
	}

	private final LayoutInflater inflater;

	@Override
	public int getItemViewType(final int position) {
		return position % 40;
	}

	public CategoryGridAdapter(final CategoryGridView gridView, final Context context, final ArrayList lists) {
		super(context, 0, lists);
		this.gridView = gridView;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final WallpaperInfo info = (WallpaperInfo) getItem(position);
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(LayoutIds.gridItem, parent, false);
		}
		final ImageView image = (ImageView) view;
		// A tag equal to this info means the cell already shows this item's bitmap, so nothing is
		// reset.
		if (info == image.getTag()) {
			if (info.thumbnailBitmap == null || info.thumbnailBitmap.get() == null) {
				Log.e("CategoryGridView", "Error - info.ThumbnailIcon == null in showing");
			}
		} else {
			if (info.thumbnailBitmap == null || info.thumbnailBitmap.get() == null) {
				image.setImageDrawable(gridView.placeholder);
				// Clearing the tag means the cell is rebound once the loaded thumbnail arrives.
				view.setTag(null);
				gridView.category.loadItem(gridView.categoryId, position);
			} else {
				image.setImageBitmap((Bitmap) info.thumbnailBitmap.get());
				view.setTag(info);
			}
		}
		return view;
	}
}
