/*
 * When run while the container's search is visible, clears widget state with code -3, turns off
 * widget dragging, makes the given view the drag target and, unless an animation is running,
 * prepares it.
 */
package cn.belrotor.launcher2;

import android.view.View;

class WidgetDismissRunnable
        implements Runnable
{
    final WidgetContainer container;
    final View target;
    final View view;

    WidgetDismissRunnable(WidgetContainer widgetcontainer, View view1)
    {
        container = widgetcontainer;
        view = view1;
        target = view;
    }

    public void run()
    {
        if (container.searchVisible)
        {
            container.clearWidgetState(-3);
            container.workspace.setAllowWidgetDrag(false);
            container.setDragTargetView(target);
            if (!container.isAnimating())
            {
                container.prepareDragTarget();
            }
        }
    }
}
