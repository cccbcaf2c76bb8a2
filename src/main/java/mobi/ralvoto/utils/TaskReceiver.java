/*
 * For every broadcast it receives, reinstalls the daily alarm while the license has not expired,
 * then starts TaskService to run a check, whether or not the license has expired.
 */
package mobi.ralvoto.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mobi.ralvoto.lifecycle.AlarmFactory;
import mobi.ralvoto.license.LicenseManager;

public class TaskReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Re-install alarm
        if (!LicenseManager.isExpired(context))
            AlarmFactory.installDailyAlarm(context);
        
        context.startService(new Intent(context, TaskService.class));
    }

}
