package cn.belrotor.ioslikeui.widget;

import android.widget.RadioGroup;

/**
 * Shows the page mapped to the button that was checked, or the group's first page when none is.
 */
class RadioCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final SegmentedPageGroup group;

    RadioCheckedListener(SegmentedPageGroup group) {
        this.group = group;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        Integer pageId = (Integer) group.idMap.get(checkedId);
        group.showPage(pageId != null ? pageId.intValue() : group.getChildAt(0).getId());
    }
}
