/*
 * Runs the App Hub folder against two local HTTP servers: a feed server that lists four apps, and
 * a download server that serves a 50,000-byte Game.apk from a temporary folder. setUp points
 * HubConfig at the feed and clears the hub's and the desktop's static state. It then starts the
 * launcher, waits until the folder's badge reaches 3 and opens the folder, so every test begins
 * with the folder open. The tests read the folder's titles, remove an app in edit mode, and follow
 * a tap through DownloadService to the file it writes.
 */
package cn.belrotor.launcher2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.belrotor.launcher2.LauncherTests.findIcon;
import static cn.belrotor.launcher2.LauncherTests.icons;
import static cn.belrotor.launcher2.LauncherTests.runUiQueue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import cn.belrotor.launcher2.apphub.AppHubManager;
import cn.belrotor.launcher2.apphub.AppHubManagerTest;
import cn.belrotor.launcher2.apphub.HubConfig;
import cn.belrotor.launcher2.apphub.RecommendDbHelper;
import cn.belrotor.launcher2.apphub.RecommendItem;
import cn.belrotor.launcher2.service.DownloadServer;
import cn.belrotor.launcher2.service.DownloadService;
import cn.belrotor.stubs.apphub.AppHubFeedServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.ralvoto.launcher.StartProgram;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The App Hub folder on the desktop: filled from the feed (the stand-in feed server),
 * its recommended apps removed by a tap in edit mode, and downloaded by a tap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHubFolderTest {
    /**
     * Gives each test its own folder, deleted afterwards; setUp serves the download from it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Filled with the byte 7 in setUp; the download test compares the written file with it byte
     * for byte.
     */
    private final byte[] apk = new byte[50000];
    private AppHubFeedServer feed;
    private DownloadServer downloads;
    private Launcher launcher;
    /**
     * The App Hub folder's desktop icon; the sort key of its ItemInfo tag holds the badge count
     * the tests check.
     */
    private BubbleTextView folder;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The download test reads the file back from external storage, so the storage is reported
        // as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File files = tmp.newFolder("files");
        Arrays.fill(apk, (byte) 7);
        Files.write(new File(files, "Game.apk").toPath(), apk);
        downloads = new DownloadServer(files);
        feed = new AppHubFeedServer("YOUR_SIGNING_SALT");
        String[] game = AppHubManagerTest.app("recommend", "com.example.game", "Game");
        // Field 9 of Game's record is set to the download server's URL for Game.apk, so a tap on
        // Game fetches the local file.
        game[9] = downloads.baseUrl() + "/download/Game.apk";
        feed.addApp(game);
        feed.addApp(AppHubManagerTest.app("recommend", "com.example.chat", "Chat"));
        // Mail is installed (an upgrade), Notes too (left out)
        feed.addApp(AppHubManagerTest.app("upgrade", "com.example.mail", "Mail"));
        feed.addApp(AppHubManagerTest.app("recommend", "com.example.notes", "Notes"));
        // Set before the reset and the launcher's start, so the hub reads this feed.
        HubConfig.serverBase = feed.base();
        AppHubManagerTest.reset(context);
        // Static state outlives a single test, so the desktop's items and flags are cleared before
        // the apps are installed again.
        LauncherModel.sWorkspaceItems.clear();
        Workspace.flags = 0;
        StartProgram.installApps(context);

        launcher = LauncherTests.start();
        folder = findIcon(launcher.workspace, context.getString(R.string.app_hub));
        // its badge counts the feed's apps once the feed is read
        long end = System.currentTimeMillis() + 5000;
        // Of the four feed apps Notes is left out, so the badge settles at 3 (Game, Chat, Mail).
        // The 5-second limit keeps a feed that never arrives from hanging the test; the test then
        // fails on its assertions.
        while (((ItemInfo) folder.getTag()).getSortKey() != 3 && System.currentTimeMillis() < end) {
            runUiQueue();
        }
        // a fill that was under way when the feed came in has been redone
        for (int i = 0; i < 10; i++) {
            runUiQueue();
        }
        folder.performClick();
    }

    @After
    public void tearDown() {
        // Stopping both servers and resetting AppHubManager keeps this test's feed and hub state
        // from reaching the next test.
        feed.stop();
        downloads.stop();
        AppHubManager.reset();
        // the folder stays open: the next test's desktop scrolls again
        Workspace.flags = 0;
    }

    /**
     * Collects the labels of the icons on the folder's first page, in the order icons() returns
     * them.
     */
    private List<String> folderTitles() {
        List<String> titles = new ArrayList<String>();
        for (BubbleTextView icon : icons(launcher.folderLayout.getPageView(0), new ArrayList<BubbleTextView>())) {
            titles.add(icon.getText().toString());
        }
        return titles;
    }

    @Test
    public void folderFillsFromTheFeed() {
        // Game, Chat and Mail make the 3.
        assertEquals(3, ((ItemInfo) folder.getTag()).getSortKey());
        assertTrue(launcher.isFolderOpened());
        // the App Hub item (the launcher's name) comes last
        assertEquals(Arrays.asList("Game", "Chat", "Mail", launcher.getString(R.string.app_name)), folderTitles());
    }

    @Test
    public void tapInEditModeRemovesARecommendedAppFromTheFolderAndTheTable() {
        launcher.setEditMode(true);
        BubbleTextView chat = findIcon(launcher.folderLayout, "Chat");
        // In edit mode a click on a recommended app removes it instead of opening it: the icon
        // leaves its parent, the folder closes and the badge drops from 3 to 2.
        chat.performClick();
        assertNull(chat.getParent());
        assertFalse(launcher.isFolderOpened());
        assertEquals(2, ((ItemInfo) folder.getTag()).getSortKey());
        // The removal reaches the stored recommend table as well, not just the view.
        for (Object item : RecommendDbHelper.getInstance(launcher).loadItems()) {
            assertFalse("com.example.chat".equals(((RecommendItem) item).getPackageName()));
        }
    }

    @Test
    public void tapOnARecommendedAppDownloadsItThroughDownloadService() throws Exception {
        findIcon(launcher.folderLayout, "Game").performClick();
        // Robolectric only records started services, so the test takes the recorded intent and
        // runs DownloadService itself.
        Intent command = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), command.getComponent().getClassName());
        DownloadService service = Robolectric.buildService(DownloadService.class, command).create()
                .startCommand(0, 1).get();
        // Polls up to 200 times at 50 ms each (10 seconds), idling the main looper each round so
        // posted work runs, until the service stops itself.
        for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The service writes under download/ on external storage; the content must match the
        // served bytes exactly.
        File file = new File(Environment.getExternalStorageDirectory(), "download/Game.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }
}
