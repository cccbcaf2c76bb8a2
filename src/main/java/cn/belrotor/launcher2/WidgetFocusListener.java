/*
 * Forwards focus changes to WidgetContainer.updateInputFocus with the flag inverted, so true there
 * means the view lost focus.
 */
package cn.belrotor.launcher2;

import android.view.View;

class WidgetFocusListener
        implements android.view.View.OnFocusChangeListener
{
    final WidgetContainer container;

    WidgetFocusListener(WidgetContainer widgetcontainer)
    {
        container = widgetcontainer;
    }

    public void onFocusChange(View view, boolean flag)
    {
        WidgetContainer.updateInputFocus(container, view, flag ^ true);
    }
}
