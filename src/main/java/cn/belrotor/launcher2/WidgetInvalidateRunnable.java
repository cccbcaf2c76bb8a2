/*
 * Redraws the container and workspace as pendingFlags asks, clearing each bit once no longer
 * needed, and reposts itself every 25 ms while any bit remains set.
 */
package cn.belrotor.launcher2;

class WidgetInvalidateRunnable
        implements Runnable
{
    final WidgetContainer container;

    WidgetInvalidateRunnable(WidgetContainer widgetcontainer)
    {
        container = widgetcontainer;
    }

    public void run()
    {
        if ((container.pendingFlags & 2) != 0)
        {
            container.invalidate();
            if (!container.isDragging() || container.isDragOverlayShown() || container.dragTarget == null)
            {
                // Bit 2 stays only while a drag with a target runs without the overlay; with flags
                // 3 and the overlay shown, bit 2 clears and bit 1 keeps it reposting.
                container.pendingFlags = container.pendingFlags & -3;
            }
        }
        if ((container.pendingFlags & 1) != 0)
        {
            container.workspace.invalidate();
            if (!container.isDragOverlayShown())
            {
                container.pendingFlags = container.pendingFlags & -2;
            }
        }
        if (container.pendingFlags != 0)
        {
            container.postDelayed(this, 25L);
        }
    }
}
