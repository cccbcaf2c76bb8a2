/*
 * Runs off the main thread, scans every installed package and keeps those that declare an activity
 * named after the package plus .El_themeActivity. Each match becomes a ThemeAppInfo with its
 * package name, version code and label; its state and icon are left unset. The list goes back on
 * the main thread through the handler as message 6, in obj.
 */
package cn.belrotor.theme.manager.online;

import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the installed theme packages (those with a <package>.El_themeActivity) and posts them to
 * the list as message 6.
 */
public class LoadAppsTask extends AsyncTask<Uri, Void, ArrayList> {
    private final AppListActivity activity;
    private final Handler handler;

    public LoadAppsTask(AppListActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    protected ArrayList doInBackground(Uri... uris) {
        PackageManager pm = activity.getPackageManager();
        ArrayList themes = new ArrayList();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (PackageInfo info : packages) {
            // Cancelling stops the scan early, though AsyncTask then skips onPostExecute.
            if (isCancelled()) {
                break;
            }
            try {
                // Throws when the activity is absent, which is the test for a theme package; such
                // packages are skipped.
                pm.getActivityInfo(new ComponentName(info.packageName,
                        info.packageName + ".El_themeActivity"), 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            ThemeAppInfo theme = new ThemeAppInfo();
            theme.packageName = info.packageName;
            theme.versionCode = info.versionCode;
            // applicationInfo may be null, and then the package name serves as the title.
            theme.title = info.applicationInfo != null
                    ? String.valueOf(info.applicationInfo.loadLabel(pm)) : info.packageName;
            themes.add(theme);
        }
        return themes;
    }

    @Override
    protected void onPostExecute(ArrayList themes) {
        // arg1 and arg2 carry nothing.
        Message msg = handler.obtainMessage(6, 0, 0, themes);
        handler.sendMessage(msg);
    }
}
