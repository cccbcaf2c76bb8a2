/*
 * Marks the loader finished under its lock, then wakes one thread waiting on it.
 */
package cn.belrotor.launcher2;

class NotifyWaitTask implements Runnable
{
	final LoaderTask owner;

	NotifyWaitTask(LoaderTask owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		synchronized (owner)
		{
			owner.loadAndBindFinished = true;
			owner.notify();
		}
	}
}
