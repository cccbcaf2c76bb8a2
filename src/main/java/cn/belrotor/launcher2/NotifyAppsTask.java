/*
 * Runnable that hands an app list to bindAppsUpdated with true.
 */
package cn.belrotor.launcher2;

import java.util.ArrayList;

// Referenced classes of package cn.belrotor.launcher2:
            // LoaderTask, LauncherCallbacks, LauncherModel

class NotifyAppsTask implements Runnable
{
    final LoaderTask owner;
    final LauncherCallbacks callbacks;
    final ArrayList items;

    NotifyAppsTask(LoaderTask owner, LauncherCallbacks callbacks, ArrayList appsList)
    {
    	this.owner = owner;
    	this.callbacks = callbacks;
    	items = appsList;
    }

    public void run()
    {
        // It binds only when its callbacks are still the ones the model holds now, so a replaced
        // launcher does not receive the list.
        if(callbacks == owner.model.callbacks.get())
            callbacks.bindAppsUpdated(items, true);
    }
}
