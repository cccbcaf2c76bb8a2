/*
 * Orders ApplicationInfo objects by title with LauncherModel's shared collator, so the order
 * follows locale collation rules rather than raw character codes.
 */
package cn.belrotor.launcher2;

import java.util.Comparator;

final class AppNameComparator implements Comparator 
{
	public final int compareApps(ApplicationInfo a, ApplicationInfo b)
	{
		return LauncherModel.sCollator.compare(a.getTitle(), b.getTitle());
	}

	public int compare(Object obj, Object obj1)
	{
		return compareApps((ApplicationInfo)obj, (ApplicationInfo)obj1);
	}
}
