package cn.belrotor.launcher2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The apps that can be uninstalled: installed packages that are not part of the system image
 * (nor this launcher), by package name in alphabetical order.
 */
class DeletableAppsProvider {

	static List getDeletableApps(Context context) {
		PackageManager pm = context.getPackageManager();
		ArrayList<String> packages = new ArrayList<String>();
		for (ApplicationInfo info : pm.getInstalledApplications(0)) {
			if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0
					&& !info.packageName.equals(context.getPackageName())) {
				packages.add(info.packageName);
			}
		}
		Collections.sort(packages);
		return packages;
	}
}
