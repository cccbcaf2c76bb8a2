/*
 * Saves every font and icon setting at once on click by delegating to
 * FontAndIconSettings.saveAllSettings.
 */
package cn.belrotor.launcher2.ui.ios;

import android.view.View;

class FontAndIconSettingsClickListener implements View.OnClickListener {
    final FontAndIconSettings fontAndIconSettings;

    FontAndIconSettingsClickListener(final FontAndIconSettings fontAndIconSettings) {
        this.fontAndIconSettings = fontAndIconSettings;
    }

    @Override
    public void onClick(final View v) {
        fontAndIconSettings.saveAllSettings();
    }

}
