/*
 * Runs a licence check end to end. A local licence server is started, and the app's package entry
 * gets a signing certificate and a tag name. The test waits until start-up opens TaskUI, and that
 * dialog's negative button starts TaskService with the manual flag. Running that service queries
 * the server and stores the refusal as status "error". A second TaskUI then shows the help dialog,
 * whose negative button opens the purchase page. setUp clears a static singleton and drains
 * TaskUI's pending queue so each run starts from the same state, and tearDown stops the server.
 */
package mobi.ralvoto.utils;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Map;

import mobi.ralvoto.launcher.R;
import mobi.ralvoto.license.LicenseClient;
import mobi.ralvoto.license.LicenseManager;
import mobi.ralvoto.license.LicenseServer;
import mobi.ralvoto.lifecycle.AppLifeCycleManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The licence check against the licence server's stand-in, which always refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseCheckTest {
	/** A self-signed test certificate standing for the app's signing certificate. */
	static final String CERT = "MIIBvjCCASegAwIBAgIIcPLZPQfw/5cwDQYJKoZIhvcNAQELBQAwDzENMAsGA1UEAxMEVGVzdDAgFw0yNjEyMTYwMTIxNDRaGA8yMTI2MTEyMjAxMjE0NFowDzENMAsGA1UEAxMEVGVzdDCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEA1+KMeAydEM30Nf1MdMAi3y5kWcA7RfP+BiKoV96eFB1rzrIf5JPO1iNs/8L6rb3Gu9mESsCQg0oXlTDescy48PPf0pCEhX8FOv5e8fB4Qtul+SmputdpiYewYvNcAA47cKbfRDUbBsMHeEHxTteLEaQM6qx+wNiseg8fOSACBC8CAwEAAaMhMB8wHQYDVR0OBBYEFA6T+ib3n6BCAuYPE8OGf9sarAPKMA0GCSqGSIb3DQEBCwUAA4GBABnwvoVftBm+KC2qy1oawURFMiOxjtgvjkVg7b4c7eyuWv1oASJuLXJctlC4Mj+p9PU3dtIvgeGZ+0v4FERRCvrDcM40+RBJbLBQ1+e8TV89B0hIHAcDcMCyO9Cb/kgSHlFhQTJm7wQiQLejT/Qak2cRwPfU5Qv4vEgjEfvEIHe5";

	private LicenseServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// The first URL reappears at the end of the test as the data of the activity that "Buy"
		// starts.
		server = new LicenseServer(0, "http://shop.example/buy", "http://shop.example/app");
		// LicenseClient reads its server address from this static field, so it must point at this
		// server before the application's start-up check runs.
		LicenseClient.serverBase = server.baseUrl();
		app = RuntimeEnvironment.getApplication();
		// As in a new process: no licence manager (bound to an earlier test's application) and no
		// dialog left pending by earlier tests.
		Field instance = AppLifeCycleManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		while (TaskUI.poll() != null);
		// The mutable package info is edited in place, so the signature and metadata set here are
		// what the package manager reports for this package for the rest of the test.
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		// The package gets exactly one signing certificate, decoded from CERT.
		info.signatures = new Signature[] {new Signature(Base64.decode(CERT, Base64.DEFAULT))};
		info.applicationInfo.metaData = new Bundle();
		// The query's tagName is asserted below to equal this value.
		info.applicationInfo.metaData.putString("TAG_NAME", "test");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void manualCheckStoresTheRefusalAndShowsTheInvalidLicenceDialog() throws Exception {
		// The application's start-up checks the licence once its first report is sent or has failed:
		// not valid yet, so TaskUI shows the default dialog, whose "Close" starts a manual check.
		Intent first = null;
		// Waits up to 15 seconds of real time, idling the main looper every 20 ms, until an
		// activity is started. If none starts in time, first stays null and the next line fails
		// with a NullPointerException rather than an assertion message.
		for (long end = System.currentTimeMillis() + 15000; first == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			first = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(TaskUI.class.getName(), first.getComponent().getClassName());
		// setup() drives the activity through create, start and resume, so its dialog is showing
		// when it returns.
		ActivityController<TaskUI> startup = Robolectric.buildActivity(TaskUI.class, first).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.license_default_title),
				((TextView) dialog.findViewById(R.id.iphone_dlg_title)).getText().toString());
		dialog.findViewById(R.id.iphone_dlg_negative).performClick();
		startup.pause().stop().destroy();
		// The main looper is idled after the activity is torn down, so any service start queued by
		// the click has run before getNextStartedService is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(TaskService.class.getName(), start.getComponent().getClassName());
		assertTrue(start.getBooleanExtra("start_by_manual", false));

		TaskService service = Robolectric.buildService(TaskService.class, start).create().get();
		// create() does not deliver the start intent, so it is handed to onHandleIntent here. The
		// assertions read the server and preferences right after, so the check must complete
		// within this call.
		service.onHandleIntent(start);

		Map<String, String> query = server.queries.get(0);
		assertEquals(app.getPackageName(), query.get("appName"));
		// The signature value is checked only by its length of 32 characters, not by its content.
		assertEquals(32, query.get("signature").length());
		assertEquals("test", query.get("tagName"));
		assertFalse(LicenseManager.isValid(app));
		// The refusal lands in the "alarm" preferences under "status". TaskReceiverTest sets the
		// same key to choose whether the daily alarm is re-armed.
		assertEquals("error", app.getSharedPreferences("alarm", 0).getString("status", null));

		// After storing the refusal, the service itself opens a second TaskUI, this time with the
		// help dialog.
		Intent ui = shadowOf(app).getNextStartedActivity();
		assertEquals(TaskUI.class.getName(), ui.getComponent().getClassName());
		ActivityController<TaskUI> controller = Robolectric.buildActivity(TaskUI.class, ui).setup();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.license_help_title),
				((TextView) dialog.findViewById(R.id.iphone_dlg_title)).getText().toString());
		assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().contains("no valid licence"));

		// "Buy": the dialog closes, TaskUI ends and the purchase page opens
		dialog.findViewById(R.id.iphone_dlg_negative).performClick();
		// Idles the main looper so work queued by the click runs before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(controller.get().isFinishing());
		controller.pause().stop().destroy();
		assertEquals("http://shop.example/buy", shadowOf(app).getNextStartedActivity().getDataString());
	}
}
