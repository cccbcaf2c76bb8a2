/*
 * Handler.Callback that acts only on message 1, reading a type code from obj. Type 3 sets the
 * UAInitialUpdated flag, and type 1 sets IMHInitialUpdated and then starts the ads manager. Type 2
 * only starts the ads manager; type 4 or any other value does nothing.
 */
package cn.belrotor.launcher2;

import android.os.Handler;
import android.os.Message;

import cn.belrotor.launcher2.util.PluginPrefs;

class UpdateMessageCallback implements Handler.Callback {
	final LauncherApplication application;

	UpdateMessageCallback(LauncherApplication application){
		this.application = application;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				// obj carries the update type as a string
				String type = (String) msg.obj;
				if ("3".equals(type)) {
	                PluginPrefs.getInstance(application).putBoolean("UAInitialUpdated", true);
				}else if ("1".equals(type)) {
					PluginPrefs.getInstance(application).putBoolean("IMHInitialUpdated", true);
					application.initAdsManager();
				} else if ("2".equals(type)) {
					application.initAdsManager();
				} else if ("4".equals(type)) {
				}
				break;
	
			default:
				break;
		}
		// Returning false lets the Handler's own handleMessage still run after this callback.
		return false;
	}
}
