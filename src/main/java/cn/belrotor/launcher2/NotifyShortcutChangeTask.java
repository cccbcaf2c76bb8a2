package cn.belrotor.launcher2;

class NotifyShortcutChangeTask implements Runnable
{
	final LoaderTask owner;
	final LauncherCallbacks callbacks;
	final ShortcutInfo info;
	final boolean updateIcon;

	NotifyShortcutChangeTask(LoaderTask owner, LauncherCallbacks callbacks, ShortcutInfo shortcutInfo, boolean updateIcon)
	{
		this.owner = owner;
		this.callbacks = callbacks;
		info = shortcutInfo;
		this.updateIcon = updateIcon;
	}

	/**
	 * Passes the shortcut's title as read at run time, with updateIcon as given at construction.
	 */
	public void run()
	{
		if(callbacks != null)
			callbacks.bindItem(info, info.getTitle(), updateIcon);
	}
}
