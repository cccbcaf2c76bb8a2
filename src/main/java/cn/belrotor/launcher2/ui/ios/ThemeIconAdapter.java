/*
 * Supplies the icon grid of the current-theme chooser: one ImageView per entry of the activity's
 * themeList, with each URI string looked up in the activity's iconManager.
 */
package cn.belrotor.launcher2.ui.ios;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

class ThemeIconAdapter extends BaseAdapter {
	final IosLikeIconCurrentThemeActivity activity;
	Context context;

	public ThemeIconAdapter(IosLikeIconCurrentThemeActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public int getCount() {
		return activity.themeList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the theme URI, so callers read themeList
		// directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// Recycled views are reused as they are; the padding, in pixels, is set only when a view
		// is first created.
		if (convertView == null) {
			imageView = new ImageView(context);
			int padding = 8;
			imageView.setPadding(padding, padding, padding, padding);
		} else {
			imageView = (ImageView) convertView;
		}

		// 主题的图标
		String themeUri = (String) activity.themeList.get(position);
		Bitmap bm = activity.iconManager.getIcon(themeUri);
		imageView.setImageBitmap(bm);

		return imageView;
	}

}
