/*
 * Abstract base for a linear-layout page whose subclasses build their content in init, which both
 * constructors call right after the superclass constructor. It also stores a data-change listener
 * passed down by the owning page group.
 */
package cn.belrotor.ioslikeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class SegmentedPage extends LinearLayout {
    private SegmentedPageDataListener dataChangedListener;

    /**
     * Runs from inside the base constructor, so field initializers in a subclass have not yet run
     * when this is called and must not be relied on here; attrs is null for the code-only
     * constructor.
     */
    protected abstract void init(Context context,AttributeSet attrs);

    public SegmentedPage(Context context) {
        super(context);
        init(context,null);
    }

    public SegmentedPage(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(context,attrs);
    }
    public void setOnSegmentedPageDataChangedListener(SegmentedPageDataListener listener) {
        dataChangedListener = listener;
    }
}
