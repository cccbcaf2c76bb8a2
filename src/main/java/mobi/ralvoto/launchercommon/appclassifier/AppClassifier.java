package mobi.ralvoto.launchercommon.appclassifier;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Names the category of an installed app (games, social, productivity...) from the category the
 * app declares; null when it declares none or is not installed.
 */
public class AppClassifier {
	private static AppClassifier instance;
	private final Context context;

	private AppClassifier(Context context) {
		this.context = context;
	}

	public static synchronized AppClassifier getInstance(Context context) {
		if (instance == null) {
			instance = new AppClassifier(context.getApplicationContext());
		}
		return instance;
	}

	public String getCategory(String packageName) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
			CharSequence title = ApplicationInfo.getCategoryTitle(context, info.category);
			return title == null ? null : title.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
