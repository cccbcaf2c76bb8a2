/*
 * Serves a ViewPager a fixed list of page views given at construction. The adapter never makes or
 * drops pages; it only attaches them to the container and detaches them as the pager asks.
 */
package mobi.ralvoto.wallpaper;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The previewer's fixed pages (previous, current, next).
 */
class PreviewPagerAdapter extends PagerAdapter {
	final ImagePreviewer previewer;
	private final List<View> pages;

	PreviewPagerAdapter(ImagePreviewer previewer, List<View> pages) {
		this.previewer = previewer;
		this.pages = pages;
	}

	View getPage(int position) {
		return pages.get(position);
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page view is returned as its own key object by instantiateItem, so identity is the
		// whole test.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
