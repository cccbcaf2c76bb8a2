/*
 * Replaces the icon-rule rows with a backup file and then rebuilds the manager's memory. Inside a
 * database transaction it deletes rows matching icon_rule>=-1 and imports the file. The
 * transaction is marked successful only after the import returns. It then copies configs into
 * configCache and reloads configs from the database.
 */
package cn.belrotor.launcher2;

import android.content.Context;

import cn.belrotor.lib.DbImporter;
import cn.belrotor.launcher2.util.DebugLog;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

class RestoreConfigTask implements Runnable {
    final IconConfigManager manager;
    final String dbPath;
    final Context context;

    RestoreConfigTask(IconConfigManager manager, String str, final Context cntx) {
        this.manager = manager;
        this.dbPath = str;
        this.context = cntx;
    }

    @Override
    public void run() {
        Reader reader = null;
        try {
            try {
                // A missing file throws here, before the transaction, and the inner catch prints
                // it without reloading.
                reader = new FileReader(this.dbPath);
                LauncherProvider.getDatabase().beginTransaction();
                try {
                    int count = context.getContentResolver().delete(IconRuleUris.noNotifyUri, "icon_rule>=-1", null);
                    DebugLog.log("tag", "===========count=========" + count);
                    DbImporter.importDb(LauncherProvider.getDatabase(), reader);
                    LauncherProvider.getDatabase().setTransactionSuccessful();
                } finally {
                    LauncherProvider.getDatabase().endTransaction();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
                this.manager.configCache.clear();
                // The clone holds the IconShortcut objects from before the reload, which
                // applyConfig later matches against.
                this.manager.configCache = (ArrayList) this.manager.configs.clone();
                this.manager.loadConfigs(context);
            } catch (Exception e2) {
                e2.printStackTrace();
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e3) {
                    }
                }
            }
        } catch (Throwable th) {
            // Errors pass the inner catch; this path still closes the reader, snapshots and
            // reloads before rethrowing.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e4) {
                }
            }
            this.manager.configCache.clear();
            this.manager.configCache = (ArrayList) this.manager.configs.clone();
            this.manager.loadConfigs(context);
            throw th;
        }
    }
}
