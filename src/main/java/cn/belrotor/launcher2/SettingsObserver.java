/*
 * ContentObserver that delivers its change callbacks on the given handler's thread; its onChange
 * does nothing, so observing changes triggers no work.
 */
package cn.belrotor.launcher2;

import android.database.ContentObserver;
import android.os.Handler;

// Referenced classes of package cn.belrotor.launcher2:
            // LauncherApplication

class SettingsObserver extends ContentObserver {
	final LauncherApplication application;
	
	SettingsObserver(LauncherApplication application, Handler handler){
		super(handler);
		this.application = application;
	}
	
	@Override
	public void onChange(boolean selfChange) {
	}

}
