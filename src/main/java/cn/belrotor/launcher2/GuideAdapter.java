package cn.belrotor.launcher2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * One full-size page per guide image resource.
 */
class GuideAdapter extends BaseAdapter {
    private final Context context;
    final GuidedFollower follower;
    private final int[] images;

    GuideAdapter(Context context, GuidedFollower follower, int[] images) {
        this.context = context;
        this.follower = follower;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        view.setImageResource(images[position]);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }
}
