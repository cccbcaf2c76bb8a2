/*
 * Opens a plugin's own activity when its row is tapped. Two view tags are used to build the
 * component name, and the plugin package is recorded in a static field before the launch.
 */
package cn.belrotor.launcher2.ui.ios;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import cn.belrotor.launcher2.R;

class PluginItemClickListener
        implements android.view.View.OnClickListener {
    PluginItemClickListener(PluginSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        // Both tags must be set on the row, because toString on a missing tag throws
        // NullPointerException.
        String packName = view.getTag(R.id.plugin_detail).toString();
        String shortName = view.getTag(R.id.plugin_layout).toString();

        // The class name is the package plus the short name, so package a.b with name Settings
        // gives a.b.Settings.
        ComponentName cn = new ComponentName(packName, packName+'.'+shortName);

        Intent i = new Intent();
        i.setComponent(cn);

        // Recorded in a static field, shared across instances, before the activity starts with
        // request code 100.
        PluginSettingActivity.pendingPluginKey = packName;

        activity.startActivityForResult(i, 100);
    }

    final PluginSettingActivity activity;
}
