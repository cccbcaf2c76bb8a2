/*
 * Installs a package named PACK and registers PackResources as its resources. It then checks that
 * getLanguageResources returns resources in which the one string the pack defines comes from the
 * pack, while another string still matches the app's own text. The test runs under the fr-rFR
 * qualifier, which corresponds to the pack name's fr_FR suffix.
 */
package mobi.ralvoto.language;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.res.Resources;

import mobi.ralvoto.launcher.R;
import mobi.ralvoto.license.LicenseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * An installed language pack gives its texts by name; the others stay the app's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rFR")
public class LanguageManagerTest {
	static final String PACK = "mobi.ralvoto.launcher.language.fr_FR";

	/** The language pack's resources: one text, license_help_title. */
	static class PackResources extends Resources {
		PackResources(Resources base) {
			// Built on the app's assets, metrics and configuration, so ids that the pack does not
			// override resolve as they do in the app.
			super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
		}

		@Override
		public int getIdentifier(String name, String defType, String defPackage) {
			// Only this name, type and package give a nonzero id; all others get 0, which
			// getIdentifier uses for not found.
			return "license_help_title".equals(name) && "string".equals(defType) && PACK.equals(defPackage) ? 0x7f090001 : 0;
		}

		@Override
		public CharSequence getText(int id) {
			// Only the id handed out above returns the pack's text; every other id goes to the
			// base resources.
			return id == 0x7f090001 ? "Licence non valide" : super.getText(id);
		}
	}

	@Test
	public void languagePackTextsReplaceTheAppsOwn() {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo pack = new PackageInfo();
		pack.packageName = PACK;
		shadowOf(app.getPackageManager()).installPackage(pack);
		// Robolectric's static resources map, keyed by package name, supplies the resources
		// returned for that package.
		ShadowPackageManager.resources.put(PACK, new PackResources(app.getResources()));

		Resources res = LicenseManager.getLanguageResources(app);
		assertEquals("Licence non valide", res.getString(R.string.license_help_title));
		assertEquals(app.getString(R.string.license_exit_title), res.getString(R.string.license_exit_title));
	}
}
