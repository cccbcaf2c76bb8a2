/*
 * Frame layout that shows one child page at a time, choosing it by the checked button of an
 * attached RadioGroup. setRadioGroup fills idMap, which maps radio button ids to page view ids,
 * installs a RadioCheckedListener and shows the initial page through showPage. Listeners set on
 * the group are either called from showPage or forwarded to SegmentedPage children.
 */
package cn.belrotor.ioslikeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import java.util.HashMap;

public class SegmentedPageGroup extends FrameLayout
{
    /**
     * Holds the first child; it is shown when nothing is checked or the checked button has no
     * mapped page.
     */
    private View defaultPage;
    private View checkedPage;
    private SegmentedPageDataListener dataChangedListener;
    private OnPageShownListener pageShownListener;
    RadioGroup radioGroup;
    /**
     * Raw map from a radio button id to a page view id, both stored as boxed Integers.
     */
    HashMap idMap = new HashMap();

    public SegmentedPageGroup(Context context) {
        super(context);
        hideAllChildren(context, null, 0);
    }

    public SegmentedPageGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentedPageGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        hideAllChildren(context, attrs, defStyle);
    }

    /**
     * Every child whose id equals pageId becomes visible and is reported to the page-shown
     * listener, so duplicate ids would show several pages. All other children become INVISIBLE
     * rather than GONE, so they keep their place in the frame layout.
     */
    final void showPage(int pageId) {
        final int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            final View child = getChildAt(i);
            if (child.getId() == pageId) {
                child.setVisibility(View.VISIBLE);
                if (pageShownListener != null)
                    pageShownListener.onPageShown(child);
            } else {
                child.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void hideAllChildren(Context context, AttributeSet attrs, int defStyle) {
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            getChildAt(i).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The two arrays are parallel: ids[i] maps to pageIds[i], and a length mismatch throws. A
     * repeated radio id keeps the page of its last occurrence, and existing entries are never
     * removed.
     */
    private void mapIds(int[] ids, int[] pageIds) {
        if (ids.length != pageIds.length)
            throw new RuntimeException();

        for (int i = 0; i < ids.length; ++i) {
            idMap.put(ids[i], pageIds[i]);
        }
    }

    public void setOnPageShownListener(OnPageShownListener listener) {
        pageShownListener = listener;
    }

    /**
     * The listener is handed only to direct children that are SegmentedPage instances; pages
     * nested deeper or added later do not receive it.
     */
    public void setOnSegmentedPageDataChangedListener(SegmentedPageDataListener listener) {
        dataChangedListener = listener;

        final int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View view = getChildAt(i);
            if (view instanceof SegmentedPage) {
                SegmentedPage page = (SegmentedPage) view;
                page.setOnSegmentedPageDataChangedListener(listener);
            }
        }
    }

    /**
     * A null group throws at once. The ids are mapped before the checked page is looked up,
     * because that lookup reads idMap. The group needs at least one child, and every mapped page
     * id must match a view inside it; otherwise checkedPage is null and the showPage call below
     * fails.
     */
    public void setRadioGroup(RadioGroup group, int[] ids, int[] pageIds) {
        if (group == null)
            throw new NullPointerException();

        mapIds(ids, pageIds);

        radioGroup = group;
        radioGroup.setOnCheckedChangeListener(new RadioCheckedListener(this));

        defaultPage = getChildAt(0);
        int cid = radioGroup.getCheckedRadioButtonId();
        // A checked id of 0 is treated as no selection and falls back to the first child.
        if (cid != 0) {
            Integer pageId = (Integer) idMap.get(cid);
            if (pageId == null) {
                checkedPage = defaultPage;
            } else {
                checkedPage = findViewById(pageId.intValue());
            }
        } else {
            checkedPage = defaultPage;
        }
        showPage(checkedPage.getId());
    }
}
