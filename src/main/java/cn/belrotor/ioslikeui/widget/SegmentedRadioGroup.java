/*
 * Radio group that gives each child a background resource from DropHitTester according to its
 * position, forming one joined segmented control. Backgrounds are assigned once, after the layout
 * has been inflated.
 */
package cn.belrotor.ioslikeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import cn.belrotor.ioslikeui.DropHitTester;

public class SegmentedRadioGroup extends RadioGroup {
    public SegmentedRadioGroup(Context context) {
        super(context);
    }

    public SegmentedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With three children they get segment_first, segment_middle and segment_last; with two there
     * is no middle; a lone child gets segment_single, and an empty group is left untouched.
     */
    private void updateBackgrounds() {
        int count = getChildCount();
        if (count == 0)
            return;

        if (count > 1) {
            getChildAt(0).setBackgroundResource(DropHitTester.segment_first);
            for (int i = 1; i < count - 1; ++i) {
                getChildAt(i).setBackgroundResource(DropHitTester.segment_middle);
            }
            getChildAt(count - 1).setBackgroundResource(DropHitTester.segment_last);
        } else {
            getChildAt(0).setBackgroundResource(DropHitTester.segment_single);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs only once, so children added or removed after inflation keep their earlier
        // backgrounds.
        updateBackgrounds();
    }
}
