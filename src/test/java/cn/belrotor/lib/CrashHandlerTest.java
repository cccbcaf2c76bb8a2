/*
 * Checks that the default uncaught-exception handler writes a crash report and schedules an alarm
 * for ExceptionActivity when it receives a crash, ending by calling System.exit. A security
 * manager that refuses exit turns that exit into a SecurityException, so the test thread survives
 * and can inspect the results. The previous security manager and handler are put back in finally,
 * whatever the outcome. The test then parses the single crash-*.cr file as Properties and reads
 * the intent behind the next scheduled alarm.
 */
package cn.belrotor.lib;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.security.Permission;
import java.util.Properties;

import cn.belrotor.launcher2.ExceptionActivity;
import cn.belrotor.launcher2.LauncherApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /** Refuses System.exit, which CrashHandler calls last, so that the test JVM goes on. */
    static class NoExit extends SecurityManager {
        @Override
        public void checkExit(int status) {
            // Throwing here is what stops the exit; the status goes into the message, and the test
            // catches the exception as the expected outcome.
            throw new SecurityException("exit " + status);
        }

        /**
         * Both permission checks are left empty so that every other operation stays allowed while
         * this manager is installed; only exit is refused.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }
    }

    @Test
    public void uncaughtExceptionWritesReportAndSchedulesExceptionScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // LauncherApplication.onCreate has set the handler up.
        assertSame(CrashHandler.getInstance(), previous);
        LauncherApplication.setStartupState(2);
        SecurityManager security = System.getSecurityManager();
        try {
            // Some Java runtimes throw UnsupportedOperationException from setSecurityManager;
            // Assume then marks the test as skipped instead of failed.
            System.setSecurityManager(new NoExit());
        } catch (UnsupportedOperationException e) {
            Assume.assumeNoException("this Java refuses a security manager", e);
        }
        try {
            // The handler is called directly on the test thread, so the crash path runs
            // synchronously here; the exception carries a cause so that the report can be checked
            // for both messages.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                    new IllegalStateException("boom", new RuntimeException("root cause")));
            // Reaching this line means the handler returned without trying to exit.
            fail("the process should have ended");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(security);
            // Restored in case the crash path replaced the default handler.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }

        // The filter keeps only names of the form crash-….cr; the single crash above must leave
        // exactly one such file.
        String[] reports = app.getFilesDir().list((dir, name) -> name.matches("crash-.*\\.cr"));
        assertEquals(1, reports.length);
        Properties report = new Properties();
        try (FileInputStream in = new FileInputStream(new File(app.getFilesDir(), reports[0]))) {
            // The report is in Properties key=value form, so load splits it into entries such as
            // STACK_TRACE and Builder.
            report.load(in);
        }
        assertTrue(report.getProperty("STACK_TRACE").contains("IllegalStateException: boom"));
        assertTrue(report.getProperty("STACK_TRACE").contains("root cause"));
        assertEquals(LauncherApplication.primaryText, report.getProperty("Builder"));

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm's operation is a PendingIntent; its saved Intent names the component that the
        // alarm will open.
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(ExceptionActivity.class.getName(), restart.getComponent().getClassName());
    }
}
