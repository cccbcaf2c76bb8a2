/*
 * Calls TaskReceiver.onReceive twice with the task_receiver_action intent. The first call has
 * status "valid" and a licence end one hour ahead in the "alarm" preferences; the second has
 * status "error". After each call the test checks the alarm manager and the started service.
 */
package mobi.ralvoto.utils;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The daily re-check: the alarm's broadcast re-arms the alarm (no later than the licence's end)
 * and runs the check again.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskReceiverTest {
	@Test
	public void alarmRearmsWhileValidAndRunsTheCheck() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
		// One hour ahead in wall-clock milliseconds, the same clock as the RTC_WAKEUP alarm
		// asserted below.
		long end = System.currentTimeMillis() + 3600000L;
		// commit() writes synchronously, so the receiver reads these values on the next line.
		app.getSharedPreferences("alarm", 0).edit().putString("status", "valid").putLong("lifecycle", end).commit();

		new TaskReceiver().onReceive(app, new Intent("task_receiver_action"));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// Only an upper bound is checked: the alarm may fire earlier than the stored end, but not
		// after it.
		assertTrue(alarm.getTriggerAtMs() <= end);
		assertEquals(TaskService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// not licensed: no alarm, the check still runs
		app.getSharedPreferences("alarm", 0).edit().putString("status", "error").commit();
		new TaskReceiver().onReceive(app, new Intent("task_receiver_action"));
		// getNextScheduledAlarm removes the alarm it returns, so null here means the second call
		// scheduled none.
		assertNull(alarms.getNextScheduledAlarm());
		// getNextStartedService also consumes the first start, so this is the service started by
		// the second call.
		assertEquals(TaskService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
