package mobi.ralvoto.lifecycle;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import mobi.ralvoto.license.LicenseManager;

/**
 * Installs the daily license-check alarm and computes its trigger time.
 */
public class AlarmFactory {
	// Install the daily license check alarm if the app is currently licensed.
	public static void installDailyAlarm(Context context) {
		if(LicenseManager.isValid(context)) {
			Date alarmDate = computeAlarmTime(context);
			Log.d("AlarmFactory", "installDailyAlarm ... Date " + alarmDate);
			// RTC_WAKEUP wakes the device at the wall-clock time. FLAG_CANCEL_CURRENT on the same
			// request code and action drops any earlier pending intent, so only the newest alarm
			// can fire.
			getAlarmManager(context).set(AlarmManager.RTC_WAKEUP, alarmDate.getTime(), createAlarmIntent(context));
		}
	}
	
	// Broadcast sent when the daily alarm goes off
	public static PendingIntent createAlarmIntent(Context context) {
		// The action string must match the filter registered in
		// AppLifeCycleManager.registerReceiver, or the alarm reaches no receiver.
		return PendingIntent.getBroadcast(context, 1, new Intent("task_receiver_action"), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	// Returns the alarm manager
	public static AlarmManager getAlarmManager(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	// Returns a random alarm time. If the last license check was on an earlier day
	// or lies in the future, the time falls between now and midnight; otherwise it
	// falls somewhere within tomorrow. The lifecycle date is never exceeded.
	public static Date computeAlarmTime(Context context) {
		Date last = LicenseManager.getLastVerifyDate(context);
		int year = last.getYear();
		int month = last.getMonth();
		int day = last.getDate();
		// Rebuilt from year, month and day only, so the comparison below is by calendar day, not
		// time of day.
		Date lastDate = new Date(year, month, day);

		Date now = LicenseManager.getNow(context);
		year = now.getYear();
		month = now.getMonth();
		day = now.getDate();
		Date today = new Date(year,month, day);

		Calendar cal = Calendar.getInstance();
		cal.setTime(today);
		cal.add(Calendar.DATE, 1);
		Date dayTomorrow = cal.getTime();

		long offset = System.currentTimeMillis();
		Random generator = new Random(offset);

		Date alarmDate;
		if (lastDate.before(today) || last.after(now)) {
			// The bound is the milliseconds left until midnight. At 18:00 that is 21,600,000, so
			// the alarm lands before midnight.
			alarmDate = new Date(now.getTime() + generator.nextInt((int)(dayTomorrow.getTime() - now.getTime())));
		} else {
			// 1440*60000 is 86,400,000 ms, one day, so the alarm falls somewhere within tomorrow.
			alarmDate = new Date(dayTomorrow.getTime() + generator.nextInt(1440*60000));
		}
		
		// 如果获取的Check Date已经超过本期的Check Date，就返回本期的Check Date
		Date cmpDate = LicenseManager.getLifecycleDate(context);
		if(alarmDate.after(cmpDate))
			alarmDate = cmpDate;
		
		return alarmDate;
	}
}
