/*
 * Saves the inverse of a multi-choice item's checked state as orientation_changed_tip in
 * home_settings. Checking the box stores false and unchecking it stores true. The item index is
 * ignored.
 */
package cn.belrotor.launcher2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

class OrientationTipCheckListener implements DialogInterface.OnMultiChoiceClickListener {
    private final Launcher launcher;

    OrientationTipCheckListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i, boolean b) {
        SharedPreferences shPrefs = launcher.getSharedPreferences("home_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = shPrefs.edit();
        edit.putBoolean("orientation_changed_tip", !b);
        edit.commit();
    }
}
