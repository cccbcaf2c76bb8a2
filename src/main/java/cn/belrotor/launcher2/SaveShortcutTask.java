/*
 * Runnable that writes a shortcut through LauncherModel.addItemToDb, passing on the notify flag
 * chosen by whoever created the task.
 */
package cn.belrotor.launcher2;

import android.content.Context;

class SaveShortcutTask implements Runnable
{
	final LauncherModel model;
	final Context context;
	final ShortcutInfo info;
	final boolean notify;

	SaveShortcutTask(LauncherModel model, Context context, ShortcutInfo shortcutInfo, boolean notify)
	{
		this.model = model;
		this.context = context;
		info = shortcutInfo;
		this.notify = notify;
	}

	public void run()
	{
		LauncherModel.addItemToDb(context, info, notify);
	}
}
