/*
 * Keeps a registry of plugin services, keyed by package name, built by asking the package manager
 * for services that answer a fixed plugin action and category. getInstance creates the single
 * instance and fills the registry, addPlugin adds one package later, and release drops the
 * instance. Binding, unbinding and messaging each resolve an action to services again and act only
 * on packages already in the registry, so loadPlugins or addPlugin must have seen a package before
 * it can be bound. bindPlugin also needs setResponseHandler to have been called first.
 */
package mobi.ralvoto.launchercommon.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

public class PluginManager {
    private static PluginManager instance = null;
    /**
     * Static map from package name to PluginInfo, so every instance shares it, and init swaps in a
     * new empty map each time an instance is created.
     */
    static HashMap plugins = null;
    private Context context = null;
    private PluginMessageCallback responseHandler = null;
    PluginStateListener stateListener;

    private Messenger replyMessenger;

    /**
     * Reads the optional integer meta-data key priority from each resolved service, using 10 when
     * the bundle or key is missing, and stores a PluginInfo under its package name. A package
     * already in the map is replaced, so a package listed twice keeps its last entry.
     */
    private void collectPlugins(List plist, HashMap pmap) {
        for (ResolveInfo rsi : (List<ResolveInfo>) plist) {
            int priority = 10;
            Bundle bundle = rsi.serviceInfo.metaData;
            if (bundle != null) {
                priority = bundle.getInt("priority", 10);
            }
            PluginInfo plg=new PluginInfo(this, rsi.serviceInfo.packageName, priority);
            pmap.put(plg.packageName, plg);
        }
    }

    private PluginManager(Context context) {
        init(context);
    }

    /**
     * Creates the instance lazily with the first caller's context. Later calls ignore their
     * context argument, so the registry keeps the first one. The check is not synchronized.
     */
    public static PluginManager getInstance(Context context) {
        if (instance == null) {
            instance = new PluginManager(context);
        }
        return instance;
    }

    /**
     * The map is cleared only when the given context equals the stored one, but the instance is
     * dropped in every case, so the next getInstance builds and reloads a fresh one.
     */
    public static void release(Context context) {
        if (instance != null) {
            if (instance.context != null && instance.context.equals(context)) {
                if (instance.plugins != null) {
                    instance.plugins.clear();
                }
            }
            instance = null;
        }
    }

    private void init(Context context) {
        this.context = context;
        plugins = new HashMap();
        loadPlugins();
    }

    /**
     * Clears and refills the registry from every installed service that matches the plugin action
     * and category. GET_META_DATA is needed so collectPlugins can read the priority key.
     */
    public void loadPlugins() {
        plugins.clear();
        PackageManager pm = context.getPackageManager();
        Intent i = new Intent("mobi.ralvoto.launchercommon.intent.action.plugin.PLUGIN");
        i.addCategory("mobi.ralvoto.launchercommon.intent.category.PLUGIN");
        collectPlugins(pm.queryIntentServices(i, PackageManager.GET_META_DATA), plugins);
        Log.i("PluginManager", "Loaded plugins number: " + plugins.size());
    }

    public void setResponseHandler(PluginMessageCallback handler) {
        responseHandler = handler;
    }

    /**
     * Registers the services of a single package. It returns false and leaves the registry
     * unchanged when that package exposes no matching service.
     */
    public boolean addPlugin(String packageName) {
        Log.i("PluginManager", "Try to add plugin " + packageName);
        boolean result = false;
        List plist = queryPluginServices(packageName);
        if (plist.size() > 0) {
            collectPlugins(plist, plugins);
            Log.i("PluginManager", "Plugin " + packageName + " added.");
            result = true;
        }
        return result;
    }

    /**
     * For each registered, bound plugin that answers the action, it first sends rspWhat. This has
     * to happen before the unbind because sendMessage only reaches bound plugins. It then unbinds,
     * clears both flags and tells the state listener. It returns true if at least one plugin was
     * unbound.
     */
    public boolean unbindPlugin(String action, int rspWhat) throws RemoteException {
        PackageManager pm = context.getPackageManager();
        Intent i = new Intent(action);
        i.addCategory("mobi.ralvoto.launchercommon.intent.category.PLUGIN");
        List<ResolveInfo> plist = pm.queryIntentServices(i, PackageManager.GET_META_DATA);
        boolean result = false;
        if (plist.size() == 0) {
            Log.e("PluginManager", "Try to unbind uninstalled plugin: " + action);
        }
        for (ResolveInfo rsi : plist) {
            String pkg_name = rsi.serviceInfo.packageName;
            PluginInfo plg = (PluginInfo) plugins.get(pkg_name);
            if (plg == null) {
                Log.e("PluginManager", "Try to unbind unknown plugin: " + pkg_name);
                continue;
            }
            if(plg.bound) {
                sendWhatChecked(action, rspWhat);
                try {
                    context.unbindService(plg.connection);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

                plg.bound = false;
                plg.binding = false;
                result = true;
                if (stateListener != null) {
                    stateListener.onPluginUnbound(plg.action);
                }
                Log.i("PluginManager", "Plugin unbound: " + pkg_name);
            }
        }
        return result;
    }

    /**
     * Sends the same Message object to every bound plugin that answers the action, and skips
     * unknown or unbound ones. A RemoteException from one service ends the loop and propagates.
     * The result is true if any send happened.
     */
    public boolean sendMessage(String action, Message msg) throws RemoteException {
        PackageManager pm = context.getPackageManager();
        Intent i = new Intent(action);
        i.addCategory("mobi.ralvoto.launchercommon.intent.category.PLUGIN");
        List<ResolveInfo> plist = pm.queryIntentServices(i, PackageManager.GET_META_DATA);
        boolean result = false;
        if (plist.size() == 0) {
            Log.e("PluginManager", "Try to control uninstalled plugin: " + action);
        }
        for (ResolveInfo rsi : plist) {
            String pkg_name = rsi.serviceInfo.packageName;
            PluginInfo plg = (PluginInfo) plugins.get(pkg_name);
            if (plg == null) {
                Log.e("PluginManager", "Try to control unknown plugin: " + pkg_name);
                continue;
            }
            if (plg.bound) {
                Messenger reqMessenger = plg.serviceMessenger;
                reqMessenger.send(msg);
                result = true;
            }
        }
        return result;
    }

    /**
     * The reply Messenger is created only once and then reused, so a handler set later does not
     * reach it.
     */
    public boolean bindPlugin(String action, boolean enabled, int dest, String flagVal) throws RemoteException {
        if (responseHandler == null)
            throw new RuntimeException("You havn't set plugin response handler yet!");
        if(replyMessenger == null)
            replyMessenger = new Messenger(new PluginReplyHandler(responseHandler));
        return bindPluginWithMessenger(action,enabled,replyMessenger,dest,flagVal);
    }

    /**
     * Gives each registered plugin a new connection, binds by package, and only then unbinds the
     * previous connection, so the old binding stays alive until the new one exists. A plugin
     * counts as bound here only if serviceMessenger is already set when bindService returns;
     * otherwise binding stays true and that plugin adds nothing to the result.
     */
    public boolean bindPluginWithMessenger(String action, boolean enabled, Messenger responseMessenger, int dest, String flagVal) {
        PackageManager pm = context.getPackageManager();
        Intent i = new Intent(action);
        i.addCategory("mobi.ralvoto.launchercommon.intent.category.PLUGIN");
        List<ResolveInfo> plist = pm.queryIntentServices(i, PackageManager.GET_META_DATA);
        boolean result = false;
        if (plist.size() == 0) {
            Log.e("PluginManager", "Try to bind uninstalled plugin: " + action);
        }
        for (ResolveInfo rsi : plist) {
            String pkg_name = rsi.serviceInfo.packageName;
            PluginInfo plg = (PluginInfo) plugins.get(pkg_name);
            if (plg == null) {
                Log.e("PluginManager", "Try to bind unknown plugin: " + pkg_name);
                continue;
            }

            // The old connection is captured before it is overwritten, and only if it was bound or
            // binding, because an idle connection was never registered with the system.
            ServiceConnection oldConnection = (plg.bound || plg.binding) ? plg.connection : null;
            plg.clientMessenger = responseMessenger;
            plg.action = action;
            plg.connection = new PluginServiceConnection(this, dest);
            plg.enabled = enabled;
            plg.binding = true;
            Intent bind_intent = new Intent();
            bind_intent.setPackage(plg.packageName);
            bind_intent.putExtra("plugin.client", plg.clientMessenger);
            bind_intent.putExtra("plugin.flag", flagVal);

            if (5 == dest) {
                // For destination 5 the service is started and stopped once before binding
                context.startService(bind_intent);
                try {
                    // This sleep blocks the calling thread for three seconds before the service is
                    // stopped and bound.
                    Thread.sleep(3000);
                    context.stopService(bind_intent);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
            context.bindService(bind_intent, plg.connection, Context.BIND_AUTO_CREATE);
            if (oldConnection != null) {
                try {
                    context.unbindService(oldConnection);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            Log.d("PluginManager", "PluginInfo: " + action + ", " + plg.enabled + "," + plg.serviceMessenger);
            if (plg.serviceMessenger != null) {
                // The plugin service is already running, directly add it;
                Log.i("PluginManager", "Re-bind plugin: " + pkg_name);
                plg.bound = true;
                plg.binding = false;
                if (plg.enabled) {
                }
                Log.i("PluginManager", "Plugin bound: " + pkg_name);
                result = true;
            }
        }
        return result;
    }

    /**
     * Uses the same action and category as loadPlugins, restricted to one package. It returns the
     * package manager's list, which is empty when nothing matches.
     */
    public List queryPluginServices(String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent i = new Intent("mobi.ralvoto.launchercommon.intent.action.plugin.PLUGIN");
        i.setPackage(packageName);
        i.addCategory("mobi.ralvoto.launchercommon.intent.category.PLUGIN");
        return pm.queryIntentServices(i, PackageManager.GET_META_DATA);
    }
    /**
     * Wraps a bare what code in a pooled Message and sends it to every bound plugin that answers
     * the action.
     */
    public boolean sendWhat(String action, int what) throws RemoteException {
        Message msg = Message.obtain();
        msg.what = what;
        return sendMessage(action, msg);
    }
    /**
     * Behaves as sendWhat does. unbindPlugin uses it to notify a plugin just before unbinding it.
     */
    public boolean sendWhatChecked(String action, int what) throws RemoteException {
        Message msg = Message.obtain();
        msg.what = what;
        if (msg != null) {
            return sendMessage(action, msg);
        }
        return false;
    }
}
