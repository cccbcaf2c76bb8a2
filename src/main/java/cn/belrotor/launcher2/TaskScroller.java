package cn.belrotor.launcher2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Scrolls the pages of running-app bubbles of the task view sideways.
 */
public class TaskScroller extends HorizontalScrollView {

    public TaskScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }
}
