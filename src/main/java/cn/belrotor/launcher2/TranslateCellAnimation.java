/*
 * Subclasses TranslateAnimation and records the CellLayout and its child count at construction.
 * applyTransformation has an empty body, so each frame's Transformation is left unchanged and the
 * constructor deltas are never applied.
 */
package cn.belrotor.launcher2;

import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

public class TranslateCellAnimation extends TranslateAnimation {
    final CellLayout cellLayout;
    int childCount;
    
    public TranslateCellAnimation(CellLayout cellLayout, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
        super(fromXDelta, toXDelta, fromYDelta, toYDelta);
        
        this.cellLayout = cellLayout;
        this.childCount = cellLayout.getChildCount();
    }
    
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
    }
}
