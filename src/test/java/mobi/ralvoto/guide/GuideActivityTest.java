/*
 * Runs the first-run guide activities against a local GuideServer serving one launcher version,
 * two apps and one game, with GuideLoader.serverBase pointed at it. One test waits for the guide
 * list to fill, checks the order of its rows and the installed status of the preinstalled app,
 * then unchecks Chess, presses Next and collects the installer intents. The other test opens a
 * detail page and checks that a tap finishes it. Loading and downloads finish asynchronously, so
 * waitFor alternately idles the main looper and sleeps until a condition holds. The server is
 * created in setUp and stopped after each test.
 */
package mobi.ralvoto.guide;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import mobi.ralvoto.guide.common.GuideKeys;
import mobi.ralvoto.guide.common.GuideLoader;
import mobi.ralvoto.guide.data.GuideItem;
import mobi.ralvoto.launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first-run guide against the guide server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuideActivityTest {
	/**
	 * Created fresh for each test; its requests map counts hits by path and is checked after the
	 * downloads.
	 */
	private GuideServer server;

	/**
	 * Polls up to 500 rounds with a 10 ms sleep each, so about five seconds plus idle time. Each
	 * round first runs pending main-looper tasks, so results posted from other threads can land.
	 * The final check is repeated, so a timeout fails with this message.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("condition not met in time", condition.call());
	}

	@Before
	public void setUp() throws Exception {
		byte[] picture = new byte[] {1, 2, 3};
		server = new GuideServer();
		server.setVersion("Launcher 2.0", "mobi.ralvoto.launcher", 99, 40, new byte[3000], picture);
		server.addApp("Mail", "com.example.mail", 30, new byte[2000], picture);
		server.addApp("Notes", "com.example.notes", 10, new byte[1000], picture);
		server.addGame("Chess", "com.example.chess", 20, new byte[1500], picture);
		// Every request of the guide goes to this server for the duration of the test.
		GuideLoader.serverBase = server.baseUrl();
		PackageInfo notes = new PackageInfo();
		notes.packageName = "com.example.notes";
		notes.versionCode = 1;
		// Notes installed with versionCode 1 makes its row report STATUS_INSTALLED and keeps it
		// out of the downloads.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(notes);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void guideListsTheUpdateAndAppsAndNextDownloadsThePickedOnes() throws Exception {
		final Guide_Activity activity = Robolectric.buildActivity(Guide_Activity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.guide_list);
		// Seven rows are three group headers (Update, Recommended apps, Games) plus the four
		// items, as the order assertion below spells out.
		waitFor(() -> list.getAdapter().getCount() == 7);
		assertTrue(!activity.loadingDialog.isShowing());
		String[] names = new String[7];
		for (int i = 0; i < 7; i++) {
			names[i] = ((GuideItem) list.getAdapter().getItem(i)).getName();
		}
		assertEquals("[Update, Launcher 2.0, Recommended apps, Mail, Notes, Games, Chess]", Arrays.toString(names));
		// Index 4 is Notes in the order above.
		assertEquals(GuideKeys.STATUS_INSTALLED, ((GuideItem) list.getAdapter().getItem(4)).getStatus(activity.getPackageManager(), activity));

		// leave Chess out; Next downloads the update and Mail (Notes is installed) and opens their installers
		((GuideItem) list.getAdapter().getItem(6)).setChecked(false);
		activity.findViewById(R.id.guide_next).performClick();
		final List<Intent> installs = new ArrayList<Intent>();
		final ShadowActivity shadow = shadowOf(activity);
		// getNextStartedActivity pops one start at a time, so each round drains all starts so far.
		// The wait ends once two installer intents are collected and the loading dialog is closed.
		waitFor(() -> {
			for (Intent intent = shadow.getNextStartedActivity(); intent != null; intent = shadow.getNextStartedActivity()) {
				installs.add(intent);
			}
			return installs.size() == 2 && !activity.loadingDialog.isShowing();
		});
		// Only the first installer's MIME type is checked; the path check below covers both.
		assertEquals("application/vnd.android.package-archive", installs.get(0).getType());
		// The TreeSet sorts the file names, so the comparison does not depend on which download
		// finished first.
		TreeSet<String> files = new TreeSet<String>();
		for (Intent install : installs) {
			files.add(new File(install.getData().getPath()).getName());
			// outside the app's private files, where the installer can read it
			assertTrue(install.getData().getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
		}
		assertEquals("[com.example.mail.apk, mobi.ralvoto.launcher.apk]", files.toString());
		// Exactly one request for Mail's apk shows it was fetched once; no entry for Chess shows
		// that unchecking it kept it from being fetched.
		assertEquals(Integer.valueOf(1), server.requests.get("/guide/files/com.example.mail.apk"));
		assertEquals(null, server.requests.get("/guide/files/com.example.chess.apk"));

		activity.findViewById(R.id.guide_skip).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void detailShowsTheItemAndATouchGoesBack() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Detail_Activity.class)
				.putExtra(GuideKeys.EXTRA_DETAIL, "/detail/com.example.mail");
		// EXTRA_DETAIL carries the server path of the item whose details the activity loads.
		final Detail_Activity activity = Robolectric.buildActivity(Detail_Activity.class, intent).setup().get();
		final TextView title = (TextView) activity.findViewById(R.id.guide_detail_title);
		waitFor(() -> "Mail".contentEquals(title.getText()));

		long now = SystemClock.uptimeMillis();
		// A DOWN and then an UP at the same point and time together make one tap on the touch
		// area.
		activity.findViewById(R.id.guide_detail_touch).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		activity.findViewById(R.id.guide_detail_touch).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		assertTrue(activity.isFinishing());
	}
}
