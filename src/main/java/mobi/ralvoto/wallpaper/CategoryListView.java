/*
 * List of CategoryInfo items backed by a list shared with its adapter, with automatic notification
 * off, so the view refreshes only through explicit notifyDataSetChanged calls. setWallpapers
 * copies the given items into that list and refreshes once, and updateItemBitmap refreshes after
 * an item's image has loaded. A drawable, and a rectangle sized from two dimension resources, are
 * prepared at construction.
 */
package mobi.ralvoto.wallpaper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ListView;

import java.util.ArrayList;

import mobi.ralvoto.wallpaper.data.CategoryInfo;
import mobi.ralvoto.wallpaper.data.CategoryRepository;

public class CategoryListView extends ListView
{
  private CategoryAdapter adapter;
  CategoryRepository category;
  int categoryId;
  private ArrayList wallpapers = new ArrayList();
  final Drawable selector;
  final Rect selectorBounds = new Rect();

  public CategoryListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    Resources resources = getResources();
    this.selector = resources.getDrawable(ResIdsDrawable.loadingIcon);
    selectorBounds.set(0, 0, resources.getDimensionPixelSize(ResIdsButton.backButtonId), resources.getDimensionPixelSize(ResIdsButton.closeButtonId));
    this.adapter = new CategoryAdapter(this, getContext(), this.wallpapers);
    this.adapter.setNotifyOnChange(false);
    setAdapter(this.adapter);
  }

  /**
   * Unlike the grid, there is no range check here, so pos must be a valid adapter position.
   */
  public void updateItemBitmap(int pos, Bitmap bitmap) {
    CategoryInfo categoryInfo = (CategoryInfo)getAdapter().getItem(pos);
    this.adapter.notifyDataSetChanged();
    Log.d("CategoryListView", "info [" + categoryInfo + "] bitmap loading is finished");
  }

  /**
   * The argument is copied item by item, so later changes to the caller's list do not reach the
   * view.
   */
  public void setWallpapers(ArrayList wallpapers) {
    int size = wallpapers.size();
    this.wallpapers.clear();
    for (int j = 0; j < size; j++) {
      CategoryInfo categoryInfo = (CategoryInfo)wallpapers.get(j);
      this.wallpapers.add(categoryInfo);
    }
    this.adapter.notifyDataSetChanged();
  }

  public void setup(CategoryRepository category, int categoryId) {
    this.category = category;
    this.categoryId = categoryId;
  }
}
