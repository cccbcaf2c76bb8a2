package mobi.ralvoto.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import cn.belrotor.launcher2.ToolbarInfoManager;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertTrue;

/**
 * The device's part for the start command: registers a few launchable apps, starts the activity
 * that the manifest names for MAIN/HOME (or the class given by -Dstart.activity), drives it to
 * resumed and visible, saves target/screen.png and prints the texts that the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    /** Package, label, and the action and category of one more filter that a dock app answers. */
    static final String[][] APPS = {
        {"com.example.phone", "Phone", Intent.ACTION_DIAL, Intent.CATEGORY_DEFAULT},
        {"com.example.mail", "Mail", null}, {"com.example.camera", "Camera", null},
        {"com.example.music", "Music", Intent.ACTION_MAIN, Intent.CATEGORY_APP_MUSIC},
        {"com.example.notes", "Notes", null}};

    /** Registers each of APPS as an installed app with one MAIN/LAUNCHER activity. */
    public static void installApps(Context context) {
        ShadowPackageManager pm = Shadows.shadowOf(context.getPackageManager());
        for (String[] app : APPS) {
            ComponentName name = new ComponentName(app[0], app[0] + ".Main");
            PackageInfo info = new PackageInfo();
            info.packageName = app[0];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = app[0];
            info.applicationInfo.nonLocalizedLabel = app[1];
            info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
            pm.installPackage(info);
            ActivityInfo activity = pm.addActivityIfNotPresent(name);
            activity.nonLocalizedLabel = app[1];
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(name, filter);
            if (app[2] != null) {
                IntentFilter dock = new IntentFilter(app[2]);
                dock.addCategory(app[3]);
                pm.addIntentFilterForActivity(name, dock);
            }
        }
    }

    /** The activity that the manifest names for MAIN/HOME, or the one given by -Dstart.activity. */
    public static Class<? extends Activity> startActivity(Context context) throws Exception {
        String name = System.getProperty("start.activity");
        if (name == null || name.isEmpty()) {
            Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                    .setPackage(context.getPackageName());
            List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(home, 0);
            name = found.get(0).activityInfo.name;
        }
        return Class.forName(name).asSubclass(Activity.class);
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        installApps(context);
        // The application started before these apps were installed: drop the dock apps it cached.
        ToolbarInfoManager.clearCaches();
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(startActivity(context)).setup().visible();
        // Background loaders post to the main thread: let them finish, as a device would.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        View screen = controller.get().getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Drawn twice, as a device's frames are: a folder draws from what the first draw made.
        screen.draw(new Canvas(bitmap));
        bitmap.eraseColor(0);
        screen.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + controller.get().getClass().getName() + ":");
        printTexts(screen);
        assertTrue(controller.get().getWindow().getDecorView().isShown());
    }

    static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
