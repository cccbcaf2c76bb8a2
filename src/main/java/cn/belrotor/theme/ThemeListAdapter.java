/*
 * Lists every activity that answers the main launcher intent, with its label and an icon taken
 * from IconCache. The constructor queries the package manager once and sizes an icon array to
 * match, so rows and icons share positions. Icons load lazily through loadRange, which getView
 * calls for its own row. Each icon is kept in the array, so a row scrolled back into view is not
 * fetched again.
 */
package cn.belrotor.theme;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belrotor.icon.IconCache;

import java.util.List;

/**
 * The launcher activities with their theme icons.
 */
public class ThemeListAdapter extends BaseAdapter {
    /**
     * Used to inflate rows and to reach the package manager.
     */
    private final Show activity;
    private final IconCache iconCache;
    private final PackageManager pm;
    private final List<ResolveInfo> activities;
    /**
     * One slot per activity at the same index; a slot stays null until loadRange fills it.
     */
    private final Bitmap[] icons;

    public ThemeListAdapter(Show activity, IconCache iconCache) {
        this.activity = activity;
        this.iconCache = iconCache;
        pm = activity.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Queried once here, so getCount and the icon array both describe this one fixed list.
        activities = pm.queryIntentActivities(intent, 0);
        icons = new Bitmap[activities.size()];
    }

    /**
     * Loads the icons of the rows from start up to end.
     */
    public void loadRange(int start, int end) {
        // Start is clamped to 0 and end to the list length, so loadRange(-3, 100) on 10 rows loads
        // rows 0 to 9; an empty or inverted range loads nothing.
        for (int i = Math.max(0, start); i < end && i < icons.length; i++) {
            if (icons[i] == null) {
                ResolveInfo ri = activities.get(i);
                icons[i] = iconCache.getIcon(new ComponentName(ri.activityInfo.packageName,
                        ri.activityInfo.name), 0, 0);
            }
        }
    }

    public int getCount() {
        // Fixed at construction and equal to the icon array's length.
        return activities.size();
    }

    public Object getItem(int position) {
        return activities.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(android.R.layout.activity_list_item, parent, false);
        }
        // Fills just this row's slot if it is empty, so the array is read only after the load has
        // been tried.
        loadRange(position, position + 1);
        ((ImageView) view.findViewById(android.R.id.icon)).setImageBitmap(icons[position]);
        ((TextView) view.findViewById(android.R.id.text1)).setText(activities.get(position).loadLabel(pm));
        return view;
    }
}
