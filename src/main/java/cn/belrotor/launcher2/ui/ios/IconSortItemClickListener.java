/*
 * Turns a tapped sort or backup option into a message for the activity's handler, then starts the
 * launcher. Every sort choice uses what 16 and differs only in arg1, while restore and backup use
 * 17 and 18 with no arguments.
 */
package cn.belrotor.launcher2.ui.ios;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import cn.belrotor.ioslikeui.SettingItem;
import cn.belrotor.launcher2.Launcher;

class IconSortItemClickListener implements AdapterView.OnItemClickListener {
    final IconSortActivity activity;

    IconSortItemClickListener(final IconSortActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SettingItem settingItem = (SettingItem) parent.getItemAtPosition(position);
        String key = settingItem.getKey();
        Message message = null;
        // what 16 carries the chosen sort order in arg1; 17 and 18 are restore and backup
        if ("system".equalsIgnoreCase(key)) {
            // Maps "system" to arg1 0, then "alphabetical" to 1, "installation_time" to 2 and
            // "frequency" to 3; tapping "frequency", for example, sends what 16 with arg1 3.
            message = Message.obtain(activity.handler, 16,
                    0, 0);

        } else if ("alphabetical".equalsIgnoreCase(key)) {
            message = Message.obtain(activity.handler, 16,
                    1, 0);

        } else if ("installation_time".equalsIgnoreCase(key)) {
            message = Message.obtain(activity.handler, 16,
                    2, 0);

        } else if ("frequency".equalsIgnoreCase(key)) {
            message = Message.obtain(activity.handler, 16,
                    3, 0);

        } else if ("restore".equalsIgnoreCase(key)) {
            message = Message.obtain(activity.handler, 17);

        } else if ("backup".equalsIgnoreCase(key)) {
            message = Message.obtain(activity.handler, 18);
        }
        // Sent before the launcher is started; the handler processes it on its own looper.
        activity.handler.sendMessage(message);
        // Restore and backup taken from here skip the storage and file checks that
        // BackupRestoreItemClickListener makes.
        Intent intent = new Intent(activity, Launcher.class);

        activity.startActivity(intent);
    }
}
