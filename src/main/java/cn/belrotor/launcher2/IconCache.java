/*
 * Caches the icons and labels of launcher activities in a map keyed by ComponentName. getIcon
 * fills the map lazily, and putEntry fills it directly. The constructor loads a fallback bitmap,
 * then reads pairs of app and theme component strings into componentRemap and hiddenComponents. On
 * a miss, getOrCreateEntry picks the mapped theme icon, the component's own icon or the icon at
 * index 0, and getIcon may then notify an IconLoadCallback. fillAppInfo copies the cached icon,
 * the label and a lazily rendered title bitmap into an ApplicationInfo. Public methods that use
 * the map lock on it, and getOrCreateEntry is only called under that lock.
 */
package cn.belrotor.launcher2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cn.belrotor.data.AppDataManager;
import cn.belrotor.theme.IconLoadState;
import cn.belrotor.launcher2.util.TitleBitmapRenderer;
import cn.belrotor.lib.IconRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Cache of application icons.
 */
public class IconCache {
    private final LauncherApplication app;
    private final PackageManager packageManager;
    private final TitleBitmapRenderer iconHelper;
    /**
     * Maps ComponentName to IconEntry, and also serves as the lock object for every cache access.
     */
    private final HashMap cache = new HashMap(50);
    /**
     * Returned for intents that do not resolve, and isDefaultIcon compares against it by
     * reference.
     */
    private final Bitmap defaultIcon;
    /**
     * Maps an app component to its theme component; filled once in the constructor and only read
     * afterwards.
     */
    private final HashMap componentRemap = new HashMap();
    /**
     * App components whose theme entry equals special component 2; isHidden reads this set.
     */
    private final HashSet hiddenComponents = new HashSet();

    public IconCache(LauncherApplication app) {
        this.app = app;
        packageManager = app.getPackageManager();
        iconHelper = new TitleBitmapRenderer(app);
        defaultIcon = loadDefaultIcon(app);
        // This runs in the constructor, so the remap and hidden sets are complete before any
        // lookup; a null defaultIconMap makes loadMappings fall back to the packaged array.
        loadMappings(app, componentRemap, LauncherConfig.getInstance(app).defaultIconMap);
    }


    private Bitmap loadDefaultIcon(LauncherApplication app) {
        Drawable downloading = packageManager.getDefaultActivityIcon();
        return app.getDrawableBitmap(downloading, 0, 1);
    }

    private IconEntry getOrCreateEntry(ComponentName componentName, ResolveInfo info) {
        IconEntry e;
        // A new entry is stored before its fields are set; other threads cannot see it half-filled
        // because getIcon holds the cache lock.
        e = (IconEntry) cache.get(componentName);
        if (e == null) {
            e = new IconEntry();
            cache.put(componentName, e);

            e.label = info.loadLabel(packageManager).toString();
            if (e.label == null) {
                e.label = info.activityInfo.name;
            }

            /* When the component has no icon of its own, use the icon
             * of the component it is mapped to, if that one has an icon.
             */
            AppDataManager manager = app.getIconFactory();
            // The theme icon is used only when the icon factory has no icon for the component
            // itself but does have one for its mapped component. Example: A is mapped to B and the
            // factory has B but not A, so A shows B's icon.
            if (!manager.hasIcon(componentName)) {
                ComponentName themeCompent = (ComponentName) componentRemap.get(componentName);
                if (themeCompent != null) {
                    if (manager.hasIcon(themeCompent)) {
                        e.icon = app.loadActivityIcon(themeCompent);
                    }
                }
            }

            // Fallback order: the mapped theme icon, then the component's own activity icon, then
            // the icon at index 0.
            if (e.icon == null) {
                e.icon = app.loadActivityIcon(componentName);
                if (e.icon == null) {
                    e.icon = app.loadIconByIndex(0);
                }
            }
        }
        return e;
    }

    /**
     * Load mappings between app and theme components.
     */
    private void loadMappings(Context context, HashMap componentRemap, TypedArray arr) {
        String app, theme;
        ComponentName appComp, themeComp;
        final ArrayList toolComponents = ToolbarInfoManager.getToolbarComponents(context);
        boolean needRecycle = false;
        // When no array is passed in, the packaged appmap_names array is used; only that locally
        // obtained array is recycled at the end.
        if (arr == null) {
            Resources res = context.getResources();
            arr = res.obtainTypedArray(R.array.appmap_names);
            needRecycle = true;
        }
        ComponentName hiddenMark = AppDataManager.getSpecialComponent(2);
        // Entries come in pairs: the even index holds the flattened app component and the odd
        // index its theme component. Example: a 6-entry array yields mappings at i = 0, 2 and 4.
        for (int i = 0, len = arr.length(); i < len; i+=2) {
            app = arr.getString(i);
            theme = arr.getString(i + 1);
            appComp = ComponentName.unflattenFromString(app);
            themeComp = ComponentName.unflattenFromString(theme);
            // themeComp is dereferenced, so every theme string must unflatten to a component;
            // unflattenFromString returns null for a string without a slash.
            if (themeComp.equals(hiddenMark)) {
                hiddenComponents.add(appComp);
            }
            // A mapping whose theme side is a toolbar component is not remapped, but the hidden
            // mark above still registers its app as hidden.
            if (!containsComponent(context, toolComponents, themeComp)) {
                componentRemap.put(appComp, themeComp);
            }
        }
        if (needRecycle) {
            arr.recycle();
        }
    }

    /**
     * Linear equality search; a null or empty toolbar list gives false.
     */
    private boolean containsComponent(final Context context, ArrayList toolbars, ComponentName appComponent) {
        boolean toreturn = false;
        if (toolbars != null && toolbars.size() > 0) {
            for (Object toolbar : toolbars) {
                ComponentName toolName = (ComponentName) toolbar;
                if (appComponent.equals(toolName)) {
                    toreturn = true;
                    break;
                }
            }
        }
        return toreturn;
    }

    /**
     * Get the icon for the intent, loading and caching it when needed.
     */
    public Bitmap getIcon(Intent intent, IconLoadCallback callback) {
        // The whole lookup runs under the cache lock, including activity resolution and any icon
        // loading on a miss.
        synchronized (cache) {
            ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
            ComponentName component = intent.getComponent();

            // Both a resolvable activity and an explicit component are required; otherwise the
            // shared default bitmap comes back and nothing is cached.
            if (resolveInfo == null || component == null) {
                return defaultIcon;
            }

            IconEntry entry = (IconEntry) cache.get(component);
            if (cache.get(component) == null) {
                // The static themeIconPath is reset before and after the load, so the value
                // checked in between is the one left by this load, not by an earlier call.
                IconLoadState.themeIconPath = null;
                entry = getOrCreateEntry(component, resolveInfo);
                // The callback fires only on a miss, with a callback, baseThemeEnabled set, and a
                // rule or theme path present.
                if (callback != null && LauncherModel.baseThemeEnabled) {
                    IconRule rule = IconRule.getCurrent();
                    String url = null;
                    if (rule != null || IconLoadState.themeIconPath != null) {
                        if (IconLoadState.themeIconPath != null) {
                            url = IconLoadState.themeIconPath;
                            url = "theme://" + url;
                        }
                        callback.onIconLoaded(app, rule, url);
                    }
                }
                IconLoadState.themeIconPath = null;
            } else {
                // Refresh the cached label
                entry.label = resolveInfo.loadLabel(packageManager).toString();
                if (entry.label == null) {
                    entry.label = resolveInfo.activityInfo.name;
                }
            }
            // On a hit the cached icon is returned unchanged; only putEntry, setIcon or removal
            // from the map change it.
            return entry.icon;
        }
    }

    /**
     * Get the label of the resolved activity, null if there is none.
     */
    public String getLabel(ResolveInfo resolveInfo) {
        // Unlike getIcon, this neither locks nor reads the cache; it loads the label fresh each
        // time.
        if (resolveInfo == null) {
            return  null;
        }

        String label = resolveInfo.loadLabel(packageManager).toString();
        if (label == null) {
            label = resolveInfo.activityInfo.name;
        }

        return label;
    }

    /**
     * Remove all cached records.
     */
    public void clearCache() {
        synchronized (cache) {
            cache.clear();
        }
    }

    public void removeFromCache(ComponentName componentName) {
        synchronized (cache) {
            cache.remove(componentName);
        }
    }

    /**
     * Replaces any existing entry for the component outright. A non-null title bitmap passed here
     * keeps fillAppInfo from rendering a new one.
     */
    public void putEntry(ComponentName component, Bitmap icon, String label, Bitmap titleBitmap) {
        synchronized (cache) {
            IconEntry entry = new IconEntry();
            cache.put(component, entry);
            entry.icon = icon;
            entry.label = label;
            entry.themedIcon = titleBitmap;
        }
    }

    public void removeIntentFromCache(Intent intent) {
        if (intent == null) return;
        ComponentName component = intent.getComponent();
        if (component == null) return;

        removeFromCache(component);
    }

    /**
     * Updates only an entry that already exists; an uncached component is ignored, not added.
     */
    public void setIcon(Intent intent, Bitmap icon) {
        ComponentName component = intent.getComponent();
        if (component == null) return;

        synchronized (cache) {
            IconEntry record = (IconEntry) cache.get(component);
            if (record != null) {
                record.icon = icon;
            }
        }
    }

    public void fillAppInfo(ApplicationInfo info) {
        fillAppInfo(info, null);
    }

    public void fillAppInfo(ApplicationInfo info, IconLoadCallback callback) {
        // getIcon runs first, so a resolvable intent with an explicit component has left an entry
        // in the map. When no record exists under info's component name, only the icon is applied,
        // and the title fields are left untouched.
        Bitmap icon = getIcon(info.getIntent(), callback);
        synchronized (cache) {
            IconEntry record = (IconEntry) cache.get(info.getComponentName());
            if (record == null) {
                info.setIconBitmap(icon);
                return;
            }
            // The render happens only when no title bitmap exists yet and a label is present; a
            // null label leaves the title bitmap null.
            if (!(record.themedIcon != null || record.label == null)) {
                // Render the title bitmap once
                record.themedIcon = iconHelper.renderTitle(record.label);
            }
            info.setTitle(record.label);
            info.setTitleBitmap(record.themedIcon);
            info.setIconBitmap(record.icon);
        }
    }

    /**
     * Reference comparison: true only for the exact fallback instance, never for a bitmap that
     * merely looks equal.
     */
    public boolean isDefaultIcon(Bitmap iconBitmap) {
        return defaultIcon == iconBitmap;
    }

    public boolean isCached(ComponentName component) {
        synchronized (cache) {
            IconEntry record = (IconEntry) cache.get(component);
            return record != null;
        }
    }

    public boolean isIntentCached(Intent intent) {
        if (intent == null) return false;
        ComponentName component = intent.getComponent();
        if (component == null) return false;
        return isCached(component);
    }

    public Bitmap getIconQuiet(Intent intent) {
        return getIcon(intent, null);
    }

    /**
     * True when the current theme draws an icon for the component, its own or that of the theme
     * component it is mapped to.
     */
    public boolean isThemedIcon(ComponentName componentName) {
        // Uses the same two checks getOrCreateEntry uses to pick a theme icon, but without the
        // lock or any caching.
        AppDataManager manager = app.getIconFactory();
        if (manager.hasIcon(componentName)) {
            return true;
        }
        ComponentName themeComponent = (ComponentName) componentRemap.get(componentName);
        return themeComponent != null && manager.hasIcon(themeComponent);
    }

    protected boolean isHidden(ComponentName componentName) {
        return hiddenComponents.contains(componentName);
    }

    /**
     * Skips the cache and the theme mapping and loads the activity's own icon. An icon that is not
     * a BitmapDrawable throws a ClassCastException, which is caught here and gives null.
     */
    public Bitmap loadIconBitmap(Intent intent) {
        synchronized (cache) {
            ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
            ComponentName component = intent.getComponent();

            if (resolveInfo == null || component == null) {
                return null;
            }
            Bitmap bitmap = null;
            try {
                bitmap = ((BitmapDrawable)resolveInfo.loadIcon(packageManager)).getBitmap();
            } catch(Exception ex) {
                ex.printStackTrace();
            }
            return bitmap;
        }
    }

    public String getLabelForIntent(Intent intent) {
        synchronized (cache) {
            // Resolves the activity again on each call and does not update any cached label.
            ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
            return getLabel(resolveInfo);
        }
    }
}
