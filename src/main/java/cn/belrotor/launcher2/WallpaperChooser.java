/*
 * Builds two index-aligned lists of drawable ids, one for full wallpapers and one for their
 * thumbnails, before the gallery adapter is created. Each gallery selection records the position
 * and starts a new WallpaperLoadTask for it, cancelling the decode of the previous one. The set
 * button applies the full image at the recorded position through WallpaperManager and finishes
 * with RESULT_OK.
 */
package cn.belrotor.launcher2;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Picks a built-in wallpaper: a strip of thumbnails, the picked one shown large, and a button that
 * sets it. The wallpapers are the drawables the array "wallpapers" names; each has a thumbnail
 * named <name>_small.
 */
public class WallpaperChooser extends Activity implements AdapterView.OnItemSelectedListener,
        View.OnClickListener {
    /**
     * Parallel lists: the same index in thumbs and images refers to the same wallpaper, and
     * gallery positions index into both.
     */
    ArrayList<Integer> thumbs;
    ArrayList<Integer> images;
    Bitmap bitmap;
    ImageView imageView;
    /**
     * The current decode task, if any. It is replaced on each selection and cancelled in
     * onDestroy.
     */
    WallpaperLoadTask loadTask;
    /**
     * Starts at 0 until the gallery reports a selection.
     */
    private int selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findWallpapers();
        setContentView(R.layout.wallpaper_chooser);
        Gallery gallery = (Gallery) findViewById(R.id.gallery);
        gallery.setAdapter(new WallpaperThumbAdapter(this, this));
        gallery.setOnItemSelectedListener(this);
        imageView = (ImageView) findViewById(R.id.wallpaper);
        findViewById(R.id.set).setOnClickListener(this);
    }

    private void findWallpapers() {
        thumbs = new ArrayList<Integer>();
        images = new ArrayList<Integer>();
        Resources resources = getResources();
        String packageName = getPackageName();
        for (String name : resources.getStringArray(R.array.wallpapers)) {
            // getIdentifier returns 0 when no drawable has that name.
            int image = resources.getIdentifier(name, "drawable", packageName);
            int thumb = resources.getIdentifier(name + "_small", "drawable", packageName);
            // A name is kept only if both drawables exist, which keeps the lists aligned. If
            // "night_small" is missing, "night" is skipped, and later list indexes then differ
            // from array indexes.
            if (image != 0 && thumb != 0) {
                images.add(image);
                thumbs.add(thumb);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // Stops a decode that would otherwise finish after the activity is gone.
            loadTask.cancelDecode();
            loadTask = null;
        }
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        if (loadTask != null) {
            loadTask.cancelDecode();
        }
        // Recorded before the task starts, so onClick sets whatever was selected last, even if its
        // decode has not finished.
        selected = position;
        loadTask = new WallpaperLoadTask(this);
        loadTask.execute(new Integer[] { position });
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }

    /** The set button: the picked wallpaper becomes the home screen's. */
    @Override
    public void onClick(View v) {
        // With no wallpapers found, images is empty and selected is 0, so a tap does nothing.
        if (selected < images.size()) {
            try {
                WallpaperManager.getInstance(this).setResource(images.get(selected));
                setResult(RESULT_OK);
                finish();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
