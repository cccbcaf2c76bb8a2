/*
 * Finds the installed activities that handle the search action and wraps each one as a search
 * source. Nothing is cached, so every getSources call asks the package manager again.
 */
package cn.belrotor.fmquicksearch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The installed apps with a searchable activity (ACTION_SEARCH), read when asked.
 */
public class SourceRegistry {
    private final Context context;

    SourceRegistry(Context context) {
        this.context = context;
    }

    public Collection<SearchSource> getSources() {
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_SEARCH), 0);
        ArrayList<SearchSource> sources = new ArrayList<SearchSource>();
        for (ResolveInfo info : infos) {
            // Builds the component from the resolved activity's package and class name, keeping
            // the package manager's order.
            sources.add(new SearchSource(new ComponentName(info.activityInfo.packageName,
                    info.activityInfo.name)));
        }
        return sources;
    }
}
