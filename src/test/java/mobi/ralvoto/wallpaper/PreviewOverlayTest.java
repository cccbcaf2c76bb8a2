/*
 * Fills the launcher with StartProgram.installApps, builds a Launcher and gives its main looper
 * about a second to settle. The test then clicks the Hub's wallpaper row so
 * WallpaperOnlineActivity stores a category view. A 480 by 800 PreviewView is drawn twice: with
 * progressVisible unset it must leave the bitmap fully transparent, and with it set over a
 * thousand pixels must be opaque. nthList finds the wanted ListView in depth-first order, and
 * opaquePixels counts pixels with a nonzero alpha.
 */
package mobi.ralvoto.wallpaper;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.belrotor.launcher2.Launcher;
import cn.belrotor.launcher2.hub.HubActivity;

import mobi.ralvoto.launcher.StartProgram;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * The Hub's wallpaper row hands the launcher's callback to the wallpaper screen, and a preview page
 * in preview mode draws the desktop over the wallpaper through it (Launcher.drawPreview).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewOverlayTest {

	@After
	public void tearDown() {
		// sCategoryView is static, so it is cleared after each test to keep later tests from
		// seeing this one's view.
		WallpaperOnlineActivity.setCategoryView(null);
	}

	/**
	 * n is a one-element array so the countdown is shared across the whole recursion. It drops
	 * only at ListViews, checking a parent before its children, and the ListView met when it
	 * reaches zero is returned. With {1}, the second ListView found is returned.
	 */
	private static ListView nthList(View v, int[] n) {
		if (v instanceof ListView && n[0]-- == 0) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView found = nthList(((ViewGroup) v).getChildAt(i), n);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void hubWallpaperRowDrawsTheDesktopOverThePreview() throws Exception {
		StartProgram.installApps(RuntimeEnvironment.getApplication());
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().visible().get();
		// Twenty rounds of a 50 ms sleep plus idling give the launcher's loading time to post its
		// results to the main looper.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		HubActivity hub = Robolectric.buildActivity(HubActivity.class).setup().get();
		ListView theme = nthList(hub.getWindow().getDecorView(), new int[] {1});
		// The row view built by getView(1, ...) is passed as the clicked view, with position and
		// id 1.
		theme.performItemClick(theme.getAdapter().getView(1, null, theme), 1, 1);
		assertTrue(WallpaperOnlineActivity.sCategoryView != null);

		ImagePreviewer previewer = new ImagePreviewer(launcher, null);
		PreviewView page = new PreviewView(previewer, launcher);
		page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		page.layout(0, 0, 480, 800);
		Bitmap shown = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		page.draw(new Canvas(shown));
		// A new ARGB_8888 bitmap starts fully transparent, so a count of zero means this draw
		// painted nothing opaque.
		assertTrue(opaquePixels(shown) == 0);

		previewer.progressVisible = true;
		// The same bitmap is drawn into again; since it was still fully transparent, every opaque
		// pixel now comes from this draw.
		page.draw(new Canvas(shown));
		assertTrue(opaquePixels(shown) > 1000);
	}

	private static int opaquePixels(Bitmap b) {
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		int n = 0;
		for (int p : px) {
			// p >>> 24 is the alpha byte of an ARGB int; the unsigned shift keeps it in 0..255 for
			// any pixel.
			if ((p >>> 24) != 0) {
				n++;
			}
		}
		return n;
	}
}
