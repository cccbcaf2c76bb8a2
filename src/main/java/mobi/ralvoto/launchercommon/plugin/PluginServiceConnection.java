package mobi.ralvoto.launchercommon.plugin;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

/**
 * The binding to a plugin's service. Once connected the plugin is bound and gets the message
 * what = dest (arg1 1 when enabled), replying to its client messenger; when the service goes away
 * the plugin is no longer bound.
 */
class PluginServiceConnection implements ServiceConnection {
	final PluginManager manager;
	final int dest;

	PluginServiceConnection(PluginManager manager, int dest) {
		this.manager = manager;
		this.dest = dest;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		PluginInfo plg = (PluginInfo) PluginManager.plugins.get(name.getPackageName());
		if (plg == null) {
			return;
		}
		plg.serviceMessenger = new Messenger(service);
		plg.bound = true;
		plg.binding = false;
		Message msg = Message.obtain(null, dest, plg.enabled ? 1 : 0, 0);
		msg.replyTo = plg.clientMessenger;
		try {
			plg.serviceMessenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		Log.i("PluginManager", "Plugin connected: " + plg.packageName);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		PluginInfo plg = (PluginInfo) PluginManager.plugins.get(name.getPackageName());
		if (plg != null) {
			plg.bound = false;
			plg.serviceMessenger = null;
		}
	}
}
