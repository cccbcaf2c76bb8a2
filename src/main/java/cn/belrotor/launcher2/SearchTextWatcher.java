/*
 * Shows the container's search button while the watched text is non-empty and hides it (INVISIBLE)
 * while it is empty. beforeTextChanged records whether the text was empty before an edit, and
 * afterTextChanged touches visibility only when that edit flips emptiness.
 */
package cn.belrotor.launcher2;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher
        implements TextWatcher
{
    final WidgetContainer container;
    /**
     * Starts true, treating the field as empty before the first edit.
     */
    private boolean wasEmpty;

    SearchTextWatcher(WidgetContainer widgetcontainer)
    {
        container = widgetcontainer;
        wasEmpty = true;
    }

    public void afterTextChanged(Editable editable)
    {
        boolean isEmpty;
        if (editable.length() == 0)
        {
            isEmpty = true;
        } else
        {
            isEmpty = false;
        }
        // Typing 'a' into an empty field flips true to false and shows the button; typing 'b'
        // after it changes nothing.
        if (isEmpty != wasEmpty)
        {
            wasEmpty = isEmpty;
            int visibility;
            if (isEmpty)
            {
                visibility = View.INVISIBLE;
            } else
            {
                visibility = View.VISIBLE;
            }
            container.searchButton.setVisibility(visibility);
        }
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        boolean flag = true;
        boolean flag1;
        if (charsequence.length() == 0)
        {
            flag1 = flag;
        } else
        {
            flag1 = false;
        }
        wasEmpty = flag1;
        if (wasEmpty != flag)
        {
            flag = false;
        }
        wasEmpty = flag;
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }
}
