/*
 * Reapplies the saved theme and restarts the launcher each time this screen resumes, after
 * onCreate has configured icon sizes for the device. onCreate also runs OnlineSetup.init and
 * passes the caller's extras to ThemeHelper. onResume then reads the current theme, raises
 * sizeChanged and applies the saved theme with maker 0, and then asks the launcher to kill and
 * restart.
 */
package cn.belrotor.theme.manager.online;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import cn.belrotor.launcher2.LauncherApplication;
import cn.belrotor.lib.IconSize;
import cn.belrotor.theme.manager.ManagerLayouts;

import java.util.ArrayList;

public class ChangedIconSizeActivity extends Activity {

    /**
     * Public and static; it is set true before the theme is applied and nothing in this class
     * resets it.
     */
    public static boolean sizeChanged = false;

    private PackageManager pm;
    private ArrayList appList;
    private Context context;
    private String currentTheme;

    /**
     * Parses the string SDK field from Build.VERSION; a non-numeric value yields 0.
     */
    public int getSdkVersion() {
        int result = 0;
        try {
            String sdk = Build.VERSION.SDK;
            result = Integer.valueOf(sdk);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    /**
     * Unlike AppListActivity.applyTheme, this records RESULT_OK without finishing the activity.
     */
    public void applyTheme(Context context, String pkgName, int maker) {
        OnlineApi.applyTheme(context, pkgName, maker, null);
        setResult(RESULT_OK);
    }

    public void applyCurrentTheme() {
        SharedPreferences preferences = getSharedPreferences("settings", MODE_PRIVATE);
        String _currentTheme = preferences.getString("current_theme", "");
        // An absent or empty current_theme falls back to the base theme name.
        if (_currentTheme == null || _currentTheme.equals("")) {
            _currentTheme = "mobi.ralvoto.launcher/base_theme";
        }
        sizeChanged = true;
        applyTheme(this, _currentTheme, 0);
        // The launcher starts again, laying out the new grid with the theme at the new size.
        ((LauncherApplication) getApplication()).getLauncher().killAndRestart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, because requesting a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ManagerLayouts.changedIconSize);

        context = this;
        pm = context.getPackageManager();
        IconSize.configure(this);
        OnlineSetup.init();

        appList = new ArrayList();
        Bundle extras = getIntent().getExtras();

        if (null != extras) {
            String pkg = extras.getString("pkg");


            String cls = extras.getString("cls");
            String defaultTheme = extras.getString("default_theme");

            PendingIntent pi = null;

            try {
                pi = extras.getParcelable("pending_intent");
            } catch (Exception e) {
                e.printStackTrace();
            }

            ThemeHelper.setCaller(pkg, cls, defaultTheme, pi);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so each return to this screen applies the theme and restarts the
        // launcher again.
        currentTheme = ThemeHelper.getCurrentTheme(this);
        super.onResume();
        getSdkVersion();
        applyCurrentTheme();
    }
}
