/*
 * Runnable that binds one shortcut with no label and true when run. A null callbacks makes it a
 * no-op, and run never reads the model.
 */
package cn.belrotor.launcher2;

class NotifyItemAddedTask implements Runnable
{
	final LauncherModel model;
	final LauncherCallbacks callbacks;
	final ShortcutInfo info;

	NotifyItemAddedTask(LauncherModel model, LauncherCallbacks callbacks, ShortcutInfo shortcut)
	{
		this.model = model;
		this.callbacks = callbacks;
		info = shortcut;
	}

	public void run()
	{
		if (callbacks != null){
			callbacks.bindItem(info, null, true);
		}
	}
}
