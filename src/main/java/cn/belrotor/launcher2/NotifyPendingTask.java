/*
 * Runnable that forwards the loading state to the launcher. It fetches the model's current
 * callbacks at run time, passes them through the owner's getValidCallbacks, and does nothing on a
 * null result.
 */
package cn.belrotor.launcher2;

// Referenced classes of package cn.belrotor.launcher2:
            // LoaderTask, LauncherCallbacks, LauncherModel

class NotifyPendingTask implements Runnable
{
	final LoaderTask owner;
	final boolean enabled;

	NotifyPendingTask(LoaderTask owner, boolean enabled)
	{
		this.owner = owner;
		this.enabled = enabled;
	}

	public void run()
	{
		LauncherCallbacks callbacks = owner.model.callbacks.get();
		LauncherCallbacks callbacks1 = owner.getValidCallbacks(callbacks);
		if(callbacks1 != null){
			callbacks1.setLoadingState(enabled);
		}
	}
}
