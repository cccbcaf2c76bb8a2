/*
 * Runnable that looks up the owning loader's model callbacks at run time and binds the shortcut
 * with no label, skipping if there are none.
 */
package cn.belrotor.launcher2;

class NotifyShortcutTask implements Runnable
{
	final LoaderTask owner;
	final ShortcutInfo info;

	NotifyShortcutTask(LoaderTask owner, ShortcutInfo shortcut)
	{
		this.owner = owner;
		info = shortcut;
	}

	public void run()
	{
		if (owner.model.callbacks != null && owner.model.callbacks.get() != null)
		{
			LauncherCallbacks callbacks = owner.model.callbacks.get();
			callbacks.bindItem(info, null, true);
		}
	}
}
