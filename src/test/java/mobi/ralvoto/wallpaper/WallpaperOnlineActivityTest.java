/*
 * Runs the online wallpaper screens against a local WallpaperServer. setUp fills it with two
 * categories and three wallpapers, each image a solid-colour PNG: Forest and Lake in Nature,
 * Street in City. Loading is asynchronous, so each step waits with waitFor, which idles the main
 * looper until a condition holds. The Apply tests register an app answering the crop action, then
 * play its part by copying the input file to the requested output and delivering the result. They
 * check the system wallpaper or the kept lock-screen file. Other tests cover saving to my
 * wallpapers and the APITest screen's category listing and download.
 */
package mobi.ralvoto.wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import mobi.ralvoto.launcher.R;
import mobi.ralvoto.wallpaper.api.WallpaperApi;
import mobi.ralvoto.wallpaper.data.CategoryInfo;
import mobi.ralvoto.wallpaper.data.MyWallpaperStore;
import mobi.ralvoto.wallpaper.data.WallpaperInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The online wallpaper screens against the wallpaper server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperOnlineActivityTest {
	private WallpaperServer server;

	/**
	 * PNG is lossless, so a decoded pixel is exactly the given colour, which the getPixel
	 * assertions rely on.
	 */
	static byte[] png(int color, int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Tries up to 500 times with a 10 ms sleep between tries, about five seconds plus idling.
		// The last call decides the assertion, so a condition met on the final try still passes.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("condition not met in time", condition.call());
	}

	@Before
	public void setUp() throws Exception {
		server = new WallpaperServer();
		server.addCategory(1, "Nature", png(Color.GREEN, 16, 16));
		server.addCategory(2, "City", png(Color.GRAY, 16, 16));
		// The second argument is the category id, so Forest and Lake belong to Nature and Street
		// to City.
		server.addWallpaper(11, 1, "Forest", "Ann", "96x160", png(Color.GREEN, 96, 160), png(Color.GREEN, 24, 40), true);
		server.addWallpaper(12, 1, "Lake", "Bob", "96x160", png(Color.BLUE, 96, 160), png(Color.BLUE, 24, 40), false);
		server.addWallpaper(21, 2, "Street", "Cy", "96x160", png(Color.RED, 96, 160), png(Color.RED, 24, 40), false);
		// WallpaperApi reads this static base address, so it is set before any activity is built.
		WallpaperApi.serverBase = server.baseUrl();
		installCropApp();
	}

	/** Registers an app that crops images, as the Apply path looks for one. */
	static void installCropApp() {
		ComponentName crop = new ComponentName("com.example.gallery", "com.example.gallery.Crop");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(crop);
		IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
		try {
			filter.addDataType("image/*");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new AssertionError(e);
		}
		// CATEGORY_DEFAULT is needed for the filter to match an implicit intent that an activity
		// starts.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		pm.addIntentFilterForActivity(crop, filter);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void onlineTabListsServerCategoriesAndApplyingSetsTheWallpaper() throws Exception {
		final WallpaperOnlineActivity activity = Robolectric.buildActivity(WallpaperOnlineActivity.class).setup().get();
		// the local panel lists the server's newest wallpapers
		final CategoryGridView systemGrid = (CategoryGridView) activity.findViewById(R.id.hot_grid);
		// Three is every wallpaper on the server, across both categories.
		waitFor(() -> systemGrid.getAdapter().getCount() == 3);

		activity.findViewById(R.id.btn_category).performClick();
		final ListView list = (ListView) activity.findViewById(R.id.category_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// The categories are expected in the order the server was given them.
		assertEquals("Nature", ((CategoryInfo) list.getAdapter().getItem(0)).name);
		assertEquals("City", ((CategoryInfo) list.getAdapter().getItem(1)).name);

		// Position 0 is Nature, whose two wallpapers fill the grid.
		list.performItemClick(null, 0, 0);
		final CategoryGridView grid = (CategoryGridView) activity.findViewById(R.id.category);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, grid.getVisibility());

		grid.performItemClick(null, 1, 1);
		// Position 1 of Nature's grid is Lake, which the author "Bob" shown next confirms.
		final WallpaperInfo lake = (WallpaperInfo) grid.getAdapter().getItem(1);
		assertEquals(View.VISIBLE, activity.previewer.getVisibility());
		assertEquals("Bob", ((TextView) activity.findViewById(R.id.info_author)).getText().toString());
		assertEquals("Nature", ((TextView) activity.findViewById(R.id.info_category)).getText().toString());
		// Apply needs the full image loaded; originBitmap is a reference whose target may be null,
		// so both the field and its target are checked.
		waitFor(() -> lake.originBitmap != null && lake.originBitmap.get() != null);

		// Apply hands the cached image to the crop app, then sets what it returns
		activity.findViewById(R.id.menu_apply).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Plays the crop app: the input file named by the intent's data is copied unchanged to the
		// EXTRA_OUTPUT file, so the wallpaper set should be Lake's solid blue.
		Files.copy(new File(crop.intent.getData().getPath()).toPath(), new File(output.getPath()).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("output", output));
		Bitmap set = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertNotNull(set);
		// Pixel (10,10) lies inside the image, and blue shows that Lake's image reached the system
		// wallpaper.
		assertEquals(Color.BLUE, set.getPixel(10, 10));
		// a crop app that only writes the requested file and returns no data
		Bitmap red = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			red.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The second result has null data. The wallpaper turning red shows the activity then reads
		// the requested output file, which was just overwritten with red.
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
		set = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals(Color.RED, set.getPixel(10, 10));
	}

	@Test
	public void saveToMyWallpapersIsOfferedOnceThePreviewFirstLoadsAndSaves() throws Exception {
		final WallpaperOnlineActivity activity = Robolectric.buildActivity(WallpaperOnlineActivity.class).setup().get();
		final CategoryGridView grid = (CategoryGridView) activity.findViewById(R.id.hot_grid);
		waitFor(() -> grid.getAdapter().getCount() == 3);
		// Forest, which no other test applies (an applied wallpaper is kept in my wallpapers too).
		int forest = 0;
		// The hot grid's order comes from the server, so Forest (entry 11) is searched for rather
		// than assumed at a fixed position.
		while (((WallpaperInfo) grid.getAdapter().getItem(forest)).entryId != 11) {
			forest++;
		}
		grid.performItemClick(null, forest, forest);
		final View save = activity.findViewById(R.id.menu_download);
		// The save action is enabled only once the preview has loaded, so the test waits for it.
		waitFor(() -> save.isEnabled());
		activity.findViewById(R.id.menu_infomation).performClick();
		save.performClick();
		final ArrayList<WallpaperInfo> mine = new ArrayList<WallpaperInfo>();
		// mine is reused across tries, so it is emptied before each load. The wait ends when the
		// load succeeds and its last entry is Forest.
		waitFor(() -> {
			mine.clear();
			return MyWallpaperStore.loadWallpaperInfos(mine) && mine.get(mine.size() - 1).entryId == 11;
		});
	}

	@Test
	public void lockScreenApplyKeepsTheCroppedImageAndTellsTheLockScreen() throws Exception {
		final LockScreenWallpaperOnlineActivity activity = Robolectric.buildActivity(LockScreenWallpaperOnlineActivity.class).setup().get();
		activity.findViewById(R.id.btn_category).performClick();
		final ListView list = (ListView) activity.findViewById(R.id.category_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Position 1 is City, which holds only Street.
		list.performItemClick(null, 1, 1);
		final CategoryGridView grid = (CategoryGridView) activity.findViewById(R.id.category);
		waitFor(() -> grid.getAdapter().getCount() == 1);
		grid.performItemClick(null, 0, 0);
		final WallpaperInfo street = (WallpaperInfo) grid.getAdapter().getItem(0);
		waitFor(() -> street.originBitmap != null && street.originBitmap.get() != null);

		activity.findViewById(R.id.menu_apply).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(new File(crop.intent.getData().getPath()).toPath(), new File(output.getPath()).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("output", output));

		File kept = activity.getFileStreamPath("lockscreen-wallpaper.png");
		// The lock-screen path keeps the cropped image in the app's private file, which must not
		// be empty.
		assertTrue(kept.length() > 0);
		// The refresh action must be the first broadcast sent in this test.
		assertEquals("mobil.ralvoto.launcher.screenlocker.REFRESH_CUSTOM_WALLPAPER",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void apiTestShowsTheCategoriesAndDownloadsAnEntry() throws Exception {
		final APITest activity = Robolectric.buildActivity(APITest.class).setup().get();
		activity.findViewById(R.id.bt_groups).performClick();
		waitFor(() -> activity.wallpaperList != null);
		// statusView lists each category as id|name|cover path.
		assertTrue(activity.statusView.getText().toString().contains("1|Nature|/images/cover1.png"));

		// Menu item id 1 starts a download, seen in statusView starting with "downloaded" and in
		// the server recording exactly one request for cover2.
		activity.onOptionsItemSelected(new RoboMenuItem(1));
		waitFor(() -> activity.statusView.getText().toString().startsWith("downloaded"));
		assertEquals(Integer.valueOf(1), server.requests.get("/api/images/cover2.png"));
	}
}
