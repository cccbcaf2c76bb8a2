package cn.belrotor.launcher2.ui.ios;

import cn.belrotor.ioslikeui.ConfirmDialog;
import cn.belrotor.ioslikeui.IosLikeToggleButton;
import cn.belrotor.ioslikeui.IosToggleListener;

class AdvanceToggleListener
        implements IosToggleListener {
    AdvanceToggleListener(AdvanceSettingsActivity activity) {
        this.activity = activity;
    }

    /**
     * Every change opens a ConfirmDialog first. Both click listeners get the requested state, and
     * the second also gets the toggle.
     */
    @Override
    public void onCheckedChanged(final IosLikeToggleButton toggle,
                  final boolean switchState) {
        String msg = activity.context.getResources().getString(0x7f0902df);
        ConfirmDialog.show(activity.context, activity.context.getResources().getString(0x7f090326), msg, new PadSwitchClickListener(this, switchState), new ToggleButtonClickListener(this, toggle, switchState), toggle, switchState);
    }

    final AdvanceSettingsActivity activity;
}
