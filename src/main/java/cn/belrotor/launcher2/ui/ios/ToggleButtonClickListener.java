package cn.belrotor.launcher2.ui.ios;

import android.view.View;

import cn.belrotor.ioslikeui.IosLikeToggleButton;

/**
 * Sets an iOS-style toggle to the opposite of a checked state captured at construction, then
 * redraws it.
 */
class ToggleButtonClickListener implements View.OnClickListener {
    final AdvanceToggleListener settingsActivity;

    final IosLikeToggleButton toggleButton;

    final boolean checked;

    ToggleButtonClickListener(final AdvanceToggleListener advanceToggleListener, final IosLikeToggleButton toggleButton,
            final boolean checked) {
        this.settingsActivity = advanceToggleListener;
        this.toggleButton = toggleButton;
        this.checked = checked;
    }

    @Override
    public void onClick(View view) {
        // Uses the stored flag, not the button's current state, so repeated clicks on the same
        // listener keep setting the same value.
        toggleButton.setChecked(!checked);
        // invalidate asks the custom button to redraw in its new state.
        toggleButton.invalidate();
    }

}
