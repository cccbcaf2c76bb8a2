/*
 * Installs a singleton as the process-wide uncaught exception handler, keeping the previous
 * handler. On a crash it broadcasts a stop-alarm action, may show a toast, gathers package and
 * Build fields into a shared Properties table, and stores them with the stack trace in a private
 * crash-<millis>.cr file. It then schedules an activity chosen by the startup state and kills the
 * process. collectReports later reads every such file back into one text block and deletes it.
 * init must run before a crash, because every path uses the context it stores.
 */
package cn.belrotor.lib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import cn.belrotor.launcher2.ExceptionActivity;
import cn.belrotor.launcher2.Launcher;
import cn.belrotor.launcher2.LauncherApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;
import java.util.TreeSet;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/** Debug Log tag */
	public static final String TAG = CrashHandler.class.getName();

	/**
	 * System default uncaught exception handler, retrieved before
	 * CrashHandler is registered as handler.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	/** CrashHandler singleton instance */
	private static CrashHandler instance;

	/** Application context */
	Context context;

	/** Property hash table for storage crash info */
	private Properties props = new Properties();

	/**
	 * Always true, so handleException never takes its early exit because of this flag.
	 */
	private final boolean enabled = true;

	/**
	 * private constructor for singleton mode
	 */
	private CrashHandler() {
	}

	/**
	 * Retrieve singleton instance of CrashHandler
	 * 
	 * @return CrashHandler singleton instance
	 */
	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * init method: set as application's default UncaughtExceptionHandler
	 */
	public void init(Context context) {
		this.context = context;
		// Preserver system default UncaughtException.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// Set default UncaughtException handler.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * State 2 opens ExceptionActivity, states 0 and 1 open the system settings screen, and any
	 * other state relaunches Launcher.
	 */
	private void restartApp(int state) {

		Intent intent;
		if (state == 2) {
			intent = new Intent(context, ExceptionActivity.class);
			Log.d(TAG, "start LauncherRevive.");
		} else if (state == 0 || state == 1) {
			intent = new Intent(Settings.ACTION_SETTINGS);
		} else {
			intent = new Intent(context, Launcher.class);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so the newest target
		// replaces any earlier one.
		PendingIntent restartIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager mgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// The alarm fires 100 ms after the process is killed below, which is what brings the
		// chosen activity back up.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100,
				restartIntent);

		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}

	/**
	 * Writes key=value lines; propertyNames also lists keys from defaults, which get does not see,
	 * so those and any null value print as "unknow.".
	 */
	private void dumpProperties(Properties props, PrintWriter writer) {
		Enumeration<?> keys = props.propertyNames();

		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			writer.print(key);
			writer.print('=');
			String value = (String) props.get(key);
			if (value == null) {
				value = "unknow.";
			}
			writer.println(value);
		}

	}

	/**
	 * Runs on its own thread so the toast can appear while the crashing thread goes on writing the
	 * report.
	 */
	static class ErrorNotifier extends Thread {
		private final CrashHandler handler;
		private String msg;

		public ErrorNotifier(CrashHandler handler, String msg) {
			this.handler = handler;
			this.msg = msg;
		}

		@Override
		public void run() {
			// a toast needs a looper on this thread
			Looper.prepare();
			Toast.makeText(handler.context, msg, Toast.LENGTH_LONG).show();
			Looper.loop();
		}
	}
	/**
	 * Handle uncaught exception. Collect device info, save the report file
	 * and restart the app.
	 * 
	 * @param ex
	 *            the uncaught exception.
	 * @return always true.
	 */
	private boolean handleException(Throwable ex) {
		// The do/while(false) block lets a null exception break straight to the return; every path
		// returns true.
		do {
			if (ex == null || !enabled) {
				break;
			}

			ex.printStackTrace();
			int state = LauncherApplication.getStartupState();
			// stop alarm test
			Intent intent = new Intent();
			intent.setAction(Launcher.stopAlarmAction);
			context.sendBroadcast(intent);
			Log.v(TAG, "stop userdata alarm");

			// Only in state 3 is the user shown the message, for example the localized text of a
			// NullPointerException.
			if (state == 3) {
				String msg = ex.getLocalizedMessage();
				new ErrorNotifier(this, msg).start();
			}

			collectDeviceInfo(context);

			saveReport(ex);

			// Sleeps 3000 ms in state 3 so the toast has time to show before the process is
			// killed.
			if (state == 3) {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					Log.e(TAG, "Error : ", e);
				}
			}
			restartApp(state);
		} while (false);
		return true;
	}

	/**
	 * Save the stack traces and collected info to a report file.
	 * 
	 * @return the report file name, or null if writing failed.
	 */
	private String saveReport(Throwable ex) {
		// Prints the exception and then walks getCause so each cause in the chain is also written
		// into STACK_TRACE.
		String stackStr;

		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		ex.printStackTrace(printWriter);
		Throwable t = ex.getCause();
		while (t != null) {
			t.printStackTrace(printWriter);
			t = t.getCause();
		}
		stackStr = stringWriter.toString();
		printWriter.close();
		props.put("STACK_TRACE", stackStr);
		props.put("Builder", LauncherApplication.primaryText);
		props.put("BuidleTime", LauncherApplication.secondaryText);

		String filename;
		try {
			long timestamp = System.currentTimeMillis();
			// The name uses the current time in milliseconds, for example crash-1700000000000.cr,
			// which is the pattern ReportFileFilter matches.
			filename = "crash-" + timestamp + ".cr";
			FileOutputStream fos = context.openFileOutput(filename,
					Context.MODE_PRIVATE);
			props.store(fos, "");
			fos.flush();
			fos.close();
		} catch (Exception e) {
			Log.e(TAG, "an error occured while writing report file...", e);
			// A failed write gives null, and handleException goes on to restart either way.
			filename = null;
		}

		return filename;
	}

	/**
	 * Matches only names that start with crash- and end with .cr, so other files in the files
	 * directory are skipped.
	 */
	class ReportFileFilter implements FilenameFilter {

		@Override
		public boolean accept(File dir, String filename) {
			return filename.matches("^crash-.*\\.cr$");
		}

	}

	private String[] listReports(Context context) {
		return context.getFilesDir().list(new ReportFileFilter());
	}

	public static interface ReportListener {
		public void onReportFile(File file);
	}

	/**
	 * Returns an empty string when the files directory has no report files.
	 */
	public String collectReports(Context context, ReportListener listener) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter pw = new PrintWriter(stringWriter);

		Properties prop = new Properties();
		String[] reports = listReports(context);
		do {
			if (reports == null || reports.length <= 0) {
				break;
			}

			// The TreeSet sorts report names in ascending string order and drops duplicates.
			TreeSet<String> names = new TreeSet<String>();
			names.addAll(Arrays.asList(reports));
			for (String name : names) {
				File report = new File(context.getFilesDir(), name);
				if (listener != null) {
					// The listener sees each file before it is read and deleted.
					listener.onReportFile(report);
				}
				try {
					FileInputStream in = new FileInputStream(report);
					try {
						prop.load(in);
					} finally {
						in.close();
					}
					pw.println(name + " -----");
					dumpProperties(prop, pw);
					// Cleared after each file so keys from one report do not carry into the next.
					prop.clear();
					pw.println();
					pw.println();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Deleted even when reading failed, so a broken report is not retried.
				report.delete();
			}

		} while (false);

		return stringWriter.toString();
	}

	/**
	 * collect the device info and put into props (Properties)
	 */
	public void collectDeviceInfo(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				props.put("versionName",
						pi.versionName == null ? "not set" : pi.versionName);
				props.put("versionCode", String.valueOf(pi.versionCode));
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Error while collect package info", e);
		}

		// Reads every static field of Build by reflection, passing null as the instance.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				String key = field.getName();
				Object value = field.get(null);
				// A null value makes Properties.put throw NullPointerException, which the catch
				// below logs before moving on to the next field.
				props.put(key, value != null ? value.toString() : null);
				Log.d(TAG, field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				Log.e(TAG, "Error while collect crash info", e);
			}

		}

	}


	public String getReports(Context context) {
		return collectReports(context, null);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Because handleException returns true, the saved default handler is not called.
		if (!handleException(ex) && defaultHandler != null) {
			// If user do not handle the error, call system default handler.
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
