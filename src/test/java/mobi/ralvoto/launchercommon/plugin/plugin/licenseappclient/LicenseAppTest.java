/*
 * Builds the LicenseApp service with a package extra, calls its start handler by hand and checks
 * the first broadcast the application sent: the licence-response action carrying the not-licensed
 * status.
 */
package mobi.ralvoto.launchercommon.plugin.plugin.licenseappclient;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * LicenseApp runs the licence library's check (its stand-in never licenses) and broadcasts the
 * answer.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseAppTest {
	@Test
	public void broadcastsNotLicensed() {
		Intent intent = new Intent().putExtra("pkg", "com.example.paid");
		LicenseApp service = Robolectric.buildService(LicenseApp.class, intent).create().get();
		// create() runs only onCreate, so the start handler is called here directly, with start id
		// 1.
		service.onStart(intent, 1);
		Intent result = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("mobi.ralvoto.launchercommon.intent.action.launcher2.LICENSE_RESP", result.getAction());
		// The default -1 is what the assertion compares when the broadcast has no licenseStatus
		// extra.
		assertEquals(LicenseResultCallback.NOT_LICENSED, result.getIntExtra("licenseStatus", -1));
	}
}
