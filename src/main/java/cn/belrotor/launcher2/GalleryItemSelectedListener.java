/*
 * Closes the hosting Activity when the gallery's selection reaches the position equal to
 * GuidedFollower.emptyItems.length, one past that array's last index. The cast requires the
 * gallery's context to be an Activity.
 */
package cn.belrotor.launcher2;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

class GalleryItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final CustomGallery gallery;
    GalleryItemSelectedListener(CustomGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        int pos = gallery.getSelectedItemPosition();
        if (pos == GuidedFollower.emptyItems.length) {
            ((Activity)gallery.getContext()).finish();
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {    	
    }
}
