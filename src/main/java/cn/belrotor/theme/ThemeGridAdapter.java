/*
 * Feeds a grid one ImageView per bitmap in the list given at construction. Item ids are simply
 * positions.
 */
package cn.belrotor.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One image per bitmap of the list.
 */
public class ThemeGridAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Every item must be a Bitmap, because getView casts it. The list is held, not copied, so its
     * changes show once the grid refreshes.
     */
    private final ArrayList icons;

    public ThemeGridAdapter(Context context, ArrayList icons) {
        this.context = context;
        this.icons = icons;
    }

    public int getCount() {
        return icons.size();
    }

    public Object getItem(int position) {
        return icons.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view is reused only when it is an ImageView; any other kind is replaced. The
        // bitmap is set every time, so a reused view never keeps its old image.
        ImageView image = view instanceof ImageView ? (ImageView) view : new ImageView(context);
        image.setImageBitmap((Bitmap) icons.get(position));
        return image;
    }
}
