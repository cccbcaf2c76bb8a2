/*
 * Runnable that writes a folder through LauncherModel.addItemToDb, without notification, when the
 * worker runs it.
 */
package cn.belrotor.launcher2;

import android.content.Context;

class SaveFolderTask implements Runnable
{
	final LauncherModel model;
	final Context context;
	final FolderInfo info;

	SaveFolderTask(LauncherModel model, Context context, FolderInfo folder)
	{
		this.model = model;
		this.context = context;
		info = folder;
	}

	public void run()
	{
		LauncherModel.addItemToDb(context, info, false);
	}
}
