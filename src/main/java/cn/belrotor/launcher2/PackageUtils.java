/*
 * Static helpers over PackageManager and ActivityManager: listing installed applications, querying
 * launcher activities, reading a package's version name or code, and restarting a package.
 */
package cn.belrotor.launcher2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PackageUtils {
	public static List getInstalledApps(Context context) {
		List installedApps = context.getPackageManager()
				.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

		// Callers get an empty list rather than null.
		if (installedApps == null) {
			return new ArrayList();
		}
		
		return installedApps;

	}

	public static List getSortedLauncherActivities(Context context) {
		return getLauncherActivities(context, true);
	}

	@SuppressWarnings("unchecked")
	public static List getLauncherActivities(Context context, boolean sorted) {
		PackageManager pm = context.getPackageManager();
		// Matches every activity declaring MAIN with category LAUNCHER, the set a home screen
		// shows.
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		List activityList = pm.queryIntentActivities(mainIntent, 0);

		if (sorted) {
			// Sorts the returned list in place by each activity's label as loaded through pm.
			Collections.sort(activityList,
					new ResolveInfo.DisplayNameComparator(pm));
		}

		return activityList;
	}

	/**
	 * Reports the API level of the running platform.
	 */
	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String getVersionName(Context context, String p_name) {
		PackageManager pm = context.getPackageManager();
		String versionName = "";

		// An unknown package is logged and yields the empty string instead of an exception.
		try {
			versionName = pm.getPackageInfo(p_name, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}

	public static String getOwnVersionName(Context context) {
		return getVersionName(context, context.getPackageName());
	}
	
	public static int getVersionCode(Context context, String p_name) {
		PackageManager pm = context.getPackageManager();
		int versionCode = 0;
		
		// An unknown package is logged and yields 0.
		try {
			versionCode = pm.getPackageInfo(p_name, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return versionCode;
	}
	
	public static int getOwnVersionCode(Context context){
		return getVersionCode(context, context.getPackageName());
	}

	public static void restartPackage(Context context, String pckName) {
		ActivityManager manager = (ActivityManager) context
		.getSystemService(Context.ACTIVITY_SERVICE);

		manager.restartPackage(pckName);
	}
}
