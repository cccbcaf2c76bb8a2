/*
 * Backs the theme list with ThemeAppInfo rows, each shown as an icon, a title and a state line.
 * The constructor keeps the list it is given rather than a copy, so changes the owner makes appear
 * once the adapter is told to refresh. Rows reuse a recycled view when the list offers one.
 */
package cn.belrotor.theme.manager.online;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belrotor.launcher2.R;

import java.util.ArrayList;

/**
 * Rows of the theme list: icon, name and state.
 */
public class AppListAdapter extends BaseAdapter {
    private final AppListActivity activity;
    /**
     * A raw list of ThemeAppInfo; getView casts each element, so an element of any other type
     * fails there.
     */
    private final ArrayList apps;

    public AppListAdapter(AppListActivity activity, ArrayList apps) {
        this.activity = activity;
        this.apps = apps;
    }

    public int getCount() {
        return apps.size();
    }

    public Object getItem(int position) {
        return apps.get(position);
    }

    /**
     * Positions double as ids, so an id changes when the list is reordered.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.app_list_row, parent, false);
        }
        ThemeAppInfo app = (ThemeAppInfo) apps.get(position);
        // The icon is held softly and may have been collected; in that case the row shows no
        // picture.
        Bitmap icon = app.icon == null ? null : (Bitmap) app.icon.get();
        ((ImageView) view.findViewById(R.id.app_icon)).setImageBitmap(icon);
        ((TextView) view.findViewById(R.id.app_name)).setText(app.title != null ? app.title : app.packageName);
        int state;
        // States follow ThemeHelper: 1 is update, 2 is removed and 5 is current, while 0 and any
        // other value show as installed.
        switch (app.state) {
            case 1:
                state = R.string.theme_state_update;
                break;
            case 2:
                state = R.string.theme_state_removed;
                break;
            case 5:
                state = R.string.theme_state_current;
                break;
            default:
                state = R.string.theme_state_installed;
                break;
        }
        ((TextView) view.findViewById(R.id.app_detail)).setText(state);
        return view;
    }
}
