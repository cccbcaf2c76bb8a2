/*
 * Binds CategoryInfo items to list rows, each showing the category name and a cover icon scaled to
 * the list view's selector bounds. A row whose icon is not yet in memory shows the selector
 * drawable and asks the list view's category object to load the cover for that position. A row's
 * tag records which info's icon it already shows.
 */
package mobi.ralvoto.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import mobi.ralvoto.wallpaper.data.CategoryInfo;

public class CategoryAdapter extends ArrayAdapter<CategoryInfo> {
	private final LayoutInflater inflater;
	final CategoryListView listView;

	public CategoryAdapter(CategoryListView view, Context context, ArrayList<CategoryInfo> infos) {
		super(context, 0, infos);
		listView = view;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getViewTypeCount() {
		// With 20 view types and type = position % 20, a recycled row only comes back for
		// positions with the same remainder, e.g. 5, 25 and 45.
		return 20;
	}
	@Override
	public int getItemViewType(int position) {
		return position%20;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryInfo info = getItem(position);
    
		if (convertView == null) {
			convertView = inflater.inflate(LayoutIds.categoryItem, parent, false);
		}

		TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
		Bitmap bmp = null;
		
		// The tag is set only after a real icon is drawn, so a mismatch means the row's text and
		// icon must be rebound.
		if(info != convertView.getTag()) {//加载icon
			textView.setText("   "+info.name);
			
			if(info.coverIcon != null && info.coverIcon.get() != null) {//此info已取到icon，缩放后设置icon
				bmp = Bitmap.createScaledBitmap(info.coverIcon.get(), listView.selectorBounds.width(), listView.selectorBounds.height(), false);
				textView.setCompoundDrawablesWithIntrinsicBounds(new ScaledBitmapDrawable(bmp), null,null, null);
				convertView.setTag(info);
			}
			else {//没取到cover icon，先显示默认图，并请求加载
				textView.setCompoundDrawablesWithIntrinsicBounds(listView.selector, null,null, null);
				convertView.setTag(null);
				listView.category.loadCoverIcon(listView.categoryId, position);
			}
		}
		//本次view的info和上次相同，但上次取icon时还没取到，这次还没取到
		else if(info.coverIcon == null || info.coverIcon.get() == null) {
			listView.category.loadCoverIcon(listView.categoryId, position);
			Log.e("CategoryListView", "Error - info.coverIcon == null in showing");
		}
		
		return convertView;
	}
	
}
