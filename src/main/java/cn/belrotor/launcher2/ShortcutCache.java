/*
 * Keeps two collections: items, the full list last given to setItems, and shortcuts, a map from
 * item id to ShortcutInfo for the cached subset. setItems resets the map to the items whose
 * container is -200. The add, remove and rebuild methods move entries into or out of the map by
 * id, component or intent. getDesktopShortcuts and getOtherShortcuts split entries by that
 * container value. A dirty flag is only stored and returned here, and instances come from a lazily
 * created static singleton.
 */
package cn.belrotor.launcher2;

import android.content.ComponentName;

import cn.belrotor.launcher2.util.IconUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Cache of shortcut items, keyed by their item id.
 */
public class ShortcutCache {
    private static ShortcutCache instance = null;
    /**
     * Keys are boxed Long item ids; removeShortcut unboxes them when comparing.
     */
    private HashMap shortcuts = new HashMap();
    /**
     * Every element is cast to ShortcutInfo by the lookups, so the list must hold only
     * ShortcutInfo objects.
     */
    private ArrayList items = new ArrayList();
    private boolean dirty = false;

    public static ShortcutCache getInstance() {
        if (instance == null) {
            instance = new ShortcutCache();
        }

        return instance;
    }

    /**
     * Find a shortcut by id among the items set by setItems().
     *
     * @param id The id of the shortcut
     * @return The found shortcut, null if the shortcut don't exists.
     */
    private ShortcutInfo findById(long id) {
        ShortcutInfo shortcutInfo = null;

        // Linear scan of items, not of the map; the first match wins, so duplicate ids resolve to
        // the earliest item.
        for (Object o : items) {
            ShortcutInfo itemInfo = (ShortcutInfo) o;

            if (itemInfo.getItemId() == id) {
                shortcutInfo = itemInfo;
                break;
            }
        }

        return shortcutInfo;
    }

    private ShortcutInfo findByComponent(ComponentName componentName) {
        ShortcutInfo shortcutInfo = null;

        if (componentName != null) {
            for (Object o : items) {
                ShortcutInfo itemInfo = (ShortcutInfo) o;

                // Only application shortcuts match, compared by the explicit component of their
                // intent.
                if (itemInfo.isApplication() &&
                        componentName.equals(itemInfo.getIntent().getComponent())) {
                    shortcutInfo = itemInfo;
                    break;
                }
            }
        }

        return shortcutInfo;
    }

    /**
     * Add a shortcut to cache via its unique id
     *
     * @param id The unique id
     */
    public void addById(long id) {
        ShortcutInfo shortcut = findById(id);

        // An id not found in items is ignored; a map entry that already has the same id is
        // overwritten.
        if (shortcut != null) {
            addShortcut(id, shortcut);
        }
    }

    public void addShortcut(long id, ShortcutInfo shortcut) {
        shortcuts.put(id, shortcut);
    }


    /**
     * Add a shortcut via its component.
     *
     * @param componentName The component of the shortcut.
     */
    public void addByComponent(ComponentName componentName) {
        ShortcutInfo shortcut = findByComponent(componentName);

        if (shortcut != null) {
            addShortcut(shortcut.getItemId(), shortcut);
        }
    }

    /**
     * Remove shortcuts which has a same id
     *
     * @param shortcut Create shortcut which has the id
     */
    public void removeSameId(ShortcutInfo shortcut) {
        // Stops at the first cached entry with an equal id and removes by that id, so the argument
        // need not be the same object as the cached one.
        Iterator it = shortcuts.values().iterator();

        while (it.hasNext()) {
            ShortcutInfo current = (ShortcutInfo) it.next();
            if (shortcut.getItemId() == current.getItemId()) {
                this.removeShortcut(shortcut.getItemId());
                break;
            }
        }
    }

    public void setItems(ArrayList items) {
        // Works through getInstance() rather than this, so the map that is cleared and refilled is
        // the singleton's, while items is set on this object.
        ShortcutCache cache = ShortcutCache.getInstance();
        cache.clear();

        for (Object o : items) {
            ItemInfo itemInfo = (ItemInfo) o;
            // Every element must be a ShortcutInfo, or this cast throws.
            ShortcutInfo info = (ShortcutInfo) itemInfo;

            // Example: items with containers -200, -100 and -200 leave two map entries, keyed by
            // their item ids.
            if (itemInfo.getContainer() == -200L) {
                cache.addShortcut(info.getItemId(), info);
            }
        }
        this.items = items;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public ShortcutInfo removeShortcut(long id) {
        ShortcutInfo shortcutInfo = null;
        // The loop breaks right after the removal, because going on to iterate the modified map
        // would throw ConcurrentModificationException; it returns null when the id is absent.
        for (Object o : shortcuts.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            long key = (Long) entry.getKey();
            if (id == key) {
                shortcutInfo = (ShortcutInfo) shortcuts.remove(key);
                break;
            }
        }

        return shortcutInfo;
    }

    /**
     * Get the cached shortcuts whose container is not -200
     *
     * @return The cached shortcuts outside container -200
     */
    public ArrayList getOtherShortcuts() {
        ArrayList<ShortcutInfo> list = new ArrayList<ShortcutInfo>();

        for (Object o : shortcuts.values()) {
            ShortcutInfo shortcutInfo = (ShortcutInfo) o;

            // setItems adds only container -200 items, so any entries collected here came from the
            // add methods or from rebuildFromItems.
            if (shortcutInfo.getContainer() != -200L) {
                list.add(shortcutInfo);
            }
        }

        return list;
    }

    public boolean hasComponent(ComponentName component) {
        boolean contains = false;
        if (component != null) {
            for (Object o : shortcuts.values()) {
                ShortcutInfo shortcutInfo = (ShortcutInfo) o;

                if (shortcutInfo.isApplication() &&
                        component.equals(shortcutInfo.getIntent().getComponent())) {
                    contains = true;
                    break;
                }
            }
        }


        return contains;
    }

    public boolean containsShortcut(ShortcutInfo shortcut) {
        // A linear scan over the map's values.
        return shortcuts.containsValue(shortcut);
    }

    /**
     * Get the items in container -200 which are not cached.
     *
     * @return The uncached items in container -200.
     */
    public ArrayList getDesktopShortcuts() {
        ArrayList list = new ArrayList();
        for (Object o : items) {
            ItemInfo itemInfo = (ItemInfo) o;

            // Example: with items A and B both in -200 and A cached, the result is [B].
            if (!shortcuts.containsValue(itemInfo) &&
                    itemInfo.getContainer() == -200L) {
                list.add((ShortcutInfo) itemInfo);
            }
        }

        return list;
    }

    public boolean hasShortcut(ShortcutInfo shortcutInfo) {
        return containsShortcut(shortcutInfo);
    }

    /**
     * Get all shortcuts
     *
     * @return All shortcuts
     */
    public Collection getAllShortcuts() {
        // Returns the live values view, so later changes to the map show through it.
        return shortcuts.values();
    }

    public void clear() {
        shortcuts.clear();
    }

    public boolean isDirty() {
        return dirty;
    }

    public void rebuildFromItems() {
        // The old entries drive the rebuild, so they are copied before the map is cleared.
        HashMap oldShortcuts = (HashMap) shortcuts.clone();
        shortcuts.clear();
        // With no items or no old entries, the map simply ends up empty.
        if (items != null && items.size() > 0 && oldShortcuts.size() > 0) {
            for (Object old : oldShortcuts.values()) {
                ShortcutInfo oldInfo = (ShortcutInfo) old;
                for (Object c : items) {
                    if (c instanceof ShortcutInfo) {
                        ShortcutInfo newInfo = (ShortcutInfo) c;
                        // Each old entry is replaced by every ShortcutInfo in items whose intent
                        // matches, keyed by the new item id. Example: one old entry that matches
                        // two items yields two entries.
                        if (IconUtils.intentsEqual(oldInfo.getIntent(), newInfo.getIntent())) {
                            shortcuts.put(newInfo.getItemId(), newInfo);
                        }
                    }
                }
            }
        }
    }
}
