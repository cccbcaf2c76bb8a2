/*
 * Removes the container's current drag target from the workspace: a widget host view through
 * removeWidgetView, a BubbleTextView through removeShortcutView; any other target, or none, is
 * left alone.
 */
package cn.belrotor.launcher2;

import android.appwidget.AppWidgetHostView;

class WidgetPendingActionRunnable
        implements Runnable
{
    final WidgetContainer container;

    WidgetPendingActionRunnable(WidgetContainer widgetcontainer)
    {
        container = widgetcontainer;
    }

    public void run()
    {
        if (container.dragTarget != null)
        {
            if (container.dragTarget instanceof AppWidgetHostView)
            {
                AppWidgetHostView appwidgethostview = (AppWidgetHostView)container.dragTarget;
                // Clears the drag target before removal, so the container never points at a view
                // being detached.
                container.setDragTargetView(null);
                container.workspace.removeWidgetView(appwidgethostview);
            } else
            if (container.dragTarget instanceof BubbleTextView)
            {
                BubbleTextView bubbletextview = (BubbleTextView)container.dragTarget;
                container.setDragTargetView(null);
                container.workspace.removeShortcutView(bubbletextview);
                return;
            }
        }
    }
}
