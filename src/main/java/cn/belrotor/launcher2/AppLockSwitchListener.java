/*
 * Handles clicks on the app-lock switch. Turning it off disables the list and its visible
 * checkboxes and stores the off state; turning it on opens the lock settings screen for a result
 * instead of flipping the switch here.
 */
package cn.belrotor.launcher2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import mobi.ralvoto.launcher.R;

class AppLockSwitchListener implements View.OnClickListener {
    final ApplicationSelector selector;
    final AppLockToggle toggle;
    final SharedPreferences preferences;

    AppLockSwitchListener(ApplicationSelector selector, AppLockToggle toggle, SharedPreferences preferences) {
        this.selector = selector;
        this.toggle = toggle;
        this.preferences = preferences;
    }

    @Override
    public void onClick(View v) {
        if(toggle.isChecked())
        {
            selector.listView.setEnabled(false);

            // Only child views currently attached to the list are reached, so rows scrolled
            // off-screen keep their checkbox state.
            int count = selector.listView.getChildCount();
            for(int i = 0; i < count; ++i)
            {
                ViewGroup itemView = (ViewGroup)selector.listView.getChildAt(i);
                CheckBox check = (CheckBox)itemView.findViewById(R.id.check);
                if(check != null)
                    check.setEnabled(false);
            }

            // commit writes synchronously, so the stored flag is off before the toggle is
            // unchecked.
            preferences.edit().putBoolean("applock_switch", false).commit();
            toggle.setChecked(false);
        }
        else {
            Intent intent = new Intent();
            intent.setClass(selector, SettingsLockActivity.class);
            selector.startActivityForResult(intent, 81);
        }
    }
}
