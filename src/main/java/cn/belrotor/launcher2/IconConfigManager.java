/*
 * Keeps per-shortcut icon rules, each an IconShortcut pairing an intent with an IconSettings, in
 * memory and mirrors changes to the icon-rule content provider. The constructor posts
 * LoadConfigTask to LauncherModel's worker handler. Until loadConfigs finishes, setIconConfig,
 * addIconConfig and updateIconConfig return without doing anything. Lookups go through findConfig,
 * which matches intents with IconUtils.intentsEqual. In-memory changes happen at once on the
 * caller's thread, while inserts, updates and deletes are posted as tasks to the same handler and
 * run in posting order. backupConfigs and restoreFromBackup export and reimport the customicon
 * table through one file under StoragePaths.
 */
package cn.belrotor.launcher2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import cn.belrotor.lib.DbExporter;
import cn.belrotor.launcher2.util.DebugLog;
import cn.belrotor.launcher2.util.IconUtils;
import cn.belrotor.launcher2.util.StoragePaths;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;

public class IconConfigManager {

    Context context;
    /**
     * Live rules, rebuilt by loadConfigs; entries added here get their rowId only when their
     * insert task has run.
     */
    ArrayList configs = new ArrayList();
    /**
     * Shallow copy of configs taken by RestoreConfigTask before reloading; applyConfig falls back
     * to it for intents no longer in configs.
     */
    ArrayList configCache = new ArrayList();
    /**
     * False while loadConfigs rebuilds configs; the write methods bail out until it is true.
     */
    private boolean loaded;
    /**
     * Worker handler that runs the load and every database task in posting order.
     */
    private Handler handler;

    public IconConfigManager(Context context) {
        this.context = context;
        this.handler = LauncherModel.getWorkerHandler();
        this.handler.post(new LoadConfigTask(this));
    }

    /**
     * Returns the first entry whose intent matches, so when configs holds two entries for one
     * intent, the later one is never returned.
     */
    private IconShortcut findConfig(Intent intent) {
        IconShortcut info = null;
        Iterator iter = configs.iterator();
        while (iter.hasNext()) {
            IconShortcut shortcut = (IconShortcut) iter.next();
            if (IconUtils.intentsEqual(intent, shortcut.getIntent())) {
                info = shortcut;
                break;
            }
        }
        // An entry without a rule is stale: drop it from memory and the database
        if (info != null && info.rule == null) {
            IconShortcut iconconfig = info;
            configs.remove(info);
            info = null;
            // Entries with rowId -1 skip the delete, since no provider row id is known for them.
            if (iconconfig.rowId != -1) {
                Uri uri = IconRuleUris.getItemUri(iconconfig.rowId, false);
                final ContentResolver resolver = context.getContentResolver();
                handler.post(new DeleteUriTask(this, resolver, uri));
            }
        }
        return info;
    }

    /**
     * Has an empty body, so the calls to it record nothing.
     */
    private void logIconConfig(String methodName, String title,
            IconSettings cfg) {
    }

    /**
     * Loads the saved icon configs from the database.
     */
    final void loadConfigs(Context context) {
        // Cleared first so writers ignore calls while configs is empty and being refilled.
        loaded = false;
        configs.clear();
        final ContentResolver contentResolver = context.getContentResolver();
        Cursor c = null;
        try {
            c = contentResolver.query(IconRuleUris.notifyUri, null, null, null,
                    null);
            // getColumnIndexOrThrow throws when a column is missing; the outer catch then leaves
            // configs empty, yet loaded still becomes true.
            final int idIndex = c.getColumnIndexOrThrow("_id");
            final int intentIndex = c
                    .getColumnIndexOrThrow("intent");
            final int originPathIndex = c
                    .getColumnIndexOrThrow("origin_path");
            final int packageNameIndex = c
                    .getColumnIndexOrThrow("icbk_name");
            final int iconRuleIndex = c
                    .getColumnIndexOrThrow("icon_rule");

            final int isIconCutFillerIndex = c
                    .getColumnIndexOrThrow("cut_fillet");
            final int isIconHasCoverIndex = c
                    .getColumnIndexOrThrow("has_cover");
            final int isIconHasShadowIndex = c
                    .getColumnIndexOrThrow("has_shadow");
            Intent intent;

            while (c.moveToNext()) {
                intent = null;
                try {
                    String intentDescription = c.getString(intentIndex);
                    try {
                        // Rows whose intent text cannot be parsed are skipped without a log entry.
                        intent = Intent.parseUri(intentDescription, 0);
                    } catch (URISyntaxException e) {
                        continue;
                    }

                    IconShortcut info = new IconShortcut();
                    info.rowId = c.getLong(idIndex);
                    info.setIntent(intent);

                    IconSettings rule = new IconSettings();
                    rule.originPath = c.getString(originPathIndex);

                    // A stored "null" or empty path becomes a real null, so "" and "null" both
                    // mean no origin path.
                    if (rule.originPath != null
                            && (rule.originPath.equals("null") || rule.originPath
                                    .length() <= 0)) {
                        rule.originPath = null;
                    }
                    rule.iconBook = c.getInt(packageNameIndex);
                    rule.hasCover = c.getInt(isIconHasCoverIndex) == 1;
                    rule.cutFillet = c.getInt(isIconCutFillerIndex) == 1;
                    rule.hasShadow = c.getInt(isIconHasShadowIndex) == 1;
                    rule.iconRuleType = c.getInt(iconRuleIndex);

                    info.rule = rule;
                    logIconConfig("initIconsConfig", intent.toUri(0), rule);

                    configs.add(info);
                } catch (Exception e) {
                    DebugLog.logException("IconConfigManager", "Desktop items loading interrupted:", e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }

        // Set even after a failed query, so writes are accepted against whatever configs holds.
        loaded = true;
    }

    /**
     * Creates the directory and file when missing. If createNewFile returns false it gives up; an
     * IOException there is only printed and writing is still tried. FileWriter truncates any
     * earlier backup. settings_backup is set to "1" only when the export throws no IOException.
     */
    public void backupConfigs(Context cntx) {
        StoragePaths paths = StoragePaths.getInstance(cntx);
        String dir = paths.getStoragePath(4);
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        String path = dir + "/iconconfig.dat";
        File configFile = new File(path);
        if (!configFile.exists()) {
            try {
                if (!configFile.createNewFile()) {
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Writer writer = null;

        try {
            writer = new BufferedWriter(new FileWriter(path));
            DbExporter.exportTable(LauncherProvider.getDatabase(),
                    "customicon", writer, new int[] {
                            1, 3, 3, 1, 1, 1, 1, 1
                    });
            context.getSharedPreferences("home_settings", Context.MODE_PRIVATE).
            edit().putString("settings_backup", "1").commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
            }
        } 

    }

    /**
     * Ignored until the load has finished. A new intent gets an IconShortcut that is added to
     * configs at once, while its row is inserted later by InsertConfigTask, which fills rowId. A
     * known intent has its rule updated in place and an update posted for its row.
     */
    public void setIconConfig(Intent intent, IconSettings itemConfig) {
        if (loaded == false) {
            return;
        }

        IconShortcut iconConfig = findConfig(intent);

        if (iconConfig == null) {
            iconConfig = new IconShortcut(intent, itemConfig);
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            iconConfig.toContentValues(values);
            configs.add(iconConfig);
            final IconShortcut info = iconConfig;
            handler.post(new InsertConfigTask(this, resolver, values, info));
        } else {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            // Just make sure the info is up-to-date
            if (itemConfig != iconConfig.rule) {
                iconConfig.rule.originPath = itemConfig.originPath;
                iconConfig.rule.iconBook = itemConfig.iconBook;
                iconConfig.rule.hasCover = itemConfig.hasCover;
                iconConfig.rule.cutFillet = itemConfig.cutFillet;
                iconConfig.rule.hasShadow = itemConfig.hasShadow;
                iconConfig.rule.iconRuleType = itemConfig.iconRuleType;
            }

            logIconConfig("updateIconConfig", intent.getAction(),
                    iconConfig.rule);

            iconConfig.toContentValues(values);
            // The row id is captured now, when the update is posted, not when it runs.
            String[] args = {
                String.valueOf(iconConfig.rowId)
            };
            final String[] fargs = args;
            final ContentValues fvalues = values;
            final ContentResolver fresolver = resolver;
            handler.post(new UpdateConfigByIdTask(this, fresolver, fvalues,
                    fargs));
        }
    }

    /**
     * A hit in configs applies its rule. Otherwise the pre-restore snapshot in configCache is
     * searched. On a hit there, the cached rule is applied and stored again through addIconConfig
     * with configChanged true, which inserts a fresh row. With no match in either list the
     * shortcut is left as it is. There is no loaded check here, so before the load the cached rule
     * is applied but addIconConfig does not persist it.
     */
    public void applyConfig(ShortcutInfo appInfo) {
        Intent intent = appInfo.getIntent();
        IconShortcut iconConfig = findConfig(intent);

        if (iconConfig == null) {
            Iterator iter = configCache.iterator();
            while (iter.hasNext()) {
                IconShortcut cacheShortcutInfo = (IconShortcut) iter.next();

                if (IconUtils.intentsEqual(intent,
                        cacheShortcutInfo.getIntent())) {
                    iconConfig = cacheShortcutInfo;
                    DebugLog.log("tag", "****mIconConfigInfosCache****"
                            + appInfo.getTitle() + "===" + iconConfig.rule);
                    appInfo.setIconSetting(iconConfig.rule);
                    addIconConfig(appInfo, iconConfig.rule, true);
                    break;
                }
            }
            return;
        }
        appInfo.setIconSetting(iconConfig.rule);
    }

    /**
     * With configChanged true a new entry is added even when one exists for the intent. A null
     * configChanged throws on unboxing only when an entry was found.
     */
    public void addIconConfig(ShortcutInfo info, IconSettings config,
            Boolean configChanged) {
        if (loaded == false) {
            return;
        }

        IconShortcut iconConfig = findConfig(info.getIntent());

        // An existing entry is updated in place unless configChanged asks for a new one.
        if (null != iconConfig && !configChanged) {
            updateIconConfig(info, config, configChanged);
        } else {
            final ContentResolver resolver = context.getContentResolver();
            final ContentValues values = new ContentValues();
            iconConfig = new IconShortcut(info.getIntent(), config);
            // The shortcut gets the caller's config object, and the new IconShortcut is built from
            // that same config.
            info.setIconSetting(config);
            iconConfig.toContentValues(values);

            configs.add(iconConfig);
            final ShortcutInfo fInfo = info;
            final IconSettings fConfig = config;
            final IconShortcut finfo = iconConfig;
            logIconConfig("addIconConfig", fInfo.getTitle(), fConfig);
            handler.post(new InsertConfigWithTitleTask(this, resolver, values,
                    finfo, fInfo));
        }
    }

    public void updateIconConfig(ShortcutInfo info, IconSettings config,
            Boolean configChanged) {
        if (loaded == false) {
            return;
        }

        IconShortcut iconConfig = findConfig(info.getIntent());

        // This calls addIconConfig at most once; addIconConfig calls back here only for an existing
        // entry, which the branch below updates.
        if (iconConfig == null || configChanged) {
            addIconConfig(info, config, configChanged);
        } else {
            final ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            // A shortcut with no setting yet receives the stored rule object before its fields are
            // overwritten below.
            if (info.getIconSetting() == null) {
                info.setIconSetting(iconConfig.rule);
            }
            if (config != iconConfig.rule) {
                iconConfig.rule.originPath = config.originPath;
                iconConfig.rule.iconBook = config.iconBook;
                iconConfig.rule.hasCover = config.hasCover;
                iconConfig.rule.cutFillet = config.cutFillet;
                iconConfig.rule.hasShadow = config.hasShadow;
                iconConfig.rule.iconRuleType = config.iconRuleType;
            }

            final ShortcutInfo fInfo = info;
            final IconShortcut finfo = iconConfig;
            logIconConfig("updateIconConfig", fInfo.getTitle(), finfo.rule);

            finfo.toContentValues(values);
            String[] args = {
                String.valueOf(iconConfig.rowId)
            };
            handler.post(new UpdateConfigTask(this, resolver, values, args));
        }
    }

    /**
     * Reads from the same iconconfig.dat path that backupConfigs writes. The restore flag is set
     * at once, before the posted RestoreConfigTask has run.
     */
    public void restoreFromBackup(Context cntx) {
        StoragePaths paths = StoragePaths.getInstance(cntx);
        String dir = paths.getStoragePath(4);
        String dbPath = dir + "/iconconfig.dat";
        handler.post(new RestoreConfigTask(this, dbPath, cntx));
        SharedPreferences pref = cntx
                .getSharedPreferences("home_settings", Context.MODE_PRIVATE);
        pref.edit().putInt("icon_config_restore", 1)
                .commit();
    }

    /**
     * Reads the flag and resets it to 0, so after one restoreFromBackup the first call returns
     * true and later calls return false.
     */
    public boolean consumeRestoreFlag(Context cntx) {
        SharedPreferences pref = cntx
                .getSharedPreferences("home_settings", Context.MODE_PRIVATE);
        int restore = pref.getInt("icon_config_restore", 0);
        pref.edit().putInt("icon_config_restore", 0).commit();
        return restore == 1;
    }

    /**
     * Drops the entry from memory at once and deletes its row later; there is no loaded check, and
     * nothing happens when no entry matches.
     */
    public void removeConfig(ShortcutInfo info) {
        final ContentResolver resolver = context.getContentResolver();
        IconShortcut iconConfig = findConfig(info.getIntent());
        if (iconConfig != null) {
            Uri uri = IconRuleUris.getItemUri(iconConfig.rowId, false);
            configs.remove(iconConfig);
            handler.post(new RemoveConfigTask(this, resolver, uri));
        }
    }

}
