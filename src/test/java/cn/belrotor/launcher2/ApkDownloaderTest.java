/*
 * Robolectric tests of ApkDownloader against a local DownloadServer that serves a 300000-byte file
 * from a temporary folder. Each test starts the download and hands the recorded service intents to
 * HttpDownloader by hand. It then polls until the listener has seen 100 and compares the saved
 * file byte for byte with the served one.
 */
package cn.belrotor.launcher2;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.belrotor.launcher2.service.DownloadServer;
import cn.belrotor.launcher2.service.HttpDownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private DownloadServer server;
    private byte[] apk;

    @Before
    public void setUp() throws Exception {
        // Marks external storage as mounted for the code under test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File files = tmp.newFolder("files");
        apk = new byte[300000];
        for (int i = 0; i < apk.length; i++) {
            // A repeating pattern (i * 7 truncated to a byte) means a lost or misplaced block
            // changes the bytes compared at the end.
            apk[i] = (byte) (i * 7);
        }
        Files.write(new File(files, "Browser.apk").toPath(), apk);
        server = new DownloadServer(files);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Collects every progress value the listener is given; waitForTheEnd stops once 100 appears.
     */
    private final List<Integer> progress = new ArrayList<Integer>();

    private ApkDownloader downloader() {
        return new ApkDownloader(RuntimeEnvironment.getApplication(), server.baseUrl() + "/download/Browser.apk",
                new ProgressListener() {
                    @Override
                    public void onDownloadUpdate(int value, boolean isProgress, int status) {
                        if (isProgress) {
                            progress.add(value);
                        }
                    }
                });
    }

    private void waitForTheEnd() throws InterruptedException {
        // Polls for at most 200 × 50 ms = 10 s. Each round runs the main looper's queued work, and
        // the asserts after the loop fail if 100 never came.
        for (int i = 0; i < 200 && !progress.contains(100); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void startDownloadFetchesTheApkThroughHttpDownloaderAndReportsProgress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApkDownloader downloader = downloader();
        // -1 before any start.
        assertEquals(-1, downloader.getStatus());

        downloader.startDownload();
        // Robolectric records started services without running them, so the test builds the
        // service and runs the recorded command itself.
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals(HttpDownloader.class.getName(), command.getComponent().getClassName());
        Robolectric.buildService(HttpDownloader.class, command).create().startCommand(0, 1);
        waitForTheEnd();

        assertTrue(progress.contains(100));
        assertEquals(100, downloader.getStatus());
        assertArrayEquals(apk, Files.readAllBytes(new File(downloader.getOutFilePath()).toPath()));
        // The saved name differs from the served file's name.
        assertTrue(downloader.getOutFilePath().endsWith("/download/RalvotoBrowser.apk"));
    }

    @Test
    public void downloadPausedAndStartedAgainAtOnceGoesOnToTheEnd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApkDownloader downloader = downloader();
        downloader.startDownload();
        downloader.pauseDownload();
        downloader.startDownload();
        HttpDownloader service = Robolectric.buildService(HttpDownloader.class).create().get();
        // Hands the next three recorded intents (start, pause, start) to one service instance in
        // order, with start ids 1 to 3; the file must still come out complete.
        for (int id = 1; id <= 3; id++) {
            service.onStartCommand(shadowOf(app).getNextStartedService(), 0, id);
        }
        waitForTheEnd();

        assertArrayEquals(apk, Files.readAllBytes(new File(downloader.getOutFilePath()).toPath()));
    }
}
