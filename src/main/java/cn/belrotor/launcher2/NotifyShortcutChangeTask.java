package cn.belrotor.launcher2;

class NotifyShortcutChangeTask implements Runnable
{
	final LoaderTask owner;
	final LauncherCallbacks callbacks;
	final ShortcutInfo info;
	final boolean flag;

	NotifyShortcutChangeTask(LoaderTask owner, LauncherCallbacks callbacks, ShortcutInfo shortcutInfo, boolean boolean1)
	{
		this.owner = owner;
		this.callbacks = callbacks;
		info = shortcutInfo;
		flag = boolean1;
	}

	/**
	 * Passes the shortcut's title as read at run time, with the flag given at construction.
	 */
	public void run()
	{
		if(callbacks != null)
			callbacks.bindItem(info, info.getTitle(), flag);
	}
}
