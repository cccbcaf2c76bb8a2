/*
 * Performs the background half of AppHubManager.refresh: it syncs from the server when allowed and
 * due, reloads the entries from the local database and prefetches their icons.
 */
package cn.belrotor.launcher2.apphub;

import cn.belrotor.launcher2.util.NetworkUtil;

import java.util.Date;

class UpdateCallback implements UpdateCallback2 {
    final AppHubManager hub;

    UpdateCallback(AppHubManager hub) {
        this.hub = hub;
    }

    @Override
    public void onResult(HubTask task, HubJob job) {
        try {
            // Syncing requires the Wi-Fi rule to pass, no pending needRefresh and an available
            // network; when offline, the database is still reloaded below.
            if(AppHubManager.isNetworkAllowed() && !hub.needRefresh && NetworkUtil.isNetworkAvailable(AppHubManager.context)) {
                if(AppHubManager.prefs.getBoolean("appHubUpdateFalg", true)) {
                    HubConfig.syncUpdates();
                    AppHubManager.prefs.edit().putBoolean("appHubUpdateFalg", false).commit();
                    AppHubManager.prefs.edit().putLong("APP_update_falg", new Date().getTime()).commit();
                }
                // Re-arms the update flag once a day has passed since the last sync. After a sync
                // at T, a run at T plus 25 hours sets the flag so the next refresh syncs, while a
                // run at T plus 2 hours clears it.
                long timeDiff = new Date().getTime() - AppHubManager.prefs.getLong("APP_update_falg", 0);
                if(timeDiff >= AppHubManager.updateIntervalMillis) {
                    AppHubManager.prefs.edit().putBoolean("appHubUpdateFalg", true).commit();
                }else {
                    AppHubManager.prefs.edit().putBoolean("appHubUpdateFalg", false).commit();
                }

            }
            hub.applyData(null, false);
            if(hub.apps.size() > 0) {
                for(int i=0; i<hub.apps.size(); i++) {
                    String iconUrl = ((HubApp)hub.apps.get(i)).iconKey;
                    if(iconUrl == null) {
                        continue;
                    }
                    //对于可升级应用跳过预加载
                    if("upgrade".equals(((HubApp)hub.apps.get(i)).type)) {
                        continue;
                    }
                    // Prefetching fills the loader that IconCallback reads later, so IconCallback
                    // may find the bitmap already loaded; upgrade entries take the installed app's
                    // icon in buildShortcuts instead.
                    hub.iconLoader.prefetch(iconUrl);
                }
            }
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
