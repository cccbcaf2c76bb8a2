/*
 * Extends SimpleAdapter so that a fixed run of icon-only rows follows the normal data rows.
 * getCount adds the number of extra icons to the data count. getView sends positions past the data
 * to the extra layout, whose icon comes from extraIcons, and sends earlier positions on to
 * SimpleAdapter. A shared tag object marks extra views, so a recycled view is never reused across
 * the two kinds.
 */
package cn.belrotor.launcher2;

import android.app.ListActivity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.List;

class ExtraIconAdapter extends SimpleAdapter {

    /**
     * Tag set on the views inflated for the extra icons.
     */
    private Object emptyTag = new Object();
    private int extraLayout;
    private int extraCount;
    private int[] extraIcons;
    private LayoutInflater inflater;
    final ListActivity setting;

    public ExtraIconAdapter(ListActivity setting, Context context,
            List data,
            int layout, String[] from, int[] to, int[] extraIcons,
            int extraLayout) {
        super(context, data, layout, from, to);
        this.setting = setting;
        // The extra row count is fixed at construction from the array length.
        this.extraCount = extraIcons.length;
        this.extraIcons = extraIcons;
        this.extraLayout = extraLayout;
        inflater = (LayoutInflater) context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return super.getCount() + extraCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int count = super.getCount();
        // Example: with 5 data rows and 2 extra icons, positions 5 and 6 show extraIcons[0] and
        // extraIcons[1].
        if (position >= count) {
            // Create an extra view
            if (convertView == null || convertView.getTag() != emptyTag) {
                convertView = (View) inflater.inflate(extraLayout,
                        parent, false);
                convertView.setTag(emptyTag);
            }
            ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
            if (iconView != null) {
                iconView.setImageResource(extraIcons[position - count]);
            }

        } else {
            // A recycled extra view is dropped here, so SimpleAdapter builds a fresh data row
            // instead of reusing the extra layout.
            if (convertView != null && convertView.getTag() == emptyTag) {
                convertView = null;
            }
            convertView = super.getView(position, convertView, parent);
        }

        return convertView;
    }
}
