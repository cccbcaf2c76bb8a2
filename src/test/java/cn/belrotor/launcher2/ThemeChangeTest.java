package cn.belrotor.launcher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import cn.belrotor.theme.manager.online.OnlineApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A theme applied while the home screen is in the background takes effect when it comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class ThemeChangeTest {
    /** The titles that the desktop and the dock show, sorted. */
    private static List<String> titles(Launcher launcher) {
        List<String> titles = new ArrayList<String>();
        for (BubbleTextView icon : LauncherTests.icons(launcher.workspace, new ArrayList<BubbleTextView>())) {
            titles.add(icon.getText().toString());
        }
        Collections.sort(titles);
        return titles;
    }

    @Test
    public void appliedThemeLoadsWhenTheHomeScreenResumesAndTheDesktopBindsOnceWithItsTitles() {
        Context context = RuntimeEnvironment.getApplication();
        LauncherTests.freshDesktop(context);
        PackageInfo theme = new PackageInfo();
        theme.packageName = "com.example.bluetheme";
        theme.applicationInfo = new ApplicationInfo();
        theme.applicationInfo.packageName = theme.packageName;
        shadowOf(context.getPackageManager()).installPackage(theme);
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup().visible();
        Launcher launcher = controller.get();
        LauncherTests.waitFor(launcher, "Mail");
        List<String> titles = titles(launcher);

        // the theme's own screen applies it; the user goes home
        controller.pause();
        OnlineApi.applyTheme(context, "com.example.bluetheme/blue", 0, null);
        controller.resume();
        // the pages are cleared, then the loader binds them again
        LauncherTests.waitFor(launcher, "Mail");
        LauncherTests.waitFor(launcher, "Mail");
        assertEquals("com.example.bluetheme/blue",
                ((LauncherApplication) context).getIconFactory().getThemeId());
        // each item once, the dock's too, with its title
        assertEquals(titles, titles(launcher));
        assertTrue(titles.contains("Settings"));
        assertTrue(titles.contains("Phone"));
    }
}
