/*
 * Runnable whose run passes its item to LauncherModel.addItemToDb with notification off; only the
 * context and the item are read.
 */
package cn.belrotor.launcher2;

import android.content.Context;

// Referenced classes of package cn.belrotor.launcher2:
//            LauncherModel, ItemInfo

class RemoveItemTask implements Runnable
{
	final LauncherModel model;
	final Context context;
	final ItemInfo info;
	
	RemoveItemTask(LauncherModel model, Context context, ItemInfo item)
	{
		this.model = model;
		this.context = context;
		info = item;
	}

	public void run()
	{
		LauncherModel.addItemToDb(context, info, false);
	}
}
