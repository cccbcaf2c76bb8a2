package cn.belrotor.launcher2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.belrotor.launcher2.util.DebugLog;

import java.util.Locale;

/**
 * Usage data of the app events (created, upgraded, deleted apps). The collecting service is
 * outside the program: here the events are only logged once enabled.
 */
public class UDCollector {
	private boolean enabled;

	/** The UMENG_CHANNEL meta-data of the application, "google" when there is none. */
	public static String getChannel(Context context) {
		String channel = null;
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			if (metaData != null) {
				channel = metaData.getString("UMENG_CHANNEL");
			}
		} catch (PackageManager.NameNotFoundException e) {
			DebugLog.log("UDCollector", "no application info", e);
		}
		return channel == null ? "google" : channel;
	}

	public String getLocale() {
		return Locale.getDefault().toString();
	}

	public void enable(Context context) {
		enabled = true;
	}

	public void recordAppCreate(String label, String packageName) {
		record("create", label, packageName);
	}

	public void recordAppUpgrade(String label, String packageName) {
		record("upgrade", label, packageName);
	}

	public void recordAppDelete(String label, String packageName) {
		record("delete", label, packageName);
	}

	/** The loader reports each app that it adds to the desktop. */
	public void onAppAdded(CharSequence title, String packageName) {
		recordAppCreate(String.valueOf(title), packageName);
	}

	/** The loader reports each app whose desktop icon lost its app. */
	public void onAppRemoved(String title, String packageName) {
		recordAppDelete(title, packageName);
	}

	private void record(String event, String label, String packageName) {
		if (enabled) {
			DebugLog.log("UDCollector", event + ": " + label + " " + packageName);
		}
	}
}
