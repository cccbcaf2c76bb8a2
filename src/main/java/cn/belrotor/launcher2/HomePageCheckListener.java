/*
 * Stores a toggle's checked state under ralvoto_home_page. The browser chooser reads this value to
 * decide whether to attach the navigation URL. Each change is written synchronously with commit.
 */
package cn.belrotor.launcher2;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

class HomePageCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final SharedPreferences prefs;
    private final Launcher launcher;

    HomePageCheckListener(Launcher launcher, SharedPreferences prefs) {
        this.launcher = launcher;
        this.prefs = prefs;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        prefs.edit().putBoolean(
                "ralvoto_home_page", isChecked)
                .commit();
    }
}
