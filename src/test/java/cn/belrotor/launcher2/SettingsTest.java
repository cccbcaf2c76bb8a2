/*
 * Tests two entries of the older Settings screen, each clicked by calling its preference listener.
 * Before Settings is built, setUp puts a fresh AppLockHelper into the static
 * Launcher.launcherGuard. Without a licence, the app-lock entry opens its selector disabled. Once
 * a password is saved, the hidden-apps entry first opens the verify box and opens HideAppSetting
 * only after a RESULT_OK.
 */
package cn.belrotor.launcher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

import cn.belrotor.launcher2.util.AppLockHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The older settings screen: its app-lock and hidden-apps entries verify a lock that is set
 * before they open their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private Settings settings;

	@Before
	public void setUp() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The guard is static, so each test replaces it before Settings is built.
		Launcher.launcherGuard = new AppLockHelper(host, "garedn", null);
		settings = Robolectric.buildActivity(Settings.class).setup().get();
	}

	private void click(String key) {
		Preference pref = settings.findPreference(key);
		// The listener is called directly, without a preference screen click.
		pref.getOnPreferenceClickListener().onPreferenceClick(pref);
	}

	@Test
	public void appLockListOpensDisabledWithoutALicence() {
		click("applock_chooser");
		Intent started = shadowOf(settings).getNextStartedActivity();
		assertEquals(ApplicationSelector.class.getName(), started.getComponent().getClassName());
		// The default of true makes a missing extra fail the test, as a false value would not.
		assertFalse(started.getBooleanExtra("Enabled", true));
	}

	@Test
	public void hiddenAppsOpenAfterTheLockIsVerified() {
		// A saved password is what sends this entry through the verify box.
		Launcher.launcherGuard.getLockSettings().savePassword("2468");
		click("garden_chooser");
		ShadowActivity.IntentForResult verify = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(ApplockVerifyBox.class.getName(), verify.intent.getComponent().getClassName());

		// Handing back RESULT_OK for the verify intent is what leads on to HideAppSetting.
		shadowOf(settings).receiveResult(verify.intent, Activity.RESULT_OK, null);
		assertEquals(HideAppSetting.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}
}
