/*
 * List adapter with two fixed entries, one for adding a shortcut and one for adding a widget, each
 * with a label, an icon and a number 0 or 1. The list is built once in the constructor and never
 * changes. Item ids are simply positions. getView reuses recycled rows and tags each row with its
 * MenuItem, so a click handler can read the entry back from the view.
 */
package cn.belrotor.launcher2;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class WidgetMenuAdapter extends BaseAdapter {

    private final ArrayList items;
    private final LayoutInflater inflater;

    public WidgetMenuAdapter(Launcher launcher) {
        this.items = new ArrayList();
        inflater = (LayoutInflater) launcher.getSystemService(Launcher.LAYOUT_INFLATER_SERVICE);
        final Resources res = launcher.getResources();
        // The order of these two adds fixes the list positions: shortcut first, widget second.
        items.add(new MenuItem(this, res, R.string.add_menu_shortcut, R.drawable.ic_launcher_shortcut, 0));
        items.add(new MenuItem(this, res, R.string.add_menu_widget, R.drawable.ic_launcher_appwidget, 1));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItem item = (MenuItem) getItem(position);
        TextView v;
        if (convertView == null) {
            v = (TextView) inflater.inflate(R.layout.add_list_item, parent, false);
        } else {
            // A recycled row must be a TextView from the same layout, or this cast fails.
            v = (TextView) convertView;
        }
        // The tag is reset on every call because a recycled row still holds the item from its
        // previous position.
        v.setTag(item);
        v.setText(item.label);
        // The icon goes on the left and the other three sides stay empty.
        v.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
        return v;
    }

}
