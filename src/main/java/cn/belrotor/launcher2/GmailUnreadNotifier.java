package cn.belrotor.launcher2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.HashMap;

import mobi.ralvoto.launchercommon.plugin.PluginManager;

/**
 * The unread counts that the unread-message plugin reports, per package. convert(component) gives
 * the known count of that component's package as a ComponentBadge and passes it to the listeners.
 */
class GmailUnreadNotifier implements ObservableConverter {
    private static GmailUnreadNotifier instance;
    private final PluginManager pluginHost;
    private final HashMap<String, Integer> counts = new HashMap<String, Integer>();
    private final ArrayList<ChangeListener> listeners = new ArrayList<ChangeListener>();

    private GmailUnreadNotifier(PluginManager pluginHost) {
        this.pluginHost = pluginHost;
    }

    static synchronized GmailUnreadNotifier getInstance(PluginManager pluginHost) {
        if (instance == null || instance.pluginHost != pluginHost) {
            instance = new GmailUnreadNotifier(pluginHost);
        }
        return instance;
    }

    /** The mail app's package: the app that answers as the mail app (CATEGORY_APP_EMAIL), or null. */
    static String getMailPackage(Context context) {
        ResolveInfo mail = context.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_EMAIL), 0);
        return mail == null || mail.activityInfo == null ? null : mail.activityInfo.packageName;
    }

    void setUnreadCount(String packageName, int count) {
        counts.put(packageName, count);
    }

    @Override
    public Object convert(Object value) {
        if (!(value instanceof ComponentName)) {
            return null;
        }
        ComponentName component = (ComponentName) value;
        Integer count = counts.get(component.getPackageName());
        ComponentBadge badge = new ComponentBadge(component, count == null ? 0 : count);
        for (ChangeListener listener : new ArrayList<ChangeListener>(listeners)) {
            listener.onChanged(this, badge);
        }
        return badge;
    }

    @Override
    public void addListener(ChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(ChangeListener listener) {
        listeners.remove(listener);
    }
}
