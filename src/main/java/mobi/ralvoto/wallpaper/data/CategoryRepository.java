/*
 * Keeps the wallpaper lists per category id and runs every load through an ImageLoadTask. Each job
 * is a Runner: run does the work and fills the request, then handle does the bookkeeping and
 * deliver reports through the callback. A string key per job ("p" for a page, "t" for a thumbnail,
 * "c" for a cover, "o" for a full image) is held in pending, which drops a duplicate request while
 * one is under way. tasks holds the running ones so stop can cancel them. Page results start a new
 * list at page 0 or are appended otherwise, and totals tells loadItem when to ask for the next
 * page.
 */
package mobi.ralvoto.wallpaper.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashSet;

import mobi.ralvoto.launcher.R;
import mobi.ralvoto.wallpaper.api.WallpaperApi;
import mobi.ralvoto.wallpaper.api.WallpaperEntry;
import mobi.ralvoto.wallpaper.api.WallpaperList;
import mobi.ralvoto.wallpaper.net.ImageDownloader;

/**
 * The wallpaper screens' data: lists, thumbnails, covers and full images, each loaded by an
 * ImageLoadTask and reported to the ImageLoadCallback.
 * Lists: -100 the newest wallpapers of the server (pageSize of them), -200 my wallpapers
 * (MyWallpaperStore, at most listSize), -400 the featured ones (gridSize), -300 the categories, and
 * each server category page by page (pageSize a page, the next page asked for when the last
 * loaded item is shown). Setting a size (re)loads the local panel that uses it.
 * Images come from the disk caches (IconDiskCache; MyWallpaperStore for my wallpapers) or from
 * the server, which fills the cache.
 */
public class CategoryRepository {
	/**
	 * Negative ids key the local lists in wallpapers and totals and tag tasks. PREVIEW only tags
	 * full-image loads so they are told apart from thumbnail loads of the same category.
	 */
	static final int SYSTEM = -100;
	static final int MINE = -200;
	static final int CATEGORIES = -300;
	static final int FEATURED = -400;
	static final int PREVIEW = -600;

	private final Context context;
	private final ImageLoadCallback callback;
	/**
	 * These sizes are read when a request runs, both for the server's size parameter and for
	 * loadItem's next-page sum.
	 */
	private int pageSize = 12;
	private int listSize = 12;
	private int gridSize = 12;
	/**
	 * The index given to loadItem, getWallpaper and requestWallpaper is a position in these lists.
	 */
	private final SparseArray<ArrayList<WallpaperInfo>> wallpapers = new SparseArray<ArrayList<WallpaperInfo>>();
	/**
	 * SparseIntArray.get gives 0 for an id with no total yet, so loadItem asks for no further page
	 * then.
	 */
	private final SparseIntArray totals = new SparseIntArray();
	private ArrayList<CategoryInfo> categories;
	/**
	 * A key leaves pending when its result is handled or on stop; only then can the same job start
	 * again.
	 */
	private final HashSet<String> pending = new HashSet<String>();
	private final ArrayList<ImageLoadTask> tasks = new ArrayList<ImageLoadTask>();

	public CategoryRepository(Context context, ImageLoadCallback callback) {
		this.context = context;
		this.callback = callback;
		// Gives ImageDownloader a context, so each request first checks that a network is up.
		ImageDownloader.init(context);
	}

	public void setPageSize(int size) {
		pageSize = size;
		// If page 0 of this list is already loading, start drops the call and no second request is
		// made.
		loadPage(SYSTEM, 0);
	}

	public void setListSize(int size) {
		listSize = size;
		loadPage(MINE, 0);
	}

	public void setGridSize(int size) {
		gridSize = size;
		loadPage(FEATURED, 0);
	}

	/** Loads the category list, or hands over the one already loaded. */
	public void start() {
		// A repeat start hands over the kept list at once without asking the server.
		if (categories != null) {
			callback.onCategoryLoaded(categories);
		} else {
			loadPage(CATEGORIES, 0);
		}
	}

	/** Cancels every load under way. */
	public void stop() {
		for (ImageLoadTask task : tasks) {
			task.cancel(true);
		}
		tasks.clear();
		// pending is cleared along with tasks so the cancelled jobs' keys do not block the same
		// jobs when asked for again.
		pending.clear();
	}

	public void loadCategory(int categoryId) {
		// With the old list gone, getWallpaper returns null for this category until page 0
		// arrives.
		wallpapers.remove(categoryId);
		loadPage(categoryId, 0);
	}

	public void loadCoverIcon(int categoryId, int index) {
		if (categories != null && index >= 0 && index < categories.size()) {
			CategoryInfo info = categories.get(index);
			// deliver tells a cover by the item's type and reports it under CATEGORIES with this
			// index, whatever categoryId is passed.
			start(new ImageRunner(categoryId, index, info, info.coverIconUrl, false), "c" + index);
		}
	}

	public void loadItem(int categoryId, int index) {
		ArrayList<WallpaperInfo> list = wallpapers.get(categoryId);
		if (list == null || index < 0 || index >= list.size()) {
			return;
		}
		WallpaperInfo info = list.get(index);
		start(new ImageRunner(categoryId, index, info, info.thumbnailIconUrl, false), "t" + categoryId + ":" + index);
		// Showing the last loaded item asks for the next page while fewer than the server total
		// are loaded. Example: 12 loaded, size 12, total 30 gives page (12+11)/12 = 1, the second
		// page; 13 loaded gives (13+11)/12 = 2. Rounding up counts a partly filled last page as a
		// whole one. MINE never pages on, since its total is its loaded count.
		if (index == list.size() - 1 && list.size() < totals.get(categoryId)) {
			int size = categoryId == FEATURED ? gridSize : pageSize;
			loadPage(categoryId, (list.size() + size - 1) / size);
		}
	}

	/** An applied wallpaper is kept in my wallpapers. */
	public void setApplied(WallpaperInfo info, boolean applied) {
		if (applied) {
			// download does nothing unless the full image is loaded and not yet saved; passing
			// false changes nothing.
			info.download(context);
		}
	}

	public WallpaperInfo getWallpaper(int categoryId, int index) {
		ArrayList<WallpaperInfo> list = wallpapers.get(categoryId);
		return list == null || index < 0 || index >= list.size() ? null : list.get(index);
	}

	/**
	 * Loads the full image of the wallpaper before, at or after index (going round the list) and
	 * reports it with onPreviewLoaded; returns the index of that wallpaper.
	 */
	public int requestWallpaper(int categoryId, int index, PageDirection direction) {
		ArrayList<WallpaperInfo> list = wallpapers.get(categoryId);
		if (list == null || list.isEmpty()) {
			return index;
		}
		int step = direction == PageDirection.PREVIOUS ? -1 : direction == PageDirection.NEXT ? 1 : 0;
		// The index wraps both ways. With 5 items, index 0 with PREVIOUS gives ((-1 % 5) + 5) % 5
		// = 4, and index 4 with NEXT gives 0. Adding the size is needed because Java's % keeps the
		// sign of -1.
		int target = ((index + step) % list.size() + list.size()) % list.size();
		WallpaperInfo info = list.get(target);
		// A full image still held by its soft reference is reported at once with no task; one the
		// collector cleared is loaded again.
		Bitmap bitmap = info.originBitmap == null ? null : info.originBitmap.get();
		if (bitmap != null) {
			callback.onPreviewLoaded(categoryId, target, bitmap);
		} else {
			start(new ImageRunner(categoryId, target, info, info.originIconUrl, true), "o" + categoryId + ":" + target);
		}
		// The index is returned at once, even when the image will only arrive later through
		// onPreviewLoaded.
		return target;
	}

	public String getCategoryName(int categoryId) {
		switch (categoryId) {
		case SYSTEM:
			return context.getString(R.string.wallpaper_title_system);
		case MINE:
			return context.getString(R.string.wallpaper_title_mine);
		case FEATURED:
			return context.getString(R.string.wallpaper_title_featured);
		default:
			// Server categories are found by a linear search; the result is null before the list
			// loads, for an unknown id, and for CATEGORIES itself.
			if (categories != null) {
				for (CategoryInfo info : categories) {
					if (info.categoryId == categoryId) {
						return info.name;
					}
				}
			}
			return null;
		}
	}

	private void loadPage(int categoryId, int page) {
		start(new ListRunner(categoryId, page), "p" + categoryId + ":" + page);
	}

	private void start(Runner runner, String key) {
		// HashSet.add returns false for a key already present, so an identical job under way makes
		// this call do nothing.
		if (!pending.add(key)) {
			return;
		}
		runner.key = key;
		ImageLoadTask task = new ImageLoadTask(runner.preview ? PREVIEW : runner.categoryId);
		task.setCallback(callback);
		tasks.add(task);
		// The runner is passed twice: once as the work to run and once as the handler of its
		// result.
		task.executeTask(new ImageLoadRequest(runner.categoryId, runner.index, runner.page, runner, runner));
	}

	private abstract class Runner implements ImageLoadRequest.TaskRunner, ImageLoadRequest.ResultHandler {
		final int categoryId;
		final int index;
		final int page;
		final boolean preview;
		String key;

		Runner(int categoryId, int index, int page, boolean preview) {
			this.categoryId = categoryId;
			this.index = index;
			this.page = page;
			this.preview = preview;
		}

		abstract void deliver(ImageLoadRequest request);

		@Override
		public void handle(ImageLoadTask task, ImageLoadRequest request) {
			// The bookkeeping comes before deliver, so a callback that asks for the same job again
			// is not dropped as pending.
			tasks.remove(task);
			pending.remove(key);
			deliver(request);
		}
	}

	/** Loads one page of a list. */
	private final class ListRunner extends Runner {
		ListRunner(int categoryId, int page) {
			super(categoryId, -1, page, false);
		}

		@Override
		public void run(ImageLoadTask task, ImageLoadRequest request) {
			// Raw list, since it holds CategoryInfo or WallpaperInfo items. On an IOException it
			// stays empty and request.total stays 0, so a failed later page ends paging for that
			// category. A failed CATEGORIES load is kept as an empty list that start then hands
			// over.
			ArrayList result = new ArrayList();
			try {
				if (categoryId == MINE) {
					ArrayList<WallpaperInfo> mine = new ArrayList<WallpaperInfo>();
					MyWallpaperStore.loadWallpaperInfos(mine);
					for (WallpaperInfo info : mine) {
						// Marked saved so that WallpaperInfo.download will not save them again.
						info.saved = true;
					}
					// The first listSize are copied, and total equals that count.
					result.addAll(mine.subList(0, Math.min(listSize, mine.size())));
					request.total = result.size();
				} else {
					WallpaperList list;
					if (categoryId == SYSTEM) {
						list = WallpaperApi.getLatest(page, pageSize);
					} else if (categoryId == FEATURED) {
						list = WallpaperApi.getRecommended(page, gridSize);
					} else if (categoryId == CATEGORIES) {
						list = WallpaperApi.getCategories();
					} else {
						list = WallpaperApi.getWallpapers(categoryId, page, pageSize);
					}
					for (int i = 0; i < list.count; i++) {
						result.add(categoryId == CATEGORIES ? toCategory(list, list.entries[i]) : toWallpaper(list, list.entries[i]));
					}
					// Only CATEGORIES ignores page and asks for the whole list at once.
					request.total = list.total;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			request.result = result;
		}

		@Override
		void deliver(ImageLoadRequest request) {
			if (categoryId == CATEGORIES) {
				categories = request.result;
				callback.onCategoryLoaded(categories);
				return;
			}
			ArrayList<WallpaperInfo> list = wallpapers.get(categoryId);
			// Page 0 replaces the list and any later page appends to it. Example: page 1 adds
			// items 12 to 23 to a list of 12.
			if (list == null || page == 0) {
				list = new ArrayList<WallpaperInfo>();
				wallpapers.put(categoryId, list);
			}
			list.addAll(request.result);
			// The total from the newest page overwrites the earlier one.
			totals.put(categoryId, request.total);
			callback.onWallpapersLoaded(categoryId, list);
		}
	}

	/** Loads a thumbnail, a cover or (preview) a full image, reporting the download's progress. */
	private final class ImageRunner extends Runner implements ImageDownloader.ProgressListener {
		final Object item;
		final String url;
		private ImageLoadTask task;

		ImageRunner(int categoryId, int index, Object item, String url, boolean preview) {
			super(categoryId, index, 0, preview);
			this.item = item;
			this.url = url;
		}

		@Override
		public void run(ImageLoadTask task, ImageLoadRequest request) {
			// The task is stored before downloading so onProgress can reach it.
			this.task = task;
			// A null url leaves bitmap null, and deliver still reports that so the screen learns
			// there is no image.
			if (url == null) {
				return;
			}
			try {
				Bitmap bitmap = categoryId == MINE ? MyWallpaperStore.loadBitmap(url) : IconDiskCache.loadCachedBitmap(context, url);
				if (bitmap == null) {
					// Only full-image loads pass a listener, so thumbnails and covers report no
					// progress. Every download, even one for MINE, is written to IconDiskCache.
					byte[] data = ImageDownloader.download(url, preview ? this : null);
					IconDiskCache.cacheIcon(url, data);
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				}
				request.bitmap = bitmap;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				System.gc();
				e.printStackTrace();
			}
		}

		@Override
		public void onProgress(int percent) {
			task.reportProgress(percent);
		}

		@Override
		void deliver(ImageLoadRequest request) {
			Bitmap bitmap = request.bitmap;
			if (item instanceof CategoryInfo) {
				// Bitmaps are kept only by SoftReference, so memory pressure can clear them;
				// requestWallpaper checks for that before reusing one.
				if (bitmap != null) {
					((CategoryInfo) item).coverIcon = new SoftReference<Bitmap>(bitmap);
				}
				callback.onBitmapLoaded(CATEGORIES, index, bitmap);
			} else if (preview) {
				if (bitmap != null) {
					((WallpaperInfo) item).originBitmap = new SoftReference<Bitmap>(bitmap);
				}
				callback.onPreviewLoaded(categoryId, index, bitmap);
			} else {
				if (bitmap != null) {
					((WallpaperInfo) item).thumbnailBitmap = new SoftReference<Bitmap>(bitmap);
				}
				callback.onBitmapLoaded(categoryId, index, bitmap);
			}
		}
	}

	private static CategoryInfo toCategory(WallpaperList list, WallpaperEntry entry) {
		CategoryInfo info = new CategoryInfo();
		info.categoryId = entry.id;
		info.name = entry.name;
		// The relative path is joined to baseUrl by plain concatenation. A missing path stays
		// null, so ImageRunner skips the download.
		info.coverIconUrl = entry.path == null ? null : list.baseUrl + entry.path;
		return info;
	}

	private static WallpaperInfo toWallpaper(WallpaperList list, WallpaperEntry entry) {
		WallpaperInfo info = new WallpaperInfo();
		info.entryId = entry.id;
		info.name = entry.name;
		info.author = entry.author;
		info.originIconUrl = entry.path == null ? null : list.baseUrl + entry.path;
		// A missing thumbnail path stays null in the same way, and its load reports a null bitmap.
		info.thumbnailIconUrl = entry.thumb == null ? null : list.baseUrl + entry.thumb;
		info.iconSize = entry.size;
		info.resolution = entry.resolution;
		info.downloadCount = entry.downloads;
		info.tagName = entry.tag;
		info.iconType = entry.type;
		info.descriptions = entry.description;
		return info;
	}
}
