package cn.belrotor.launcher2.apkinstaller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.io.File;

import cn.belrotor.launcher2.util.StoragePaths;

/**
 * Registered by LauncherApplication for package changes: once a package is added, the installer
 * files of it in the download folder are no longer needed and are deleted.
 */
public class ApkInstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Uri data = intent.getData();
		if (!Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || data == null) {
			return;
		}
		String packageName = data.getSchemeSpecificPart();
		File[] files = new File(StoragePaths.getInstance(context).getStoragePath(2)).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (!file.getName().endsWith(".apk")) {
				continue;
			}
			PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
			if (info != null && packageName.equals(info.packageName)) {
				file.delete();
			}
		}
	}
}
