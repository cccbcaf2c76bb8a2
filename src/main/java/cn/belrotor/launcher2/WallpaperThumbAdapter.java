/*
 * Supplies wallpaper thumbnails from chooser.thumbs, a list of drawable resource ids; each view is
 * an ImageView showing one thumbnail, and both item and id equal the position.
 */
package cn.belrotor.launcher2;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.belrotor.launcher2.util.DebugLog;

class WallpaperThumbAdapter extends BaseAdapter
{
    final WallpaperChooser chooser;
    private LayoutInflater inflater;

    /**
     * Data comes from the first chooser; the layout inflater comes from the second.
     */
    WallpaperThumbAdapter(WallpaperChooser wallpaperchooser, WallpaperChooser wallpaperchooser1)
    {
        chooser = wallpaperchooser;
        inflater = wallpaperchooser1.getLayoutInflater();
    }


    public int getCount()
    {
        return chooser.thumbs.size();
    }

    public Object getItem(int i)
    {
        return Integer.valueOf(i);
    }

    public long getItemId(int i)
    {
        return (long)i;
    }

    public View getView(int i, View view, ViewGroup viewgroup)
    {
        ImageView imageview;
        if (view == null)
        {
            // Passing the parent with false gives the view its layout params without attaching it.
            imageview = (ImageView)inflater.inflate(R.layout.wallpaper_item, viewgroup, false);
        } else
        {
            imageview = (ImageView)view;
        }
        int j = ((Integer)chooser.thumbs.get(i)).intValue();
        imageview.setImageResource(j);
        Drawable drawable = imageview.getDrawable();
        if (drawable != null)
        {
            drawable.setDither(true);
        } else
        {
            // A missing drawable is only logged with the resource id and position; the view is
            // still returned.
            DebugLog.d("LAUNCHER", (new StringBuilder()).append("Error decoding thumbnail resId=").append(j).append(" for wallpaper #").append(i).toString());
        }
        return imageview;
    }
}
