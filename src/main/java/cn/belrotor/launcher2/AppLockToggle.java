/*
 * Text view that works as a two-state lock toggle, showing "on" with a lock icon or "off" with an
 * unlock icon to the left of the text. It always starts in the off state, and the text and icon
 * are changed only through setChecked.
 */
package cn.belrotor.launcher2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import mobi.ralvoto.launcher.R;

public class AppLockToggle extends TextView {
    final CharSequence offText = "off";

    final CharSequence onText = "on";

    private boolean checked;
    private Drawable onDrawable;
    private Drawable offDrawable;

    public AppLockToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.onDrawable = getResources().getDrawable(R.drawable.ic_lock);
        this.offDrawable = getResources().getDrawable(R.drawable.ic_unlock);
        // The display is set to off here to match checked, whose default value is false.
        setText(offText);
        setCompoundDrawablesWithIntrinsicBounds(offDrawable, null, null, null);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean flag) {
        // Setting the current value again does nothing, so repeated calls do not reset the text or
        // icon.
        if (flag != checked) {
            if (flag) {
                setText(onText);
                setCompoundDrawablesWithIntrinsicBounds(onDrawable, null, null, null);
            } else {
                setText(offText);
                setCompoundDrawablesWithIntrinsicBounds(offDrawable, null, null, null);
            }
            checked = flag;
            // postInvalidate queues the redraw on the UI thread, so the redraw request can be made
            // from any thread.
            postInvalidate();
        }
    }
}
