/*
 * Runnable that calls onAppsLoaded on the model's current callbacks at run time, if there are any.
 */
package cn.belrotor.launcher2;

class NotifyWorkspaceTask implements Runnable
{
	final LauncherModel model;

	NotifyWorkspaceTask(LauncherModel model)
	{
		this.model = model;
	}

	public void run()
	{
		LauncherCallbacks callbacks = model.callbacks.get();
		if (callbacks != null)
			callbacks.onAppsLoaded();
	}
}
