/*
 * Grid of WallpaperInfo items whose backing list is shared with the adapter, so changes to that
 * list reach the screen only when the adapter is notified explicitly. Tapping an item opens a
 * preview in the hosting WallpaperOnlineActivity, passing the grid's category id and the tapped
 * position. Unless scrolling is enabled, the grid measures itself against a very large height
 * bound so it can be as tall as all of its rows.
 */
package mobi.ralvoto.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

import mobi.ralvoto.wallpaper.data.CategoryRepository;
import mobi.ralvoto.wallpaper.data.WallpaperInfo;

public class CategoryGridView extends GridView
  implements AdapterView.OnItemClickListener
{
  private CategoryGridAdapter adapter;
  private ArrayList wallpapers = new ArrayList();
  CategoryRepository category;
  int categoryId;
  Drawable placeholder;
  private boolean scrollable;

  public CategoryGridView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.placeholder = getResources().getDrawable(ResIdsDrawable.loadingIcon);
    this.adapter = new CategoryGridAdapter(this, getContext(), this.wallpapers);
    // Automatic notification is off, so every change to the list must be followed by
    // notifyDataSetChanged.
    this.adapter.setNotifyOnChange(false);
    setAdapter(this.adapter);
    setOnItemClickListener(this);
  }

  public int getCategoryId() {
    return this.categoryId;
  }

  public void updateItemBitmap(int index, Bitmap bitmap) {
    // Out-of-range indexes are ignored; otherwise the whole grid is refreshed, not just one cell.
    if ((index >= 0) && (index < this.wallpapers.size())) {
      WallpaperInfo item = (WallpaperInfo)getAdapter().getItem(index);
      this.adapter.notifyDataSetChanged();
    }
  }

  public void addWallpapers(ArrayList wallpapers) {
    int size = wallpapers.size();
    for (int j = 0; j < size; j++) {
      WallpaperInfo wallpaperInfo = (WallpaperInfo)wallpapers.get(j);
      this.wallpapers.add(wallpaperInfo);
    }
    this.adapter.notifyDataSetChanged();
  }

  /**
   * Nothing is notified here, so the grid keeps showing the old items until a later add or set
   * call refreshes it.
   */
  public void clearWallpapers() {
    this.wallpapers.clear();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    Object itemAtPosition =  parent.getItemAtPosition(position);
    // Items without an origin icon URL cannot be previewed. For the others, the context must be a
    // WallpaperOnlineActivity or the cast fails.
    if (((WallpaperInfo)itemAtPosition).originIconUrl == null) {
      return;
    }
    ((WallpaperOnlineActivity)getContext()).showPreview(this.categoryId, position, (WallpaperInfo)itemAtPosition);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // When not scrollable, the height spec is AT_MOST with the largest size a spec can hold, which
    // lets the grid report its full content height to its parent.
    if (this.scrollable)
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    else
      super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(536870911, -2147483648));
  }

  public void setCategoryId(int categoryId)
  {
    this.categoryId = categoryId;
  }

  public void setScrollable(boolean enabled) {
    this.scrollable = enabled;
  }

  public void setWallpapers(ArrayList wallpapers) {
    this.wallpapers.clear();
    addWallpapers(wallpapers);
  }

  public void setup(CategoryRepository category, int categoryId) {
    this.category = category;
    this.categoryId = categoryId;
  }
}
