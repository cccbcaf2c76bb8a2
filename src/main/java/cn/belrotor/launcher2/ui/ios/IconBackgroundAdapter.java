/*
 * Shows the host activity's background names as image tiles, loading each bitmap by name through
 * the activity's iconManager. Recycled views are reused directly as ImageViews, with no holder.
 */
package cn.belrotor.launcher2.ui.ios;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

class IconBackgroundAdapter extends BaseAdapter {
    final IosLikeIconBackgroundActivity activity;

    Context context;

    public IconBackgroundAdapter(final IosLikeIconBackgroundActivity activity,
            final Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public int getCount() {
        return activity.backgroundList.size();
    }

    @Override
    public Object getItem(final int position) {
        return position;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View view,
            final ViewGroup viewGroup) {
        ImageView imageView = null;
        if (view == null) {
            imageView = new ImageView(context);
            // Padding is given in raw pixels rather than density-independent units, so it looks
            // thinner on denser screens.
            imageView.setPadding(8, 8, 8, 8);
        } else {
            // The cast holds because this adapter only ever creates ImageViews.
            imageView = (ImageView) view;
        }
        String name = activity.backgroundList.get(position);
        // Loaded on every getView call, recycled views included, with no cache here.
        Bitmap bitmap = activity.iconManager.loadBitmap(name);
        imageView.setImageBitmap(bitmap);
        return imageView;
    }
}
