/*
 * Feeds a list view with one row per entry in the host activity's items list of ResolveInfo. Each
 * row is a label whose text is the activity's label and whose top drawable is its icon, sized to
 * the activity's iconLoader width and height. Rows are recycled through ViewHolder tags. Every
 * lookup reads the activity's items and packageManager directly, so the adapter shows whatever
 * that list holds when a row is drawn.
 */
package cn.belrotor.launcher2.ui.ios;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.belrotor.launcher2.R;

class AppIconAdapter extends BaseAdapter {
    final IosLikeIconApplicationIconActivity activity;

    Context context;

    private final LayoutInflater inflater;

    public AppIconAdapter(IosLikeIconApplicationIconActivity activity,
            Context context) {
        this.activity = activity;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return activity.items.size();
    }

    @Override
    public Object getItem(final int position) {
        // Returns the position boxed as an Integer rather than the ResolveInfo; callers that need
        // the entry read activity.items themselves, as the click listener does.
        return position;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view,
            final ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            // Inflated with no parent, so the layout parameters on the root of the row layout are
            // not applied and the list view supplies its own.
            view = this.inflater.inflate(
                    R.layout.ios_like_icon_application_icon_adapter, null);
            holder = new ViewHolder(AppIconAdapter.this);
            holder.label = (TextView) view.findViewById(R.id.label);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        TextView label = holder.label;
        ResolveInfo info = activity.items.get(position);
        label.setText(info.loadLabel(activity.packageManager));
        ComponentName componentName = new ComponentName(
                info.activityInfo.packageName, info.activityInfo.name);
        try {
            Drawable d = activity.packageManager.getActivityIcon(componentName);
            if (null != d) {
                // setCompoundDrawables draws nothing for a drawable without bounds, so bounds are
                // set here to the loader's width and height; the icon sits above the text.
                d.setBounds(0, 0, activity.iconLoader.width,
                        activity.iconLoader.height);
                label.setCompoundDrawables(null, d, null, null);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // When the component no longer resolves, any icon left on a recycled row is cleared so
            // it does not show another app's image.
            label.setCompoundDrawables(null, null, null, null);
        }
        return view;
    }

}
