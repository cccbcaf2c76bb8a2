/*
 * Installs one package declaring CATEGORY_GAME and one with CATEGORY_UNDEFINED. It checks that
 * getCategory gives "Games" for the first and null both for the undefined one and for a package
 * that is not installed.
 */
package mobi.ralvoto.launchercommon.appclassifier;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The folder name that a new folder takes from its apps' category.
 */
@RunWith(RobolectricTestRunner.class)
public class AppClassifierTest {
	@Test
	public void namesTheDeclaredCategory() {
		Application app = RuntimeEnvironment.getApplication();
		install(app, "com.example.chess", ApplicationInfo.CATEGORY_GAME);
		install(app, "com.example.tool", ApplicationInfo.CATEGORY_UNDEFINED);
		AppClassifier classifier = AppClassifier.getInstance(app);
		assertEquals("Games", classifier.getCategory("com.example.chess"));
		assertNull(classifier.getCategory("com.example.tool"));
		assertNull(classifier.getCategory("com.example.missing"));
	}

	/**
	 * Only the package name and category are set, so the result can depend on nothing but the
	 * declared category.
	 */
	private static void install(Application app, String pkg, int category) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.category = category;
		shadowOf(app.getPackageManager()).installPackage(info);
	}
}
