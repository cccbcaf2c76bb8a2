/*
 * Gallery that installs a GalleryItemSelectedListener for itself when constructed and passes a
 * quarter of the horizontal fling velocity to the base class, so a fling travels a shorter
 * distance.
 */
package cn.belrotor.launcher2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class CustomGallery extends Gallery {
	
	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemSelectedListener(new GalleryItemSelectedListener(this));
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Slow down horizontal flings
		return super.onFling(e1, e2, velocityX / 4, velocityY);
	}
}
