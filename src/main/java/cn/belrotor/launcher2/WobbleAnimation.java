/*
 * Rotates a view linearly from fromDegrees to toDegrees and shifts the pivot off centre by a
 * per-frame offset. The constructor fills 40 slots with random indexes into offsets. Each frame
 * uses the slot at step, then advances step modulo 40, so the pivot jumps by one of the seven
 * offsets on both axes. initialize sets the base pivot to the view's centre.
 */
package cn.belrotor.launcher2;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.Random;

public class WobbleAnimation extends Animation {
    private float pivotX;
    private float pivotY;
    int index = 0;
    final int[] offsets = {
            -20, 25, -5, 20, -15, 5, 35
    }; // 尽量把阈值都设置不一样的数值
    int[] angles = new int[40];
    int step = 0;
    private float fromDegrees;
    private float toDegrees;

    Random r = new Random();

    public WobbleAnimation(float fromDegrees, float toDegrees) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        for (int i = 0; i < 40; i++) {
            angles[i] = r.nextInt(offsets.length);
        }
    }

    protected void applyTransformation(float time, Transformation t) {
        final int d = offsets[angles[step]];
        // Example: from -3 to 3 at time 0.5 gives 0 degrees.
        float degrees = fromDegrees
                + ((toDegrees - fromDegrees) * time);
        t.getMatrix().setRotate(degrees, pivotX + d, pivotY + d);
        angles[step] = ((angles[step] + (int) (0.1f)) % offsets.length);

        step = ((step + 1) % 40);
    }

    public void initialize(int width, int height, int parentWidth,
            int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        pivotX = resolveSize(RELATIVE_TO_SELF, 0.5f, width, parentWidth);
        pivotY = resolveSize(RELATIVE_TO_SELF, 0.5f, height, parentHeight);
    }
}
