/*
 * Runs DownloadService against a DownloadServer in the test that serves files from a temporary
 * folder. setUp marks external storage as mounted and writes a 100000-byte Notes.apk into the
 * served folder. Each test starts the service with a url and name extra, then sleeps and idles the
 * main looper until the service stops itself. It then checks the file under the external download
 * folder and the installer intent.
 */
package cn.belrotor.launcher2.service;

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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private DownloadServer server;
    private byte[] apk;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File files = tmp.newFolder("files");
        // A byte pattern of i * 31 cut to a byte, not all zeros, so a truncated or shifted copy
        // fails the comparison.
        apk = new byte[100000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31);
        }
        Files.write(new File(files, "Notes.apk").toPath(), apk);
        // The server serves this folder's files under the /download/ path used in the tests.
        server = new DownloadServer(files);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ServiceController<DownloadService> start(String url, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class);
        intent.putExtra("url", url);
        intent.putExtra("name", name);
        // Runs onCreate and then onStartCommand with flags 0 and start id 1, as a single
        // startService would.
        return Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
    }

    /** Runs the main looper until the service stops itself (the download thread is done). */
    private void awaitStop(DownloadService service) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 seconds. The sleep gives the download thread time,
        // and the idle runs what it posts to the main thread, such as stopping the service.
        for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void downloadsIntoDownloadFolderAndOffersInstall() throws Exception {
        DownloadService service = start(server.baseUrl() + "/download/Notes.apk", "Notes").get();
        awaitStop(service);

        // The file lands in the download folder of external storage, named by the last segment of
        // the URL.
        File file = new File(Environment.getExternalStorageDirectory(), "download/Notes.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // After the download the service starts the installer view for the saved file's path.
        Intent installer = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(file.getAbsolutePath(), installer.getData().getPath());
    }

    @Test
    public void failedDownloadLeavesNoFileAndInstallsNothing() throws Exception {
        DownloadService service = start(server.baseUrl() + "/download/Missing.apk", "Missing").get();
        awaitStop(service);

        // A missing file on the server leaves no partial file and starts no activity.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "download/Missing.apk").exists());
        assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
