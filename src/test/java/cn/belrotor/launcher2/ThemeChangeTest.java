package cn.belrotor.launcher2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import cn.belrotor.theme.manager.online.OnlineApi;
import mobi.ralvoto.launcher.StartProgram;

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
    @Test
    public void appliedThemeLoadsWhenTheHomeScreenResumesAndTheDesktopBindsOnce() {
        Context context = RuntimeEnvironment.getApplication();
        LauncherModel.sWorkspaceItems.clear();
        StartProgram.installApps(context);
        PackageInfo theme = new PackageInfo();
        theme.packageName = "com.example.bluetheme";
        theme.applicationInfo = new ApplicationInfo();
        theme.applicationInfo.packageName = theme.packageName;
        shadowOf(context.getPackageManager()).installPackage(theme);
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup().visible();
        Launcher launcher = controller.get();
        LauncherTests.waitFor(launcher, "Mail");
        int icons = LauncherTests.icons(launcher.workspace, new java.util.ArrayList<BubbleTextView>()).size();

        // the theme's own screen applies it; the user goes home
        controller.pause();
        OnlineApi.applyTheme(context, "com.example.bluetheme/blue", 0, null);
        controller.resume();
        // the pages are cleared, then the loader binds them again
        LauncherTests.waitFor(launcher, "Mail");
        LauncherTests.waitFor(launcher, "Mail");
        assertEquals("com.example.bluetheme/blue",
                ((LauncherApplication) context).getIconFactory().getThemeId());
        assertEquals(icons, LauncherTests.icons(launcher.workspace, new java.util.ArrayList<BubbleTextView>()).size());
    }
}
