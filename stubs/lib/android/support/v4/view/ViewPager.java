package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's ViewPager (the support library is served only as an AAR,
 * which Maven leaves off the class path): what this project uses of it. It lays the adapter's pages
 * side by side, one page per width, follows a horizontal drag and settles on the nearest page,
 * reporting to its OnPageChangeListener as the real one does: the scroll state 1 when a drag
 * starts, onPageScrolled while it scrolls, onPageSelected when another page is selected and the
 * state 0 when it comes to rest.
 */
public class ViewPager extends ViewGroup {
	/** The scroll states are 0 idle, 1 dragging and 2 settling. */
	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	private PagerAdapter adapter;
	private OnPageChangeListener listener;
	private int currentItem;
	private float downX;
	private int downScroll;
	private boolean dragging;

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(PagerAdapter adapter) {
		removeAllViews();
		this.adapter = adapter;
		currentItem = 0;
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				adapter.instantiateItem(this, i);
			}
		}
		requestLayout();
	}

	public PagerAdapter getAdapter() {
		return adapter;
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int item, boolean smoothScroll) {
		if (adapter == null || item < 0 || item >= adapter.getCount()) {
			return;
		}
		boolean changed = item != currentItem;
		currentItem = item;
		scrollTo(item * getWidth(), 0);
		if (changed && listener != null) {
			listener.onPageSelected(item);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		scrollTo(currentItem * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int width = getWidth();
		if (adapter == null || width == 0) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downScroll = getScrollX();
			dragging = true;
			if (listener != null) {
				listener.onPageScrollStateChanged(1);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				int max = (adapter.getCount() - 1) * width;
				int scroll = Math.max(0, Math.min(max, downScroll + (int) (downX - ev.getX())));
				scrollTo(scroll, 0);
				if (listener != null) {
					listener.onPageScrolled(scroll / width, (scroll % width) / (float) width, scroll % width);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				int page = (getScrollX() + width / 2) / width;
				setCurrentItem(page, true);
				scrollTo(currentItem * width, 0);
				if (listener != null) {
					listener.onPageScrollStateChanged(0);
				}
			}
			return true;
		default:
			return true;
		}
	}
}
