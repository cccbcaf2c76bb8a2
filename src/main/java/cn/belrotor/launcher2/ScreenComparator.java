package cn.belrotor.launcher2;

import java.util.Comparator;

class ScreenComparator implements Comparator
{
	final Launcher launcher;

	ScreenComparator(Launcher launcher)
	{
		this.launcher = launcher;
	}

	/**
	 * Ascending by screen, so screens 1 and 3 give -2.
	 */
	public int compareScreen(ItemInfo itemInfo, ItemInfo itemInfo1)
	{
		return itemInfo.getScreen() - itemInfo1.getScreen();
	}

	public int compare(Object obj, Object obj1)
	{
		return compareScreen((ItemInfo)obj, (ItemInfo)obj1);
	}
}
