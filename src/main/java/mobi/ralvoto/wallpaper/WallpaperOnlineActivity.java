/*
 * Online wallpaper browser that sets the system wallpaper. It has a local tab with system, cached
 * and featured grids, an online tab with a category list and a grid for the chosen category, and a
 * full-screen preview. A CategoryRepository loads lists and thumbnails and calls back through
 * ImageLoadCallback. Each callback is routed by category id and applied only to the panel
 * currently shown. cropImage starts an external crop activity with request code 1, and
 * onActivityResult decodes the cropped file, trims transparent borders and applies it with
 * WallpaperManager.
 */
package mobi.ralvoto.wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.Toast;

import cn.belrotor.ioslikeui.multilangsupport.MultiLanguageBaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.ralvoto.wallpaper.data.CategoryInfo;
import mobi.ralvoto.wallpaper.data.CategoryRepository;
import mobi.ralvoto.wallpaper.data.IconDiskCache;
import mobi.ralvoto.wallpaper.data.ImageLoadCallback;
import mobi.ralvoto.wallpaper.data.WallpaperInfo;

public class WallpaperOnlineActivity extends MultiLanguageBaseActivity implements OnClickListener, OnItemClickListener, ImageLoadCallback {
	protected static CategoryView sCategoryView = null;
	private View localTab;
	private View onlineTab;
	private View mainPanel;
	private CategoryListView listView;
	private CategoryGridView gridView;
	/**
	 * The panel to restore when a preview is dismissed. showPreview hides it, and onBackPressed
	 * switches on its id.
	 */
	private View currentView;
	ImagePreviewer previewer;
	protected CategoryGridView systemGrid;
	protected CategoryGridView cachedGrid;
	protected CategoryGridView featuredGrid;
	private CategoryRepository controller;
	private Button button;
	/**
	 * Scratch buffer for one sampled row or column in decodeTrimmedBitmap. Its 513 entries hold
	 * the up to 512 pixels read each time.
	 */
	private int[] pixelBuffer = new int[513];
	/**
	 * File URI the crop activity writes to. It is used when the result intent is null or names no
	 * output.
	 */
	private Uri cropUri;

	// Decodes the stream and cuts off transparent left/right and top/bottom borders,
	// found by sampling rows and columns at quarter steps.
	private Bitmap decodeTrimmedBitmap(final FileInputStream stream) {

		Bitmap ret = null;
		try {
			// Running out of memory is caught and leaves ret null. onActivityResult then sets the
			// wallpaper straight from the file.
			ret = BitmapFactory.decodeStream(stream);
		} catch (final OutOfMemoryError oom) {
			System.gc();
			oom.printStackTrace();
		}

		if (ret == null) {
			return null;
		}

		final int width = ret.getWidth();
		final int height = ret.getHeight();

		// xl and yt start at the full size. They shrink to the smallest index of a non-transparent
		// pixel seen in any sampled row or column.
		int xl = width;
		int yt = height;
		// Only the first 512 pixels of each row or column are scanned, matching the buffer.
		final int xw = width < 512 ? width : 512;
		final int yw = height < 512 ? height : 512;
		final int quaterWidth = width >> 2;
		final int quaterHeigth = height >> 2;
		// Samples rows at steps of a quarter of the height; for example, height 800 gives rows
		// 200, 400 and 600.
		for (int y = quaterHeigth, i = 0; y < height; y += quaterHeigth) {
			Arrays.fill(pixelBuffer, 0);
			ret.getPixels(pixelBuffer, 0, width, 0, y, xw, 1);
			for (i = 0; i < xw; i++) {
				// This is the alpha byte of the ARGB pixel. Any non-zero alpha counts as content.
				final int pixel = (pixelBuffer[i] >> 24) & 0xFF;
				if (pixel > 0) {
					if (xl > i) {
						xl = i;
					}
					break;
				}
			}
		}

		for (int x = quaterWidth, i = 0; x < width; x += quaterWidth) {
			Arrays.fill(pixelBuffer, 0);
			// A stride of 1 with a width of 1 packs one column's pixels into consecutive entries.
			ret.getPixels(pixelBuffer, 0, 1, x, 0, 1, yw);
			for (i = 0; i < yw; i++) {
				final int pixel = (pixelBuffer[i] >> 24) & 0xFF;
				if (pixel > 0) {
					if (yt > i) {
						yt = i;
					}
					break;
				}
			}
		}

		// The left and top offsets are reused for the right and bottom, so the cut is symmetric.
		// For example, 1000x800 with xl 20 and yt 5 gives a 960x790 bitmap starting at (20,5).
		// Offsets of 10 or less on both axes keep the bitmap as decoded.
		if (xl > 10 || yt > 10) {
			ret = Bitmap.createBitmap(ret, xl, yt, width - (xl << 1), height - (yt << 1));
		}

		return ret;
	}

	/**
	 * Empties the three local grids and puts the repository's page, list and grid sizes back to 12
	 * whenever the main panel is reshown.
	 */
	private void resetGrids() {
		systemGrid.clearWallpapers();
		cachedGrid.clearWallpapers();
		featuredGrid.clearWallpapers();
		controller.setPageSize(12);
		controller.setListSize(12);
		controller.setGridSize(12);
	}

	private void selectTab(final View tab) {
		if (tab == localTab) {
			localTab.setSelected(true);
			onlineTab.setSelected(false);
		} else {
			localTab.setSelected(false);
			onlineTab.setSelected(true);
		}
	}

	/**
	 * Stores the view in a static field that all instances share.
	 */
	public static void setCategoryView(CategoryView categoryView){
		sCategoryView = categoryView;
	}
	private void loadWallpapers() {
		controller.start();
	}

	/**
	 * The grid is emptied before its id changes, then the repository is asked for the new
	 * category. The items arrive through the default branch of onWallpapersLoaded.
	 */
	private void openCategory(final int categoryId) {
		gridView.clearWallpapers();
		gridView.setCategoryId(categoryId);
		controller.loadCategory(categoryId);
	}

	private void showCategory(final int categoryId) {
		if (gridView.getVisibility() != View.VISIBLE) {
			gridView.setVisibility(View.VISIBLE);
			selectTab(onlineTab);
			currentView = gridView;
			openCategory(categoryId);
		}
	}

	/**
	 * Brings the grid back after a preview and keeps its current items rather than reloading them.
	 */
	private void showCategoryList(final int categoryId) {
		if (gridView.getVisibility() != View.VISIBLE) {
			gridView.setVisibility(View.VISIBLE);
			selectTab(onlineTab);
			currentView = gridView;
			gridView.updateItemBitmap(0, null);
		}
	}

	/**
	 * The visibility guard makes this a no-op while the panel is showing. After a preview has
	 * hidden it, this call resets the grids.
	 */
	private void showMainPanel() {
		if (mainPanel.getVisibility() != View.VISIBLE) {
			selectTab(localTab);
			mainPanel.setVisibility(View.VISIBLE);
			currentView = mainPanel;
			resetGrids();
		}
	}

	private void hideMainPanel() {
		if (mainPanel.getVisibility() != View.GONE) {
			mainPanel.setVisibility(View.GONE);
		}
	}

	/**
	 * Restarts the repository every time the list is shown again.
	 */
	private void showListPanel() {
		if (listView.getVisibility() != View.VISIBLE) {
			selectTab(onlineTab);
			listView.setVisibility(View.VISIBLE);
			currentView = listView;
			loadWallpapers();
		}
	}

	private void hideListPanel() {
		if (listView.getVisibility() != View.GONE) {
			listView.setVisibility(View.GONE);
		}
	}

	private void hideGridPanel() {
		if (gridView.getVisibility() != View.GONE) {
			gridView.setVisibility(View.GONE);
		}
	}

	private void showEmptyDialog() {
		DialogHelper.show(this, Strings.noWallpaperTitle, Strings.noWallpaperMessage, new WallpaperCancelListener(this));
	}

	/**
	 * -100, -200 and -400 are the local grids, -300 is the category list, and anything else is the
	 * category grid. A bitmap for a panel that is not current is discarded.
	 */
	@Override
	public void onBitmapLoaded(final int categoryId, final int index, final Bitmap bitmap) {
		switch (categoryId) {
		case -100:
			if (currentView == mainPanel) {
				systemGrid.updateItemBitmap(index, bitmap);
			}
			break;
		case -200:
			if (currentView == mainPanel) {
				cachedGrid.updateItemBitmap(index, bitmap);
			}
			break;
		case -400:
			if (currentView == mainPanel) {
				featuredGrid.updateItemBitmap(index, bitmap);
			}
			break;
		case -300:
			if (currentView == listView) {
				listView.updateItemBitmap(index, bitmap);
			}
			break;
		default:
			if (currentView == gridView) {
				gridView.updateItemBitmap(index, bitmap);
			}
			break;
		}
	}

	/**
	 * The current panel is hidden, not replaced, so the back key can restore it; a second call
	 * during a preview does nothing.
	 */
	void showPreview(final int categoryId, final int index, final WallpaperInfo info) {
		if (previewer.getVisibility() != View.VISIBLE) {
			previewer.setInfo(controller, categoryId, index, info);
			previewer.setVisibility(View.VISIBLE);
			currentView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onWallpapersLoaded(final int categoryId, final ArrayList wallpapers) {
		switch (categoryId) {
		case -100:
			systemGrid.setWallpapers(wallpapers);
			// An empty system list brings up the no-wallpaper dialog.
			if (wallpapers.size() <= 0) {
				showEmptyDialog();
			}
			break;
		case -200:
			cachedGrid.setWallpapers(wallpapers);
			break;
		case -400:
			findViewById(Ids.featuredTitle).setVisibility(View.VISIBLE);
			findViewById(Ids.featuredPanel).setVisibility(View.VISIBLE);
			featuredGrid.setWallpapers(wallpapers);
			break;
		// Any id other than -100, -200 and -400 carries a category's items for the grid.
		default:
			gridView.setWallpapers(wallpapers);
			break;
		}
	}

	@Override
	public void onCategoryLoaded(final ArrayList wallpapers) {
		listView.setWallpapers(wallpapers);
	}

	/**
	 * Returns false at once when no activity handles the crop action.
	 */
	protected boolean cropImage(final String fileName, final Bitmap bitmap, final int width, final int height) {
		boolean requested = false;
		final Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/*");
		final PackageManager packageManager = getPackageManager();
		final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
		if (list == null || list.size() == 0) {
			return requested;
		}
		try {
			final String localFileName = "wallpaper-online.png";
			FileOutputStream stream = null;
			File tempFile = null;

			// With external storage mounted, the temp PNG goes to the storage root; otherwise it
			// goes to a private app file.
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				String path = Environment.getExternalStorageDirectory().getCanonicalPath();
				File dir = new File(path);
				dir.mkdirs();
				tempFile = new File(path, localFileName);
				stream = new FileOutputStream(tempFile, false);
			} else {
				stream = openFileOutput(localFileName, Context.MODE_PRIVATE);
				tempFile = getFileStreamPath(localFileName);
			}

			if (stream != null) {
				// A cached file for fileName becomes the crop source when present, and only then
				// is the bitmap left unwritten.
				File file = IconDiskCache.getCachedFile(fileName);
				if (file == null) {
					bitmap.compress(CompressFormat.PNG, 75, stream);
					file = tempFile;
				}
				stream.close();
				intent.setDataAndType(Uri.fromFile(file), "image/*");
				intent.putExtra("outputX", width);
				intent.putExtra("outputY", height);
				intent.putExtra("aspectX", width);
				intent.putExtra("aspectY", height);
				intent.putExtra("crop", true);
				intent.putExtra("scale", true);
				intent.putExtra("return-data", false);
				intent.putExtra("noFaceDetection", true);
				// Crop output always goes to the temp file, sized and shaped width by height, and
				// onActivityResult reads it back through cropUri.
				cropUri = Uri.fromFile(tempFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
				intent.putExtra("outputFormat", CompressFormat.PNG.name());
				try {
					startActivityForResult(intent, 1);
					requested = true;
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return requested;
	}

	@Override
	public void onProgress(final int pro) {
		if (previewer.getVisibility() == View.VISIBLE) {
			previewer.updateProgress(pro);
		}
	}

	@Override
	public void onPreviewLoaded(final int categoryId, final int index, final Bitmap bitmap) {
		final PreviewUpdater runnable = new PreviewUpdater(this, categoryId, index, bitmap);
		previewer.post(runnable);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {

		// Request code 1 is the one cropImage uses. A null intent also takes the file path and
		// reads cropUri.
		if (1 == requestCode) {
			// Remains the failure message unless the wallpaper is applied.
			int resId = Strings.setWallpaperFailed;
			if (resultCode == Activity.RESULT_OK) {
				@SuppressWarnings("deprecation")
				final WallpaperManager manager = (WallpaperManager) getSystemService(Context.WALLPAPER_SERVICE);
				if (intent == null || (intent.getAction() != null && intent.getAction().startsWith("file://") || intent.getExtras() != null)) {
					try {
						String uri = null;
						if (intent == null) {
							uri = cropUri.toString();
						} else if (intent.getAction() != null) {
							uri = intent.getAction();
						} else if (intent.getExtras().getParcelable("output") != null) {
							uri = intent.getExtras().getParcelable("output").toString();
						} else {
							uri = cropUri.toString();
						}
						final String path = uri.substring("file://".length(), uri.length());
						FileInputStream fis;
						fis = new FileInputStream(path);
						Bitmap bitmap;
						try {
							bitmap = decodeTrimmedBitmap(fis);
						} finally {
							fis.close();
						}
						if (bitmap == null) {
							// If decoding gave no bitmap, the raw file is passed to
							// WallpaperManager instead.
							final FileInputStream wallpaperStream = new FileInputStream(path);
							try {
								manager.setStream(wallpaperStream);
							} finally {
								wallpaperStream.close();
							}
						} else {
							manager.setBitmap(bitmap);
							System.gc();
						}
						resId = Strings.setWallpaperDone;
					} catch (final Exception e) {
						e.printStackTrace();
					}
				} else {
					resId = Strings.setWallpaperDone;
				}
			}
			// The toast appears for every result code, including a cancelled crop.
			Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onBackPressed() {
		// After a dismissed preview, the panel it hid is shown again by id. Its hidden state lets
		// the show method's guard pass.
		if (previewer.dismissPanel()) {
			final int id = currentView.getId();
			if (id == Ids.mainPanel) {
				showMainPanel();
			} else if (id == Ids.categoryList) {
				showListPanel();
			} else if (id == Ids.categoryGrid) {
				showCategoryList(gridView.getCategoryId());
			}
		} else {
			final int id = currentView.getId();
			// Back leaves the activity from the main panel or the list, and returns from a
			// category grid to the list.
			if (id == Ids.mainPanel || id == Ids.categoryList) {
				super.onBackPressed();
			} else if (id == Ids.categoryGrid) {
				showListPanel();
				hideGridPanel();
			}
		}
	}

	@Override
	public void onClick(final View v) {
		final int id = v.getId();
		if (id == Ids.tabLocal) {
			showMainPanel();
			hideListPanel();
			hideGridPanel();
		} else if (id == Ids.tabOnline) {
			showListPanel();
			hideGridPanel();
			hideMainPanel();
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created first, because the setup calls below hand it to each view. The activity serves
		// as both its context and its callback.
		controller = new CategoryRepository(this, this);

		setContentView(LayoutIds.wallpaperOnline);
		previewer = (ImagePreviewer) findViewById(Ids.previewer);
		previewer.setHost(this);
		button = (Button) findViewById(Ids.backButton);
		button.setOnClickListener(new WallpaperBackListener(this));
		localTab = findViewById(Ids.tabLocal);
		onlineTab = findViewById(Ids.tabOnline);
		localTab.setOnClickListener(this);
		onlineTab.setOnClickListener(this);
		mainPanel = findViewById(Ids.mainPanel);
		systemGrid = (CategoryGridView) findViewById(Ids.systemGrid);
		cachedGrid = (CategoryGridView) findViewById(Ids.cachedGrid);
		featuredGrid = (CategoryGridView) findViewById(Ids.featuredGrid);
		listView = (CategoryListView) findViewById(Ids.categoryList);
		gridView = (CategoryGridView) findViewById(Ids.categoryGrid);
		gridView.setScrollable(true);
		listView.setOnItemClickListener(this);
		// These ids match the switch cases in the callbacks. The category grid holds -1 until
		// openCategory gives it a real id.
		systemGrid.setup(controller, -100);
		cachedGrid.setup(controller, -200);
		featuredGrid.setup(controller, -400);
		listView.setup(controller, -300);
		gridView.setup(controller, -1);
		// Runs last, since it uses the tabs, grids and repository set up above.
		showMainPanel();
	}

	@Override
	public void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
		final Object object = adapterView.getItemAtPosition(position);
		// Only category entries open a grid.
		if (object instanceof CategoryInfo) {
			showCategory(((CategoryInfo) object).categoryId);
			hideListPanel();
		}
	}

	@Override
	public void onPause() {
		// Stops the repository's loading while the activity is paused.
		controller.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setThemeColor(Color.BLACK);
	}

}
