package cn.belrotor.launcher2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Row of the task view that holds its switches (SwitchbarLayout) side by side.
 */
public class TaskSwitchLayout extends LinearLayout {

    public TaskSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
