/*
 * Runnable that binds a shortcut to whichever callbacks the model holds at run time, not at
 * construction. It skips silently if the reference or its target is null.
 */
package cn.belrotor.launcher2;

// Referenced classes of package cn.belrotor.launcher2:
            // LauncherModel, LauncherCallbacks, ShortcutInfo, ItemInfo

class NotifyShortcutAddedTask implements Runnable
{
	final LauncherModel model;
	final ShortcutInfo info;

	NotifyShortcutAddedTask(LauncherModel model, ShortcutInfo shortcut)
	{
		this.model = model;
		info = shortcut;
	}

	public void run()
	{
		if (model.callbacks != null && model.callbacks.get() != null){
			LauncherCallbacks callbacks = model.callbacks.get();
			callbacks.bindItem(info, null, true);
		}
	}
}
