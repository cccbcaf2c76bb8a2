/*
 * Handles taps on the backup and restore rows of the sort screen. Each tap looks up a hidden
 * backup file under the path returned for storage index 1. If external storage is mounted and the
 * file exists, a confirm dialog shows the file's last-modified time, and the confirm listener
 * later sends the message stored in activity.message. With no file the message is sent at once,
 * and with storage not mounted only a toast appears.
 */
package cn.belrotor.launcher2.ui.ios;

import android.content.Context;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import cn.belrotor.ioslikeui.ConfirmDialog;
import cn.belrotor.ioslikeui.SettingItem;
import cn.belrotor.launcher2.LauncherApplication;
import cn.belrotor.launcher2.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

class BackupRestoreItemClickListener implements AdapterView.OnItemClickListener {
    final IconSortActivity activity;

    BackupRestoreItemClickListener(final IconSortActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parentSpinner, View view, int position, long id) {
        String path = LauncherApplication.getUtilHelper().getStoragePath(1) + "/"
                      + "." + "ralvoto_launcher_backup";
        File file = new File(path);
        // File.lastModified returns 0 for a missing file, but the formatted date is only shown
        // when the file exists.
        Long lastModified = file.lastModified();
        // Minute precision in the device's default time zone; the dialog text appends this date
        // and a closing parenthesis to the confirm string.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String date = dateFormat.format(new Date(lastModified));
        SettingItem settingItem = (SettingItem) parentSpinner.getItemAtPosition(position);
        String key = settingItem.getKey();
        if ("restore".equalsIgnoreCase(key)) {
            // Stored on the activity before the storage check because RestoreConfirmClickListener
            // later reads it from there.
            activity.message = Message.obtain(activity.handler, 17);
            String status = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(status)) {
                if (file.exists()) {
                    ConfirmDialog.show(activity, activity.getResources().getString(
                            R.string.restore_confirm_msg) + date + ")",
                            activity.getResources().getString(
                                    R.string.button_ok),
                            new RestoreConfirmClickListener(
                                    BackupRestoreItemClickListener.this), activity);
                } else {
                    // Without a backup file there is no timestamp to confirm, so the message is
                    // sent straight away.
                    activity.sendMessageAndOpenLauncher(activity.message);
                }
            } else {
                activity.showToast(R.string.no_backup_sdcard);
            }

        } else if ("backup".equalsIgnoreCase(key)) {
            activity.getSharedPreferences("home_settings", Context.MODE_PRIVATE);
            String status = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(status)) {
                // For backup the message is set only once storage is known to be mounted;
                // BackupConfirmClickListener sends it on confirm.
                activity.message = Message.obtain(activity.handler, 18);
                if (file.exists()) {
                    ConfirmDialog.show(activity, activity.getResources().getString(
                            R.string.backup_confirm_msg) + date + ")?",
                            activity.getResources().getString(
                                    R.string.button_ok),
                            new BackupConfirmClickListener(
                                    BackupRestoreItemClickListener.this), activity);
                } else {
                    activity.sendMessageAndOpenLauncher(activity.message);
                }
            } else {
                activity.showToast(R.string.no_backup_sdcard);
            }
        }
    }
}
