/*
 * Checks the crash screen against a local report server. setUp points ExceptionReportTask at that
 * server and writes one crash file in Properties form to the app's files directory. One test
 * confirms the dialog's positive button: the report arrives, the file is deleted and the Launcher
 * is started while the crash screen finishes. The other test clears the prompt checkbox and takes
 * the negative button: nothing is sent, the file stays and the system settings screen opens.
 */
package cn.belrotor.launcher2;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import cn.belrotor.ioslikeui.AlertDialogBuilder;
import cn.belrotor.report.ExceptionReportTask;
import cn.belrotor.report.ReportServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExceptionActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ReportServer server;
    private File report;

    @Before
    public void setUp() throws Exception {
        // Received reports land in a temporary folder; tearDown stops the server.
        server = new ReportServer(tmp.newFolder("received"));
        // Static, so it is set before the activity is built.
        ExceptionReportTask.serverBase = server.baseUrl();
        Application app = RuntimeEnvironment.getApplication();
        Properties props = new Properties();
        // Stored as key=value, the line the report body is later searched for.
        props.put("STACK_TRACE", "java.lang.IllegalStateException: boom");
        // The .cr file that the activity must either send or keep.
        report = new File(app.getFilesDir(), "crash-1700000000000.cr");
        try (FileOutputStream out = new FileOutputStream(report)) {
            props.store(out, "");
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The crash reports received; the application's own first-run reports go there too. */
    private List<ReportServer.Report> crashReports() {
        List<ReportServer.Report> crashes = new ArrayList<ReportServer.Report>();
        for (ReportServer.Report r : server.reports()) {
            // Keeps only the reports sent to the crash target and drops the others the application
            // sends itself.
            if (ExceptionReportTask.reportTarget.equals(r.target)) {
                crashes.add(r);
            }
        }
        return crashes;
    }

    @Test
    public void sendAndCloseSendsTheReportAndRestartsTheLauncher() throws Exception {
        ExceptionActivity activity = Robolectric.buildActivity(ExceptionActivity.class).setup().get();
        AlertDialogBuilder.getDialog().findViewById(R.id.alert_positive).performClick();

        List<ReportServer.Report> received = crashReports();
        // The report arrives on another thread, so the list is polled up to 200 times at 50 ms
        // each (10 seconds).
        for (int i = 0; i < 200 && received.isEmpty(); i++) {
            Thread.sleep(50);
            received = crashReports();
        }
        assertEquals(1, received.size());
        assertTrue(received.get(0).body.contains("STACK_TRACE=java.lang.IllegalStateException: boom"));
        // A report that was sent is deleted from the files directory.
        assertFalse(report.exists());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Launcher.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsWithPromptOffSendsNothingAndKeepsTheReport() throws Exception {
        ExceptionActivity activity = Robolectric.buildActivity(ExceptionActivity.class).setup().get();
        ((CheckBox) AlertDialogBuilder.getDialog().findViewById(R.id.ep_prompt_check)).setChecked(false);
        AlertDialogBuilder.getDialog().findViewById(R.id.alert_negative).performClick();
        // Waits 300 ms and runs the main looper, so a send that had been started would have had
        // time to arrive before the check.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(crashReports().isEmpty());
        assertTrue(report.exists());
        assertEquals("android.settings.SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }
}
