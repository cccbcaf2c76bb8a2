/*
 * Draws a preview surface whose content comes from the static category views of the two wallpaper
 * activities. While the previewer's progressVisible flag is set, each of those views that is
 * non-null draws onto this view's canvas, and both draw in the same pass when both exist.
 */
package mobi.ralvoto.wallpaper;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

class PreviewView extends View {
	final ImagePreviewer previewer;
	
    public PreviewView(ImagePreviewer previewer, Context context) {
        super(context);
        this.previewer = previewer;
    }

    @Override
	protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if(previewer.progressVisible && WallpaperOnlineActivity.sCategoryView != null)
        	WallpaperOnlineActivity.sCategoryView.onDraw(canvas, this);
		
        if(previewer.progressVisible && LockScreenWallpaperOnlineActivity.sCategoryView2 != null)
        	LockScreenWallpaperOnlineActivity.sCategoryView2.onDraw(canvas, this);
    }
}
