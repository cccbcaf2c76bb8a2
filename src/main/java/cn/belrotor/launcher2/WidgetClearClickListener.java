/*
 * Clears the container's search field on click; setText(null) leaves the field with empty text.
 */
package cn.belrotor.launcher2;

import android.view.View;

class WidgetClearClickListener
        implements View.OnClickListener
{
    final WidgetContainer container;

    WidgetClearClickListener(WidgetContainer widgetcontainer)
    {
        container = widgetcontainer;
    }

    public void onClick(View view)
    {
        container.searchEdit.setText(null);
    }
}
