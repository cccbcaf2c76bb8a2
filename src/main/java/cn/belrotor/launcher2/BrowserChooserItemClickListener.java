/*
 * Records the browser the user picks from a chooser list and can also open it. The picked
 * ResolveInfo becomes an explicit VIEW intent, and its URI form is stored under
 * ralvoto_page_browser. When the ralvoto_home_page preference is on (it defaults to true), the
 * intent also gets the navigation URL. The intent is started only if shouldLaunch was set.
 */
package cn.belrotor.launcher2;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import cn.belrotor.ioslikeui.AlertDialogBuilder;

class BrowserChooserItemClickListener implements AdapterView.OnItemClickListener {

    private final Launcher launcher;
    private final SharedPreferences prefs;
    private final boolean shouldLaunch;

    BrowserChooserItemClickListener(Launcher launcher, SharedPreferences prefs, boolean shouldLaunch) {
        this.launcher = launcher;
        this.prefs = prefs;
        this.shouldLaunch = shouldLaunch;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // 保存并启动浏览器
        final ResolveInfo ri = (ResolveInfo) adapterView
                .getItemAtPosition(position);
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setComponent(new ComponentName(ri.activityInfo.packageName,
                ri.activityInfo.name));

        // 保存
        prefs.edit()
                .putString("ralvoto_page_browser",
                        intent.toUri(0)).commit();

        // The intent is saved before any URL is attached, so the stored value holds only the
        // component and not the page.
        if (prefs.getBoolean(
                "ralvoto_home_page", true)) {
            intent.setData(Uri
                    .parse(LauncherUrls
                            .getNavigationUrl(launcher)));
        }

        // 启动
        if (shouldLaunch)
            launcher.startActivity(intent);

        // The dialog is dismissed whether or not the browser was launched.
        AlertDialogBuilder.getDialog().dismiss();
    }
}
