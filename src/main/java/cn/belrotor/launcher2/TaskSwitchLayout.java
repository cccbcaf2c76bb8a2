package cn.belrotor.launcher2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Row of the task view that holds its switches (SwitchbarLayout) or the music buttons side by
 * side. A tap on a switch turns its setting (PowerSwitch.toggle) or does its action
 * (SwitchView.performAction).
 */
public class TaskSwitchLayout extends LinearLayout implements View.OnClickListener {

    public TaskSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        child.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v instanceof PowerSwitch) {
            ((PowerSwitch) v).toggle();
        } else if (v instanceof SwitchView) {
            ((SwitchView) v).performAction();
        }
    }

    /** The task view opens: every switch shows the current state of its setting. */
    public void refreshSwitches() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof PowerSwitch) {
                ((PowerSwitch) v).refresh();
            } else if (v instanceof SwitchView) {
                ((SwitchView) v).updateState();
            }
        }
    }

    /** The launcher goes: every switch stops listening to its setting. */
    public void releaseSwitches() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof PowerSwitch) {
                ((PowerSwitch) getChildAt(i)).release();
            }
        }
    }
}
