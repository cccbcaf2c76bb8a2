/*
 * Keeps a capped least-recently-used list of CellImage cells shared by all owners, all in static
 * state. The list runs from tail, the next cell to reuse, through next links to head, the most
 * recent. obtain creates cells until the cap and then reuses one from the tail end, moving it to
 * head; touch moves a cell to head and release sends it back to the tail. detachAll empties the
 * list into weak references that collect later re-inserts, and configure and releaseAll recycle
 * every cell.
 */
package cn.belrotor.lib;

import android.graphics.Bitmap;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class CellImgPool {
	private static CellImage head = null;
	private static CellImage tail = null;
	private static int count = 0;
	/**
	 * Cap of 108 cells, from 8*9*3/2.
	 */
	private static int maxCount = 8 * 9 * 3 / 2;
	private static ArrayList pendingRefs = new ArrayList();

	public static final CellImage obtain(CellOwner owner) {
		CellImage i = null;
		checkLinks();
		if (count < maxCount) {
			try {
				i = new CellImage();
			} catch (OutOfMemoryError e) {
				Log.e("CellImgPool", "NO MEMORY!!");
			}

			if (i != null) {
				if (i.bitmap == null) {
					Log.e("CellImgPool", "NO MEMORY! img.bm == null");
					i = null;
				} else {
					if (count == 0) {
						tail = i;
					}
				}

				count++;
			}
		}

		if (i == null) {
			if (tail == null) {
				Log.e("CellImgPool", "ERROR: i have no node!");
				return null;
			}

			// Walk from the tail past cells this owner already holds, so an owner does not take
			// back one of its own cells; if every cell is its own, the tail is taken anyway.
			i = tail;
			
			while (i != null && i.owner == owner) {
				i = i.next;
			}
			
			if ( i == null ) {
				int c = 0;
				CellImage t = tail;
				while ( t != i ) {
					t = t.next;
					c++;
				}
				
				Log.i("CellImgPool", "i == null, count="+count+" c="+c);
			}
			// A cell at either end, or no match at all, is handled by taking the tail; only an
			// interior node is spliced out in place.
			if (i == null || i == tail || i.next == null || i.prev == null) {
				i = tail;
				tail = i.next;
				tail.prev = null;
			} else {
				i.next.prev = i.prev;
				i.prev.next = i.next;
			}
		}

		// Append at head to mark the cell most recently used; setOwner then notifies the old owner
		// before the new one.
		if (head != null) {
			head.next = i;
		}

		i.prev = head;
		i.next = null;
		head = i;
		i.setOwner(owner);
		checkLinks();
		return i;
	}

	public static final void releaseAll() {
		if (pendingRefs != null) {
			for (Iterator it = pendingRefs.iterator(); it.hasNext();) {
				WeakReference r = (WeakReference)it.next();
				if (r != null) {
					CellImage c = (CellImage) r.get();
					if (c != null && c.bitmap != null &&
							!c.bitmap.isRecycled()) {
						c.recycle();
					}
				}
			}
			pendingRefs.clear();
		}
		
		for (CellImage i = tail; i != null; i = i.next) {
			i.recycle();
		}

		count = 0;
		tail = null;
		head = null;
		System.gc();
	}

	public static final void configure(int width, int height, Bitmap.Config config) {
		if (CellImage.width == width && CellImage.height == height && 
				CellImage.config.ordinal() == config.ordinal()) {
			return;
		}
		CellImage.width = width;
		CellImage.height = height;
		CellImage.config = config;
		releaseAll();
	}

	/**
	 * The head case returns first because the splicing below needs a node after the cell.
	 */
	public static final void touch(CellImage i) {
		if (i == head) {
			return;
		}

		checkLinks();
		if (i == tail) {
			i.next.prev = null;
			tail = i.next;
		} else {
			i.next.prev = i.prev;
			i.prev.next = i.next;
		}

		i.prev = head;
		i.next = null;
		head.next = i;
		head = i;
		checkLinks();
	}

	public static final void collect() {		
		for (Iterator it = pendingRefs.iterator(); it.hasNext(); ) {
			WeakReference ref = (WeakReference) it.next();
			CellImage img = (CellImage) ref.get();
			if (img == null) {
				continue;
			}
			// Surviving cells refill the list up to maxCount, and any beyond that are recycled at
			// once.
			if ( count < maxCount ) {
				insertTail(img);
			} else {
				img.recycle();
			}
		}
		pendingRefs.clear();
		Log.d("CellImgPool", "collect, new count=" + count);
	}

	public static final void release(CellImage i) {
		i.setOwner(null);
		// Released cells go to the tail so obtain reuses them first; a cell already at the tail
		// stays where it is.
		if (i == tail) {
			return;
		}
		i.prev.next = i.next;
		if (i == head) {
			head = i.prev;
		} else {
			i.next.prev = i.prev;
		}
		i.prev = null;
		i.next = tail;
		tail.prev = i;
		tail = i;
		checkLinks();
	}

	public static final void detachAll() {
		Log.d("CellImgPool", "unlay count="+count);
		// Walk from head back through prev, saving each link first, and keep only weak references
		// so that cells nobody else holds can be collected before collect runs.
		CellImage i = head;
		ArrayList pendingRefs = CellImgPool.pendingRefs;
		while (i != null) {
			CellImage t = i.prev;
			i.setOwner(null);
			pendingRefs.add(new WeakReference(i));
			i = t;
		}
		head = null;
		tail = null;
		count = 0;
	}
	
	protected static final void insertTail(CellImage i) {
		i.next = tail;
		i.setOwner(null);
		if (tail == null) {
			head = i;
			i.prev = null;
		} else {
			tail.prev = i;
		}
		tail = i;
		count++;
	}

	/**
	 * Counts nodes from head to tail via prev and from tail to head via next, stopping after count
	 * steps so a cycle cannot loop forever, and only logs when a walk misses its end or the total
	 * differs from count.
	 */
	private static final void checkLinks() {
		int c = 0;

		CellImage t = head;
		while (t != null) {
			c++;
			if (t == tail) {
				break;
			}

			if (c > count) {
				Log.e("CellImgPool", "ENDLESS LOOP from head!!");
				break;
			}
			t = t.prev;
		}

		if (t != tail) {
			Log.w("CellImgPool", "CAN NOT reach tail!");
		}

		if (c != count) {
			Log.w("CellImgPool", "LOST for tail! c=" + c + "!=" + count);
		}

		c = 0;

		t = tail;
		while (t != null) {
			c++;
			if (t == head) {
				break;
			}
			if (c > count) {
				Log.e("CellImgPool", "ENDLESS LOOP from head!!");
				break;
			}
			t = t.next;
		}

		if (t != head) {
			Log.w("CellImgPool", "CAN NOT reach head!!");
		}

		if (c != count) {
			Log.w("CellImgPool", "LOST for head! c=" + c + "!=" + count);
		}
	}
}
