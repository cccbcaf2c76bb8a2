/*
 * Handles the container's messages on the handler's thread: what 101 calls scrollByPage with arg1,
 * others are ignored, and every message then reaches the base Handler.
 */
package cn.belrotor.launcher2;

import android.os.Handler;
import android.os.Message;

class WidgetMessageHandler extends Handler
{
    final WidgetContainer container;

    WidgetMessageHandler(WidgetContainer widgetcontainer)
    {
        container = widgetcontainer;
    }

    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            break;

        case 101:
            container.scrollByPage(message.arg1);
            break;
        }
        super.handleMessage(message);
    }
}
