/*
 * Click handler for a prompt's do-not-show-again checkbox. If the box is checked at click time, it
 * stores false under hide_prompt. An unchecked box leaves the preference as it was.
 */
package cn.belrotor.launcher2;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

class DontShowAgainClickListener implements View.OnClickListener {
    private final CheckBox checkBox;
    private final SharedPreferences preferences;
    private final Launcher launcher;

    DontShowAgainClickListener(Launcher launcher, CheckBox checkBox, SharedPreferences preferences) {
        this.launcher = launcher;
        this.checkBox = checkBox;
        this.preferences = preferences;
    }

    @Override
    public void onClick(View view) {
        if (checkBox.isChecked()) {
            preferences.edit().putBoolean("hide_prompt", false).commit();
        }
    }
}
