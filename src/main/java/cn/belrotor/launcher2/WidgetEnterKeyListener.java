/*
 * Submits the container's search when Enter is released; the event is consumed only if
 * onSearchSubmit(1) returns false, and key-down and other keys pass through.
 */
package cn.belrotor.launcher2;

import android.view.KeyEvent;
import android.view.View;

class WidgetEnterKeyListener
        implements android.view.View.OnKeyListener
{
    final WidgetContainer container;

    WidgetEnterKeyListener(WidgetContainer widgetcontainer)
    {
        container = widgetcontainer;
    }

    public boolean onKey(View view, int i, KeyEvent keyevent)
    {
        return i == KeyEvent.KEYCODE_ENTER && keyevent.getAction() == KeyEvent.ACTION_UP && !container.onSearchSubmit(1);
    }
}
