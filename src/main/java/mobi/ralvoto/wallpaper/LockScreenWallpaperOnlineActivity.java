/*
 * Lock-screen version of the online wallpaper browser. It has the same local, category-list and
 * category-grid panels and preview, but a cropped image is copied into the private file
 * lockscreen-wallpaper.png instead of becoming the system wallpaper, and a broadcast asks the lock
 * screen to reload it. Repository callbacks reach panels by category id, and currentView2 tracks
 * the panel that the preview hides and the back key restores. onCreate runs the base activity's
 * onCreate first, then inflates the layout again and rebinds the inherited system, cached and
 * featured grids to this class's own repository.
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
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.ralvoto.wallpaper.data.CategoryInfo;
import mobi.ralvoto.wallpaper.data.CategoryRepository;
import mobi.ralvoto.wallpaper.data.IconDiskCache;
import mobi.ralvoto.wallpaper.data.ImageLoadCallback;
import mobi.ralvoto.wallpaper.data.WallpaperInfo;

public class LockScreenWallpaperOnlineActivity extends WallpaperOnlineActivity implements OnClickListener, OnItemClickListener,
		ImageLoadCallback {
	protected static CategoryView sCategoryView2 = null;
	private View localTab2;
	private View onlineTab2;
	private View mainPanel2;
	private CategoryListView listView2;
	private CategoryGridView gridView2;
	/**
	 * The panel last shown. showPreview hides it, and onBackPressed reads its id to bring it back.
	 */
	private View currentView2;
	ImagePreviewer previewer2;
	private CategoryRepository controller2;
	private Button button2;
	private int[] pixelBuffer2 = new int[513];
	/**
	 * File URI the crop activity writes to. onActivityResult falls back to it when the result
	 * names no output.
	 */
	private Uri cropUri2;

	/**
	 * Empties the three local grids and sets the repository's page, list and grid sizes to 12, so
	 * the main panel starts over each time it is shown.
	 */
	private void resetGrids() {
		systemGrid.clearWallpapers();
		cachedGrid.clearWallpapers();
		featuredGrid.clearWallpapers();
		controller2.setPageSize(12);
		controller2.setListSize(12);
		controller2.setGridSize(12);

	}

	/**
	 * Any tab other than localTab2 selects the online tab.
	 */
	private void selectTab(final View tab) {
		if (tab == localTab2) {
			localTab2.setSelected(true);
			onlineTab2.setSelected(false);
		} else {
			localTab2.setSelected(false);
			onlineTab2.setSelected(true);
		}
	}


	private void loadWallpapers() {
		controller2.start();
	}

	/**
	 * Clears the old items before switching the id, so the previous category's thumbnails are not
	 * left showing. The new category's items come back through the default branch of
	 * onWallpapersLoaded.
	 */
	private void openCategory(final int categoryId) {
		gridView2.clearWallpapers();
		gridView2.setCategoryId(categoryId);
		controller2.loadCategory(categoryId);
	}

	/**
	 * Guarded on visibility, so the category is loaded only when the grid is not already showing.
	 */
	private void showCategory(final int categoryId) {
		if (gridView2.getVisibility() != View.VISIBLE) {
			gridView2.setVisibility(View.VISIBLE);
			selectTab(onlineTab2);
			currentView2 = gridView2;
			openCategory(categoryId);
		}
	}

	/**
	 * Shows the grid again after a preview without reloading the category, unlike showCategory.
	 */
	private void showCategoryList(final int categoryId) {
		if (gridView2.getVisibility() != View.VISIBLE) {
			gridView2.setVisibility(View.VISIBLE);
			selectTab(onlineTab2);
			currentView2 = gridView2;
			gridView2.updateItemBitmap(0, null);
		}
	}

	/**
	 * Acts only when the panel is hidden. Because showPreview hides the current panel, returning
	 * from a preview passes this check and resets the grids.
	 */
	private void showMainPanel() {
		if (mainPanel2.getVisibility() != View.VISIBLE) {
			selectTab(localTab2);
			mainPanel2.setVisibility(View.VISIBLE);
			currentView2 = mainPanel2;
			resetGrids();
		}
	}

	private void hideMainPanel() {
		if (mainPanel2.getVisibility() != View.GONE) {
			mainPanel2.setVisibility(View.GONE);
		}
	}

	/**
	 * Each time the list becomes visible, the repository is started again to load the category
	 * list.
	 */
	private void showListPanel() {
		if (listView2.getVisibility() != View.VISIBLE) {
			selectTab(onlineTab2);
			listView2.setVisibility(View.VISIBLE);
			currentView2 = listView2;
			loadWallpapers();
		}
	}

	private void hideListPanel() {
		if (listView2.getVisibility() != View.GONE) {
			listView2.setVisibility(View.GONE);
		}
	}

	private void hideGridPanel() {
		if (gridView2.getVisibility() != View.GONE) {
			gridView2.setVisibility(View.GONE);
		}
	}

	private void showEmptyDialog() {
		DialogHelper.show(this, Strings.noWallpaperTitle, Strings.noWallpaperMessage, new LockScreenCancelListener(this));
	}

	// Tells the lock screen to reload its custom wallpaper
	private void broadcastWallpaperRefresh() {
		sendBroadcast(new Intent("mobil.ralvoto.launcher.screenlocker.REFRESH_CUSTOM_WALLPAPER"));
	}

	/**
	 * Negative ids name the fixed panels: -100 system, -200 cached, -400 featured, -300 list. Any
	 * other id belongs to the category grid. A bitmap is applied only while its panel is current,
	 * so results for a hidden panel are dropped.
	 */
	@Override
	public void onBitmapLoaded(final int categoryId, final int index, final Bitmap bitmap) {
		switch (categoryId) {
		case -100:
			if (currentView2 == mainPanel2) {
				systemGrid.updateItemBitmap(index, bitmap);
			}
			break;
		case -200:
			if (currentView2 == mainPanel2) {
				cachedGrid.updateItemBitmap(index, bitmap);
			}
			break;
		case -400:
			if (currentView2 == mainPanel2) {
				featuredGrid.updateItemBitmap(index, bitmap);
			}
			break;
		case -300:
			if (currentView2 == listView2) {
				listView2.updateItemBitmap(index, bitmap);
			}
			break;
		default:
			if (currentView2 == gridView2) {
				gridView2.updateItemBitmap(index, bitmap);
			}
			break;
		}
	}

	@Override
	void showPreview(final int categoryId, final int index, final WallpaperInfo info) {
		// A call while the preview is already up is ignored. The panel is hidden rather than
		// replaced, so currentView2 still names it for the back key.
		if (previewer2.getVisibility() != View.VISIBLE) {
			previewer2.setInfo(controller2, categoryId, index, info);
			previewer2.setVisibility(View.VISIBLE);
			currentView2.setVisibility(View.GONE);
		}
		Log.i("MainActivity", "-------------------lock show preview");
	}

	@Override
	public void onWallpapersLoaded(final int categoryId, final ArrayList wallpapers) {
		switch (categoryId) {
		case -100:
			systemGrid.setWallpapers(wallpapers);
			// An empty system list brings up the no-wallpaper dialog, which uses the lock-screen
			// cancel listener.
			if (wallpapers.size() <= 0) {
				showEmptyDialog();
			}
			break;
		case -200:
			cachedGrid.setWallpapers(wallpapers);
			break;
		case -400:
			// The featured title and panel are made visible only once featured items arrive.
			findViewById(Ids.featuredTitle).setVisibility(View.VISIBLE);
			findViewById(Ids.featuredPanel).setVisibility(View.VISIBLE);
			featuredGrid.setWallpapers(wallpapers);
			break;
		default:
			gridView2.setWallpapers(wallpapers);
			break;
		}
	}

	/**
	 * Copies the stream in 5 KiB chunks into an app-private file, replacing any earlier content.
	 * It then closes the output chain and the given stream.
	 */
	public void copyStreamToFile(final FileInputStream stream, final String fileName) throws IOException {
		final BufferedInputStream bis = new BufferedInputStream(stream);
		final FileOutputStream fos = openFileOutput(fileName, Activity.MODE_PRIVATE);
		final BufferedOutputStream bos = new BufferedOutputStream(fos);
		final byte[] b = new byte[5 * 1024];
		int length;
		while ((length = bis.read(b)) != -1) {
			bos.write(b, 0, length);
		}
		bos.flush();
		bis.close();
		bos.close();
		fos.close();
		stream.close();
	}

	@Override
	public void onCategoryLoaded(final ArrayList wallpapers) {
		listView2.setWallpapers(wallpapers);
	}

	@Override
	protected boolean cropImage(final String fileName, final Bitmap bitmap, final int width, final int height) {
		// Returns false without trying when no activity handles the crop action. The source is the
		// cached file for fileName if one exists; otherwise the bitmap is written as PNG into the
		// private temp file. Either way the crop output goes to that temp file, sized and shaped
		// width by height.
		boolean requested = false;
		final Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/*");
		final PackageManager packageManager = getPackageManager();
		final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
		if (list == null || list.size() == 0) {
			return requested;
		}
		try {
			final String localFileName = "lockscreen-wallpaper-temp.png";
			final FileOutputStream stream = openFileOutput(localFileName, Context.MODE_PRIVATE);
			final File tempFile = getFileStreamPath(localFileName);
			if (stream != null) {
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
				// Kept for onActivityResult, which reads it when the result carries no output.
				cropUri2 = Uri.fromFile(tempFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri2);
				intent.putExtra("outputFormat", CompressFormat.PNG.name());
				try {
					// onActivityResult matches on request code 1. requested becomes true only if
					// this call does not throw.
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
		if (previewer2.getVisibility() == View.VISIBLE) {
			previewer2.updateProgress(pro);
		}
	}

	@Override
	public void onPreviewLoaded(final int categoryId, final int index, final Bitmap bitmap) {
		final BitmapUpdateRunnable runnable = new BitmapUpdateRunnable(this, categoryId, index, bitmap);
		previewer2.post(runnable);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		if (1 == requestCode) {
			// Stays at the failure message unless a copy succeeds.
			int resId = Strings.setWallpaperFailed;
			if (resultCode == Activity.RESULT_OK) {
				@SuppressWarnings("deprecation")
				final WallpaperManager manager = (WallpaperManager) getSystemService(Context.WALLPAPER_SERVICE);
				if (intent != null && (intent.getAction() != null && intent.getAction().startsWith("file://") || intent.getExtras() != null)) {
					try {
						String uri = null;
						if (intent.getAction() != null) {
							uri = intent.getAction();
						} else if (intent.getExtras().getParcelable("output") != null) {
							uri = intent.getExtras().getParcelable("output").toString();
						} else {
							uri = cropUri2.toString();
						}
						final String path = uri.substring("file://".length(), uri.length());
						FileInputStream fis;
						fis = new FileInputStream(path);

						copyStreamToFile(fis,"lockscreen-wallpaper.png");
						Log.i("MainActivity","-----------paper path=" + path);
						resId = Strings.setWallpaperDone;

						broadcastWallpaperRefresh();
					} catch (final Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						copyStreamToFile(new FileInputStream(getFileStreamPath("lockscreen-wallpaper-temp.png")), "lockscreen-wallpaper.png");
						resId = Strings.setWallpaperDone;
						broadcastWallpaperRefresh();
					} catch (final Exception e) {
						e.printStackTrace();
					}
				}
			}
			// A cancelled crop shows no toast. Any other result that did not copy reports failure.
			if (resultCode != RESULT_CANCELED) {
				Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
			}

		}
	}

	@Override
	public void onBackPressed() {
		// When a preview was dismissed, the panel it hid is shown again by its id. Since that
		// panel is hidden, the show methods' visibility checks pass.
		if (previewer2.dismissPanel()) {
			final int id = currentView2.getId();
			if (id == Ids.mainPanel) {
				showMainPanel();
			} else if (id == Ids.categoryList) {
				showListPanel();
			} else if (id == Ids.categoryGrid) {
				showCategoryList(gridView2.getCategoryId());
			}
		} else {
			final int id = currentView2.getId();
			// From the main panel or the list, back leaves the activity. From a category grid, it
			// returns to the list.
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
		// The local tab shows the main panel and hides both online panels; the online tab shows
		// the list and hides the rest.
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
		// The base onCreate builds its own views and repository first. The assignments below then
		// replace the inherited grids with views from the layout inflated here.
		super.onCreate(savedInstanceState);
		controller2 = new CategoryRepository(this, this);

		setContentView(LayoutIds.wallpaperOnline);
		previewer2 = (ImagePreviewer) findViewById(Ids.previewer);
		previewer2.setHost(this);
		button2 = (Button) findViewById(Ids.backButton);
		button2.setOnClickListener(new LockScreenBackListener(this));
		localTab2 = findViewById(Ids.tabLocal);
		onlineTab2 = findViewById(Ids.tabOnline);
		localTab2.setOnClickListener(this);
		onlineTab2.setOnClickListener(this);
		mainPanel2 = findViewById(Ids.mainPanel);
		systemGrid = (CategoryGridView) findViewById(Ids.systemGrid);
		cachedGrid = (CategoryGridView) findViewById(Ids.cachedGrid);
		featuredGrid = (CategoryGridView) findViewById(Ids.featuredGrid);
		listView2 = (CategoryListView) findViewById(Ids.categoryList);
		gridView2 = (CategoryGridView) findViewById(Ids.categoryGrid);
		gridView2.setScrollable(true);
		listView2.setOnItemClickListener(this);
		// These are the ids that onBitmapLoaded and onWallpapersLoaded switch on. The category
		// grid starts at -1 until openCategory sets the real id.
		systemGrid.setup(controller2, -100);
		cachedGrid.setup(controller2, -200);
		featuredGrid.setup(controller2, -400);
		listView2.setup(controller2, -300);
		gridView2.setup(controller2, -1);
		// Called last because it needs the views and the repository set up above.
		showMainPanel();
	}

	@Override
	public void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
		final Object object = adapterView.getItemAtPosition(position);
		// Only category entries open a grid; other list items are ignored.
		if (object instanceof CategoryInfo) {
			showCategory(((CategoryInfo) object).categoryId);
			hideListPanel();
		}
	}

	@Override
	public void onPause() {
		// Stops this class's repository; super.onPause then stops the base class's one.
		controller2.stop();
		super.onPause();
	}

}
