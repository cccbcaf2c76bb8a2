package cn.belrotor.launcher2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Scrolls the task view's switch bar sideways; it holds the bar when the configuration has one
 * (has_switchbar).
 */
public class TaskScroller extends HorizontalScrollView {

    public TaskScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        if (LauncherConfig.getInstance(context).hasSwitchBar) {
            addView(new SwitchbarLayout(context, null));
        }
    }

    /** The switch bar, or null. */
    public SwitchbarLayout getSwitchbar() {
        return getChildCount() > 0 ? (SwitchbarLayout) getChildAt(0) : null;
    }
}
