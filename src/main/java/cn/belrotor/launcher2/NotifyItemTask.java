/*
 * Runnable that binds one item with a null label and true; nothing happens when the stored
 * callbacks are null.
 */
package cn.belrotor.launcher2;

class NotifyItemTask implements Runnable
{
	final LoaderTask owner;
	final LauncherCallbacks callbacks;
	final ItemInfo info;

	NotifyItemTask(LoaderTask loaderTask, LauncherCallbacks callbacks, ItemInfo item)
	{
		owner = loaderTask;
		this.callbacks = callbacks;
		info = item;
	}

	public void run()
	{
		if(callbacks != null)
			callbacks.bindItem(info, null, true);
	}
}
