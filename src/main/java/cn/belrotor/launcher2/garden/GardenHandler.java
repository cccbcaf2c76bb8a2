/*
 * Handles the delayed long-press message for the garden view. A message with what 100 starts a
 * drag only when the touch count is nonzero and equals the message's arg1, dragging is allowed, a
 * long press is still pending and the container's touch state is idle. The dragged view is the
 * tagged view of the current page, when that page is a CellLayout.
 */
package cn.belrotor.launcher2.garden;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.belrotor.launcher2.CellLayout;

/**
 * Starts dragging the held item of the current page when a delayed long-press message is still valid.
 */
class GardenHandler extends Handler
{
    final GardenView gardenView;

    GardenHandler(GardenView gardenview)
    {
        gardenView = gardenview;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            break;

        case 100:
            if(gardenView.touchCount != 0 && gardenView.touchCount == message.arg1 && gardenView.launcher.isDragAllowed() && gardenView.isLongPressPending() && gardenView.getTouchState() == 0)
            {
                View view = gardenView.getPageView(gardenView.getCurrentScreen());
                if(view instanceof CellLayout)
                {
                    View itemView = ((CellLayout)view).getTaggedView();
                    if(itemView != null)
                    {
                        gardenView.startDragView(itemView);
                    }
                }
            }
            break;
        }
        // Every message, including unknown codes, is still passed to the base Handler after the
        // switch.
        super.handleMessage(message);
    }
}
