/*
 * Turns a toggle change on the advanced settings screen into a confirm dialog whose title and
 * message come from string resources. The result is handled by the two listeners built here, and
 * each is given this listener and the requested state.
 */
package cn.belrotor.launcher2.ui.ios;

import cn.belrotor.ioslikeui.ConfirmDialog;
import cn.belrotor.ioslikeui.IosLikeToggleButton;
import cn.belrotor.ioslikeui.IosToggleListener;
import cn.belrotor.launcher2.R;

class AdvanceToggleListener
        implements IosToggleListener {
    AdvanceToggleListener(AdvanceSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(final IosLikeToggleButton toggle,
                  final boolean switchState) {
        String msg = activity.context.getResources().getString(R.string.pad_switch_confirm_message);
        // The dialog gets the toggle and the state as well, and only the second listener also
        // receives the toggle itself.
        ConfirmDialog.show(activity.context, activity.context.getResources().getString(R.string.pad_switch_confirm_title), msg, new PadSwitchClickListener(this, switchState), new ToggleButtonClickListener(this, toggle, switchState), toggle, switchState);
    }

    final AdvanceSettingsActivity activity;
}
