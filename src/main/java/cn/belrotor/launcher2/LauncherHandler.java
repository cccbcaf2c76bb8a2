/*
 * Handler that turns message codes into calls on the Launcher activity. It holds the activity only
 * weakly and does nothing once the activity has been collected. Codes 19, 20 and 21 form a restore
 * sequence: 19 starts a DataRestoreThread, which sends 20 while it waits and 21 when the model
 * queue drains.
 */
package cn.belrotor.launcher2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class LauncherHandler extends Handler
{
	/**
	 * A WeakReference lets the activity be garbage-collected even while messages for it are still
	 * queued.
	 */
	private final WeakReference launcherRef;

	public LauncherHandler(Launcher launcher){
		launcherRef = new WeakReference(launcher);
	}
	
	final Launcher getLauncher(){
		if(launcherRef != null)
			return (Launcher)launcherRef.get();
		else 
			return null;
	}

	public void handleMessage(Message msg){
		Launcher launcher = getLauncher();
		// Once the activity is gone, the message goes only to the base Handler and no case runs.
		if(launcher == null) {
			super.handleMessage(msg);
			return;
		}
		switch(msg.what){
			case 1: // '\001'
				launcher.pickWallpaper();
				break;

			case 16: // '\020'
				launcher.setIconSortMode(msg.arg1);
				break;

			case 17: // '\021'
				launcher.restoreFromBackup();
				break;

			case 18: // '\022'
				launcher.backupToSdcard();
				break;

			case 19: // '\023'
				launcher.showToastResource(R.string.data_restore_waiting);
				new DataRestoreThread(this, "dataRestore").start();
				break;

			case 20: // '\024'
				launcher.showToastResource(R.string.data_restore_waiting);
				break;

			case 21: // '\025'
				// Stores icon_config_restore = 1 with commit, which writes synchronously, so the
				// value is saved before killAndRestart is called.
				launcher.getSharedPreferences("home_settings", Context.MODE_PRIVATE).edit().putInt("icon_config_restore", 1).commit();
				launcher.killAndRestart();
				break;

			case 32: // '\040'
				final View view = (View)msg.obj;
				int position = msg.arg1;
				FolderInfo folderInfo = (FolderInfo) view.getTag();
				// Positions 0 and 1 leave the sort key unchanged; larger positions are lowered by
				// one, so arg1 3 stores 2. Either way, the folder icon is then redrawn above the
				// label.
				if(position > 1){
					position--;
					folderInfo.setSortKey(position);
				}
				Drawable drawable = new BitmapDrawableWrapper(folderInfo.getIcon(true));
				((TextView)view).setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
				break;

			case 23: // '\027'
				launcher.clearUnreadNotice((ShortcutInfo)msg.obj);
				launcher.refreshHubIcon((ShortcutInfo)msg.obj);
				break;

			case 25: // '\031'
				launcher.updateShortcut((ShortcutInfo)msg.obj);
				break;

			case 22: // '\026'
				List list = (List)msg.obj;
				launcher.hubManager.bindItems(list, launcher);
				break;

			case 24: // '\030'
				launcher.updateFolders((ArrayList)msg.obj);
				break;

			case 3:
				// The type check guards the cast to ItemInfo; any other obj is ignored.
				if(msg.obj instanceof ItemInfo)
					DateIconManager.refreshShortcut(launcher.iconUpdater, (ItemInfo)msg.obj);
				break;

			case 2:
				launcher.closeFolder();
				break;
		}
		super.handleMessage(msg);
	}
}
